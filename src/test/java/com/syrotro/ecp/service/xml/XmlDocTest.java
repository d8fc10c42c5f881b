/*
 * Checks XmlDoc, a wrapper over a DOM document addressed by XPath. The tests read and write node
 * text and attributes, create missing paths, add and delete nodes, and load from a string, a
 * stream, Base64 and a file. They also save in a chosen charset and check the error codes for bad
 * XML and bad XPath. A last test checks that the node index keeps up with replaced or reloaded
 * content.
 */
package com.syrotro.ecp.service.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.syrotro.ecp.service.exception.EcpRuntimeException;
import com.syrotro.ecp.service.testsupport.TestHost;
import com.syrotro.ecp.service.tool.XmlUtil;

public class XmlDocTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void host() {
		TestHost.context(null); // error texts are looked up through the host's message source
	}

	@Test
	public void xpathGetsSetsAddsAndDeletesNodesAndAttributes() throws Exception {
		XmlDoc doc = new XmlDoc("<order id=\"7\"><item>pen</item><item>cup</item></order>");
		assertEquals("order", doc.getRootTag());
		assertEquals("pen", doc.getNodeText("item"));
		// Paths work both relative to the root and absolute, and XPath positions start at 1, so
		// item[2] is "cup".
		assertEquals("cup", doc.getNodeText("/order/item[2]"));
		// A relative "@id" reads the root element's attribute.
		assertEquals(7, doc.getNodeTextAsInt("@id"));
		doc.setNodeText("item[1]", "ink");
		// getNodeCanNew creates each missing step, meta and then qty. With an @ step, as on the
		// next line, it creates an attribute.
		XmlUtil.setNodeText(doc.getNodeCanNew("meta/qty"), "3");
		doc.getNodeCanNew("meta/@unit").setNodeValue("box");
		assertEquals("box", doc.getNodeText("meta/@unit"));
		doc.addNode("note", "fragile");
		doc.deleteNode(doc.getNode("item[2]"));
		// A null context node makes the path resolve from the root.
		doc.deleteNode(null, "note");
		assertNull(doc.getNode("note"));
		assertEquals("<order id=\"7\"><item>ink</item><meta unit=\"box\"><qty>3</qty></meta></order>",
				XmlUtil.deleteXmlHeader(doc.getXml()));
		assertEquals("<qty>3</qty>", doc.getXml(doc.getNode("meta/qty")));
	}

	@Test
	public void loadsFromStreamBase64AndFileAndSavesInTheDeclaredCharset() throws Exception {
		// A bare name, unlike the markup at the top of the first test, builds an empty document
		// with that root tag.
		XmlDoc doc = new XmlDoc("root");
		doc.addNode("name", "张三");
		XmlDoc copy = new XmlDoc(true);
		// The round trip through Base64 keeps the non-ASCII text intact.
		copy.loadFromBase64Xml(doc.getBase64Xml());
		assertEquals("张三", copy.getNodeText("name"));
		copy = new XmlDoc(true);
		copy.loadFromXml(new ByteArrayInputStream(doc.getXml().getBytes(StandardCharsets.UTF_8)));
		assertEquals("张三", copy.getNodeText("name"));

		// The sub folder does not exist yet, so the save has to create it.
		File file = new File(tmp.getRoot(), "sub/doc.xml");
		doc.setEncoding("GBK");
		doc.saveToFile(file.getPath(), true);
		// The bytes are decoded as GBK, so both the declared encoding and the text must really be
		// written in GBK.
		String text = new String(Files.readAllBytes(file.toPath()), "GBK");
		assertTrue(text, text.contains("encoding=\"GBK\"") && text.contains("<name>张三</name>"));
		copy = new XmlDoc(true);
		copy.loadFromFile(file.getPath());
		assertEquals("张三", copy.getNodeText("name"));
	}

	@Test
	public void badXmlAndBadXPathAreReported() {
		try {
			// Malformed XML already fails in the constructor, with code service.100003.
			new XmlDoc("<a><b></a>");
			fail();
		} catch (EcpRuntimeException e) {
			assertEquals("service.100003", e.getErrorCode());
		}
		XmlDoc doc = new XmlDoc("<a/>");
		// A path that matches nothing gives null; only a malformed path such as "b[" throws.
		assertNull(doc.getNode("b"));
		try {
			doc.getNodeList("b[");
			fail();
		} catch (EcpRuntimeException e) {
			assertEquals("service.XmlDoc_GETNODE_FAIL", e.getErrorCode());
		}
	}

	@Test
	public void theIndexFollowsReplacedAndReloadedNodes() {
		XmlDoc doc = new XmlDoc("<a><b><c>1</c></b></a>");
		// With the index on, both replacing b and reloading the whole document must refresh it;
		// otherwise the lookups would still return the old text.
		doc.setUsedIndex(true);
		doc.setNodeXml(doc.getNode("b"), "<b><c>2</c></b>");
		assertEquals("2", doc.getNodeText("b/c"));
		doc.loadFromXml("<a><b><c>3</c></b></a>");
		assertEquals("3", doc.getNodeText("b/c"));
	}
}
