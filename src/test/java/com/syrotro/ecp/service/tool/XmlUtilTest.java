/*
 * Checks XmlUtil's static helpers on DOM nodes taken from an XmlDoc. These cover node-type tests,
 * attribute reading converted to int, boolean or string, text and value access, and XPath
 * building. They also cover a recursive node copy steered by two callbacks. Bad arguments surface
 * as ParamCheckException with code E0208.0026.
 */
package com.syrotro.ecp.service.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Attr;
import org.w3c.dom.Node;

import com.syrotro.ecp.service.internal.xml.ICopyGetTargetNodeAction;
import com.syrotro.ecp.service.internal.xml.ICopyXmlNodeAction;
import com.syrotro.ecp.service.testsupport.TestHost;
import com.syrotro.ecp.service.tool.exception.ParamCheckException;
import com.syrotro.ecp.service.xml.XmlDoc;

public class XmlUtilTest {

	@BeforeClass
	public static void host() {
		TestHost.context(null); // error texts are looked up through the host's message source
	}

	@Test
	public void nodeTestsAttributesTextAndPaths() {
		XmlDoc doc = new XmlDoc("<r><a n=\"5\" on=\"yes\" off=\"0\"><b>t</b></a><!--c--></r>");
		Node a = doc.getNode("a");
		Node b = doc.getNode("a/b");
		assertTrue(XmlUtil.isElementNode(a) && XmlUtil.isTextNode(b.getFirstChild()));
		assertTrue(XmlUtil.isCommentNode(doc.getRootNode().getLastChild()));
		assertTrue(XmlUtil.isAttributeNode(XmlUtil.getAttribute(a, "n")));
		assertFalse(XmlUtil.isElementNode(null));
		assertEquals(5, XmlUtil.getAttributeTextAsInt(a, "n"));
		assertTrue(XmlUtil.getAttributeTextAsBoolean(a, "on"));
		// "yes" reads as true; "0" and a missing attribute both read as false.
		assertFalse(XmlUtil.getAttributeTextAsBoolean(a, "off") || XmlUtil.getAttributeTextAsBoolean(a, "none"));
		// Missing attribute text is the empty string, not null.
		assertEquals("", XmlUtil.getAttributeTextAsString(a, "none"));
		Attr n = XmlUtil.getAttribute(a, "n");
		// An existing attribute is updated in place and returned. On b, the next call creates the
		// attribute k.
		assertSame(n, XmlUtil.setAttriuteText(a, "n", "6"));
		XmlUtil.setAttriuteText(b, "k", "v");
		assertEquals("t", XmlUtil.getNodeText(b));
		// a has no direct text of its own, so its text is empty, and DOM gives null as the value
		// of an element.
		assertEquals("", XmlUtil.getNodeText(a));
		assertNull(XmlUtil.getNodeValue(a));
		// The serialized b already carries the attribute k added above; deleteXmlHeader strips the
		// XML declaration.
		assertEquals("<b k=\"v\">t</b>", XmlUtil.deleteXmlHeader(XmlUtil.getXml(b, false, "UTF-8")));
		assertEquals("/r/a/b", XmlUtil.getXPath(b));
		// A start level of 1 drops the root step r together with the leading slash.
		assertEquals("a/b", XmlUtil.getXPath(b, 1));
		assertEquals("b", XmlUtil.getXPath(b, -2));
		// The char argument replaces the slash as the separator.
		assertEquals("a.b", XmlUtil.getXPath(b, 1, '.'));
		// The relative step b is appended to the base path /r/a.
		assertEquals("/r/a/b", XmlUtil.comboXpath("/r/a", "b", "r"));
		assertEquals("文字", XmlUtil.getNodeText(XmlUtil.setNodeText(b, "文字")));
		try {
			XmlUtil.setNodeText(null, "x");
			fail();
		} catch (ParamCheckException e) {
			assertEquals("E0208.0026", e.getErrorCode());
		}
		try {
			// Adding an attribute to another attribute node is rejected with the same code as a
			// null node.
			XmlUtil.addAttribute(XmlUtil.getAttribute(a, "n"), XmlUtil.getAttribute(a, "on"));
			fail();
		} catch (ParamCheckException e) {
			assertEquals("E0208.0026", e.getErrorCode());
		}
	}

	@Test
	public void copyNodeHandsSourceAndTargetToTheCallbacksInTheirDeclaredOrder() {
		final XmlDoc src = new XmlDoc("<s><row id=\"1\"><v>a</v></row><skip><v>z</v></skip></s>");
		final XmlDoc dst = new XmlDoc("<t><old/></t>");
		final List<String> seen = new ArrayList<String>();
		// Returning DONTCOPYCURRENTNODEANDSUBNODE for skip keeps both skip and its child v out of
		// the target; CONTINUE copies the node.
		ICopyXmlNodeAction action = (sourceXml, sourceNode, parentNode, targetXml, targetNode) -> {
			assertSame(src, sourceXml);
			assertSame(dst, targetXml);
			seen.add(sourceNode.getNodeName() + ">" + (targetNode == null ? null : targetNode.getNodeName()));
			return "skip".equals(sourceNode.getNodeName()) ? XmlUtil.DONTCOPYCURRENTNODEANDSUBNODE : XmlUtil.CONTINUE;
		};
		// For row, the existing old element is handed back as the target, so row's attribute and
		// children land in old. Returning null leaves the target node unset when the action runs,
		// as the v entry shows.
		ICopyGetTargetNodeAction target = (sourceXml, sourceNode, targetXml, parentNode) -> {
			assertSame(src, sourceXml);
			assertSame(dst, targetXml);
			return "row".equals(sourceNode.getNodeName()) ? targetXml.getNode(parentNode, "old") : null;
		};
		// The source root s is paired with the given target root t.
		XmlUtil.copyNode(dst, null, dst.getRootNode(), src, src.getRootNode(), true, action, target);
		// The action runs before a new target node exists, so v reports null. The second v, under
		// skip, never appears because skip stopped the descent.
		assertEquals("[s>t, row>old, v>null, skip>null]", seen.toString());
		assertEquals("<t><old id=\"1\"><v>a</v></old></t>", dst.getXml(dst.getRootNode()));
	}
}
