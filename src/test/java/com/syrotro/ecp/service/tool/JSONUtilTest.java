/*
 * Checks JSONUtil's JSON writing and reading: toJsonString leads each object with a "jcls" field
 * naming its class, so that reading into an interface builds the named class, while
 * toJsonWithoutJcls leaves that field out. A "dynamicProperties" member holding an object is
 * dropped from the output. JSON is also round-tripped through XML, and a bean through
 * DynamicModelSerialize. Each test fails after ten seconds rather than hanging.
 */
package com.syrotro.ecp.service.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.core.type.TypeReference;
import com.syrotro.ecp.service.json.DynamicModelSerialize;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class JSONUtilTest {

	public interface Named {
	}

	public static class Item implements Named {
		public String name;
		public int qty;
		public Map<String, Object> dynamicProperties;

		static Item of(String name, int qty) {
			Item item = new Item();
			item.name = name;
			item.qty = qty;
			// The braces inside this string value check that dropping dynamicProperties is not
			// thrown off by brace characters inside text.
			item.dynamicProperties = Collections.singletonMap("note", "a } and a {");
			return item;
		}
	}

	@Test(timeout = 10000)
	public void beanRoundTripWithClassNameAndGenericList() {
		String json = JSONUtil.toJsonString(Item.of("pen", 2));
		assertTrue(json, json.startsWith("{\"jcls\":\"" + Item.class.getName() + "\","));
		assertEquals(-1, json.indexOf("dynamicProperties"));
		Item back = JSONUtil.fromJsonString(json, Item.class);
		assertEquals("pen", back.name);
		assertEquals(2, back.qty);
		// the class name picks the implementation when the declared type is an interface
		Named named = JSONUtil.fromJsonString(json, Named.class);
		assertEquals(Item.class, named.getClass());

		String listJson = JSONUtil.toJsonString(Arrays.asList(Item.of("a", 1), Item.of("b", 3)));
		// TypeReference captures List<Item> as a generic Type, so the elements can be read back as
		// Items with their fields.
		List<Item> items = JSONUtil.fromJsonString(listJson, new TypeReference<List<Item>>() { }.getType());
		assertEquals(2, items.size());
		assertEquals("b", items.get(1).name);
		assertEquals(3, items.get(1).qty);
	}

	@Test(timeout = 10000)
	public void withoutJclsHasNoClassName() {
		String json = JSONUtil.toJsonWithoutJcls(Item.of("cup", 5));
		assertEquals("{\"name\":\"cup\",\"qty\":5}", json);
		assertEquals(5, JSONUtil.<Item>fromJsonString(json, Item.class).qty);
	}

	@Test(timeout = 10000)
	public void dynamicPropertiesStripping() {
		Map<String, Object> map = new LinkedHashMap<>();
		map.put("dynamicProperties", Collections.singletonMap("x", "{"));
		map.put("a", 1);
		// dynamicProperties is dropped even when it is the only key, leaving "{}", and its "{"
		// value must not upset the output.
		assertEquals("{\"a\":1}", JSONUtil.toJsonWithoutJcls(map));
		map.remove("a");
		assertEquals("{}", JSONUtil.toJsonWithoutJcls(map));

		map.put("dynamicProperties", null);
		map.put("b", Collections.singletonMap("c", 2));
		// Only an object value is dropped: a null or string dynamicProperties is written out like
		// any other key.
		assertEquals("{\"dynamicProperties\":null,\"b\":{\"c\":2}}", JSONUtil.toJsonWithoutJcls(map));
		map.put("dynamicProperties", "text");
		assertEquals("{\"dynamicProperties\":\"text\",\"b\":{\"c\":2}}", JSONUtil.toJsonWithoutJcls(map));
	}

	@Test(timeout = 10000)
	public void jsonXmlRoundTrip() {
		String json = "{\"order\":{\"id\":7,\"tags\":[\"a\",\"b\"],\"who\":\"li\"}}";
		String xml = JSONUtil.json2xml(json);
		// A JSON array becomes repeated sibling elements with one name, and xml2json folds them
		// back into an array, turning the text 7 back into a number.
		assertEquals("<order><id>7</id><tags>a</tags><tags>b</tags><who>li</who></order>", xml);
		assertEquals(json, JSONUtil.xml2json(xml));
		assertEquals(json, JSONUtil.xml2json("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml));
		// Two root elements with the same name come back as an array, and the texts "true" and
		// "false" become booleans.
		assertEquals("{\"p\":[{\"q\":true},{\"q\":false}]}", JSONUtil.xml2json("<p><q>true</q></p><p><q>false</q></p>"));
	}

	@Test(timeout = 10000)
	public void dynamicModelSerializeRoundTrip() {
		DynamicModelSerialize serialize = new DynamicModelSerialize();
		String json = serialize.writeToString(Item.of("ink", 9));
		assertFalse(json.contains("dynamicProperties"));
		Item back = (Item) serialize.readToString(json, Item.class);
		assertEquals("ink", back.name);
		assertEquals(9, back.qty);
	}
}
