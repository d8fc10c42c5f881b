/*
 * Tests HTTPServiceRequester and HTTPServiceProxy against an HttpPeer that plays two roles. Paths
 * ending in "/remoteService" go to remoteService, which reads the form fields "name" (bean.method)
 * and "params" (a JSON array) and answers by method name. All other paths go to rest, which
 * imitates an "/order" REST controller. The tests cover the requester's form post and error
 * mapping, the conversion of replies to the declared return types of a bound interface, and how
 * IController interfaces map to paths, query strings and bodies. clearHolders empties the token
 * and trace holders so one test's values do not reach the next.
 */
package com.syrotro.ecp.service.remote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.syrotro.ecp.framework.actuator.TraceHolder;
import com.syrotro.ecp.framework.model.dynamic.IDynamicModel;
import com.syrotro.ecp.framework.rest.IController;
import com.syrotro.ecp.framework.token.TokenHolder;
import com.syrotro.ecp.service.exception.EcpRuntimeException;
import com.syrotro.ecp.service.internal.tool.HTTPServiceProxy;
import com.syrotro.ecp.service.internal.tool.HTTPServiceRequester;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class HTTPServiceTest {

	/**
	 * One mapper is shared by the handler threads; a Jackson ObjectMapper can be used concurrently
	 * once it is configured.
	 */
	private static final ObjectMapper JSON = new ObjectMapper();

	/**
	 * Public fields and a no-argument constructor let Jackson both write and read an Item.
	 */
	public static class Item {
		public String name;
		public int qty;

		Item() {
		}

		Item(String name, int qty) {
			this.name = name;
			this.qty = qty;
		}
	}

	/**
	 * DynItem adds no fields; dynItems checks that an element type implementing IDynamicModel is
	 * still filled from the JSON.
	 */
	public static class DynItem extends Item implements IDynamicModel {
	}

	/**
	 * The proxy sends each method's name, and remoteService dispatches on it after the last dot.
	 */
	public interface ICalc {
		int add(int a, int b);

		List<Item> items(String prefix, int n);

		List<DynItem> dynItems(String prefix, int n);

		Set<String> words(String text);

		void ping();
	}

	/**
	 * Because this extends IController, its calls are expected to go through the REST branch
	 * rather than remoteService.
	 */
	public interface IOrderCtrl extends IController {
		Item getById(String id);

		List<Item> findList(List<String> ids);

		List<Item> findListWithPage(String filter, String sort);

		String save(Item item, String note);

		String getNote(int repeat);
	}

	private static HttpPeer peer;

	@BeforeClass
	public static void startPeer() throws IOException {
		// A single context serves both roles, and the path suffix picks the branch.
		peer = new HttpPeer(ex -> {
			if (ex.getRequestURI().getPath().endsWith("/remoteService")) {
				remoteService(ex);
			} else {
				rest(ex);
			}
		});
	}

	/** The remote-service servlet: "name" is bean.method, "params" a JSON array. */
	private static void remoteService(HttpExchange ex) throws IOException {
		Map<String, String> form = HttpPeer.form(HttpPeer.body(ex));
		String name = form.get("name");
		JsonNode p = JSON.readTree(form.get("params"));
		// Only the text after the last dot counts, so "calcBean.add" becomes "add" and the bean
		// name is ignored.
		switch (name.substring(name.lastIndexOf('.') + 1)) {
		case "add":
			HttpPeer.reply(ex, 200, String.valueOf(p.get(0).asInt() + p.get(1).asInt()));
			return;
		case "items":
		case "dynItems":
			List<Item> items = new ArrayList<Item>();
			// This gives n items named prefix plus i with qty i, so ("p", 2) yields p1/1 and p2/2.
			for (int i = 1; i <= p.get(1).asInt(); i++) {
				items.add(new Item(p.get(0).asText() + i, i));
			}
			HttpPeer.reply(ex, 200, JSON.writeValueAsString(items));
			return;
		case "words":
			// The words are written as an array that keeps duplicates: "b a b" gives
			// ["b","a","b"], which the Set return type collapses to {a, b}.
			HttpPeer.reply(ex, 200, JSON.writeValueAsString(p.get(0).asText().split(" ")));
			return;
		case "fail":
			// The error is signalled only by the ERROR_CODE header with a 200 status, and the body
			// becomes the expected exception message.
			ex.getResponseHeaders().add("ERROR_CODE", "E." + p.get(0).asText());
			HttpPeer.reply(ex, 200, "refused " + p.get(0).asText());
			return;
		case "gone":
			// A null text makes reply send status 204 with no body.
			HttpPeer.reply(ex, 204, null);
			return;
		default:
			// Any other method echoes the path, name, token field, trace field, Cookie header and
			// params, so a test can compare them all in one string.
			HttpPeer.reply(ex, 200, ex.getRequestURI().getPath() + "|" + name + "|" + form.get("ecp_token") + "|"
					+ form.get("trice_pid") + "|" + ex.getRequestHeaders().getFirst("Cookie") + "|" + p);
		}
	}

	/** The REST controller "/order": path arguments, ?ids= query, and an RPC body "params=[...]". */
	private static void rest(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String query = ex.getRequestURI().getRawQuery();
		if (path.startsWith("/order/getById/")) {
			// "/order/getById/" is 15 characters long, so substring(15) leaves the id:
			// "/order/getById/7" gives item-7.
			HttpPeer.reply(ex, 200, JSON.writeValueAsString(new Item("item-" + path.substring(15), 1)));
		} else if (path.equals("/order/findList") && query != null && query.startsWith("ids=")) {
			List<Item> items = new ArrayList<Item>();
			// The ids arrive as a URL-encoded JSON array, and substring(4) drops "ids=".
			for (JsonNode id : JSON.readTree(URLDecoder.decode(query.substring(4), "UTF-8"))) {
				items.add(new Item("item-" + id.asText(), 2));
			}
			HttpPeer.reply(ex, 200, JSON.writeValueAsString(items));
		} else if (path.equals("/order/findListWithPage") && "sort=name".equals(query)) {
			HttpPeer.reply(ex, 200, JSON.writeValueAsString(Arrays.asList(new Item("sorted", 1))));
		} else if (path.startsWith("/order/getNote/")) {
			StringBuilder note = new StringBuilder();
			// "/order/getNote/" is also 15 characters long, so the rest of the path is the repeat
			// count.
			for (int i = Integer.parseInt(path.substring(15)); i > 0; i--) {
				note.append("汉字");
			}
			HttpPeer.reply(ex, 200, JSON.writeValueAsString(note.toString()));
		} else if (path.equals("/order/save")) {
			// "params=[a,b]", each argument URL-encoded: a bean as JSON, a string as it is
			String body = HttpPeer.body(ex);
			// substring(8) drops "params=[" and the length minus 1 drops "]"; the -1 limit keeps
			// empty trailing arguments, so an empty note still counts as two.
			String[] p = body.substring(8, body.length() - 1).split(",", -1);
			// A wrong argument count returns 400 with the body, so a failing assertion shows what
			// was sent.
			if (p.length != 2) {
				HttpPeer.reply(ex, 400, "bad params: " + body);
				return;
			}
			Item item = JSON.readValue(URLDecoder.decode(p[0], "UTF-8"), Item.class);
			HttpPeer.reply(ex, 200, JSON.writeValueAsString("saved " + item.name + " x" + item.qty + " " + URLDecoder.decode(p[1], "UTF-8")));
		} else {
			// The 404 text names the method, path and query, which makes an unmatched route
			// visible in the assertion message.
			HttpPeer.reply(ex, 404, "no route " + ex.getRequestMethod() + " " + path + "?" + query);
		}
	}

	@AfterClass
	public static void stopPeer() {
		peer.close();
	}

	@After
	public void clearHolders() {
		TokenHolder.INSTANCE.clearToken();
		TraceHolder.INSTANCE.clearId();
	}

	@Test(timeout = 20000)
	public void requesterPostsTheCallAsAFormAndMapsErrors() throws IOException {
		TokenHolder.INSTANCE.setToken("tk");
		TraceHolder.INSTANCE.setId("tr");
		// The expected reply holds the webcore path, "bean.method", token, trace, no Cookie, and a
		// null argument kept as JSON null.
		assertEquals("/grm/ecp/webcore/remoteService|calcBean.join|tk|tr|null|[\"a b\",3,null]",
				HTTPServiceRequester.send(peer.url(), "calcBean", "join", new Object[] { "a b", 3, null }));
		// send4New uses another path and also carries the token in a Cookie header together with
		// closeEncry=true.
		assertEquals("/assets/necp/remoteService|calcBean.join|tk|tr|ecpDataContext.tokenId=tk; closeEncry=true|[\"x\"]",
				HTTPServiceRequester.send4New(peer.url(), "calcBean", "join", new Object[] { "x" }));
		try {
			HTTPServiceRequester.send(peer.url(), "calcBean", "fail", new Object[] { "q" });
			fail();
		} catch (EcpRuntimeException e) {
			assertEquals("E.q", e.getErrorCode());
			assertEquals("refused q", e.getMessage());
		}
		// a status other than 200 without a body
		try {
			HTTPServiceRequester.send4New(peer.url(), "calcBean", "gone", null);
			fail();
		} catch (RuntimeException e) {
			// The exception must be exactly RuntimeException, not a subclass such as
			// EcpRuntimeException.
			assertEquals(RuntimeException.class, e.getClass());
		}
	}

	@Test(timeout = 20000)
	public void proxyReturnsRepliesAsTheDeclaredTypes() {
		ICalc calc = new HTTPServiceProxy(peer.url()).bind(ICalc.class);
		assertEquals(5, calc.add(2, 3));
		List<Item> items = calc.items("p", 2);
		assertEquals("p2", items.get(1).name);
		assertEquals(2, items.get(1).qty);
		assertEquals("d1", calc.dynItems("d", 1).get(0).name);
		assertEquals(new HashSet<String>(Arrays.asList("a", "b")), calc.words("b a b"));
		// ping falls through to the default echo branch; a void method that returns without
		// throwing is the check.
		calc.ping();
	}

	@Test(timeout = 20000)
	public void controllerInterfacesGoThroughRestPaths() {
		IOrderCtrl orders = new HTTPServiceProxy(peer.url()).bind(IOrderCtrl.class);
		assertEquals("item-7", orders.getById("7").name);
		List<Item> found = orders.findList(Arrays.asList("a", "b"));
		assertArrayEquals(new String[] { "item-a", "item-b" }, new String[] { found.get(0).name, found.get(1).name });
		// A null filter must be dropped from the query, leaving just sort=name.
		assertEquals("sorted", orders.findListWithPage(null, "name").get(0).name);
		// save takes the POST body branch, which expects the bean as JSON and the note as text.
		assertEquals("saved pen x2 fast", orders.save(new Item("pen", 2), "fast"));
		// 3 bytes a character: the reply crosses the reader's buffer boundaries inside characters
		assertEquals(new String(new char[1000]).replace("\0", "汉字"), orders.getNote(1000));
	}
}
