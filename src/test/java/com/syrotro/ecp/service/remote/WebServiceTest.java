/*
 * Publishes two local JAX-WS endpoints on a free loopback port. One is an rpc-style Calc service;
 * the other is a payload provider that answers like an Axis rpc/encoded server. Calls reach them
 * through WebServiceUtil, WSCaller's WSDL-based client, ExecutorUtil's remote calls and
 * ServiceUtil, and the URL path decides which client is used. The ServiceUtil test routes to this
 * port with HttpPeer.monolith, and clearRoute undoes that after every test.
 */
package com.syrotro.ecp.service.remote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.syrotro.ecp.service.tool.ExecutorUtil;
import com.syrotro.ecp.service.tool.ServiceUtil;
import com.syrotro.ecp.service.tool.webservice.WebServiceUtil;
import com.syrotro.ecp.service.ws.client.WSCaller;

import java.io.IOException;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.ws.Endpoint;
import javax.xml.ws.Provider;
import javax.xml.ws.Service;
import javax.xml.ws.ServiceMode;
import javax.xml.ws.WebServiceProvider;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class WebServiceTest {

	/** The peer of the CXF route: a JAX-WS service whose WSDL the dynamic client is built from (rpc: no wrapper classes to compile). */
	@WebService(targetNamespace = "http://calc.remote.test/")
	@SOAPBinding(style = SOAPBinding.Style.RPC)
	public static class Calc {
		public int add(int a, int b) {
			return a + b;
		}

		public String echo(String text) {
			return "echo:" + text;
		}
	}

	/**
	 * The peer of the Axis route: an rpc/encoded SOAP service that, like an Axis server, takes the
	 * operation from the body element whatever its namespace (Axis sends none when no SOAP action is
	 * set) and answers "[namespace]operation:arguments" typed with xsi:type.
	 */
	@WebServiceProvider
	@ServiceMode(Service.Mode.PAYLOAD)
	public static class RpcPeer implements Provider<DOMSource> {
		@Override
		public DOMSource invoke(DOMSource request) {
			Node node = request.getNode();
			// The payload may arrive as a whole Document or as the operation element itself.
			Element op = node instanceof Document ? ((Document) node).getDocumentElement() : (Element) node;
			List<String> args = new ArrayList<String>();
			// Only element children count as arguments, so whitespace text between them is
			// skipped; each argument is its text content, in order.
			for (Node n = op.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					args.add(n.getTextContent());
				}
			}
			String name = op.getLocalName();
			// For example, a join element with no namespace and children a and b gives "join:a,b",
			// and echo in namespace "urn:calc/" with hi gives "urn:calc/echo:hi".
			String reply = "<" + name + "Response xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
					+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><return xsi:type=\"xsd:string\">"
					+ (op.getNamespaceURI() == null ? "" : op.getNamespaceURI()) + name + ":"
					+ String.join(",", args) + "</return></" + name + "Response>";
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// Namespace-aware parsing keeps the xsi and xsd declarations as namespaces, so
				// xsi:type remains a typed attribute.
				factory.setNamespaceAware(true);
				return new DOMSource(factory.newDocumentBuilder().parse(new InputSource(new StringReader(reply))));
			} catch (ParserConfigurationException | SAXException | IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private static String base;
	private static Endpoint cxfPath;
	private static Endpoint axisPath;

	@BeforeClass
	public static void publish() throws IOException {
		int port;
		// Binding port 0 picks a free port; the socket is closed before the endpoints publish on
		// the same number.
		try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = probe.getLocalPort();
		}
		base = "http://127.0.0.1:" + port;
		// WebServiceHandler sends "/grm/" URLs to the CXF client and "/fmisweb/" ones to Axis
		cxfPath = Endpoint.publish(base + "/grm/ws/calc", new Calc());
		axisPath = Endpoint.publish(base + "/fmisweb/ws/calc", new RpcPeer());
	}

	@AfterClass
	public static void stop() {
		cxfPath.stop();
		axisPath.stop();
	}

	@After
	public void clearRoute() throws ReflectiveOperationException {
		// Undoes the routing that serviceUtilCallsTheRoutedHost sets, so other tests use their
		// full URLs.
		HttpPeer.clearMonolith();
	}

	@Test(timeout = 60000)
	public void axisRpcCall() {
		WebServiceUtil client = new WebServiceUtil();
		client.setUrl(base + "/fmisweb/ws/calc");
		// The Axis route returns every result in an array; here there is a single string.
		assertArrayEquals(new Object[] { "join:a,b" }, client.callMethod("join", new Object[] { "a", "b" }));
		// a SOAP action (a "/" is added) also qualifies the operation
		client.setSoapAction("urn:calc");
		assertEquals("urn:calc/echo:hi", client.callMethod("echo", new Object[] { "hi" })[0]);
	}

	@Test(timeout = 60000)
	public void cxfDynamicClientCall() {
		// The dynamic client reads the WSDL at "?wsdl", and boxed ints 3 and 4 give 7.
		assertEquals(7, WSCaller.call(base + "/grm/ws/calc?wsdl", "add", new Object[] { 3, 4 }));
		String missing = base + "/grm/ws/none?wsdl";
		Object[] args = { 3, 4 };
		// Both overloads, with and without a namespace, must throw when the WSDL is missing rather
		// than return null.
		for (Runnable call : new Runnable[] { () -> WSCaller.call(missing, "add", args), () -> WSCaller.call(missing, "urn:calc", "add", args) }) {
			try {
				call.run();
				fail("a failed call must not read as a null result");
			} catch (RuntimeException e) {
				// the WSDL is not there
			}
		}
	}

	@Test(timeout = 60000)
	public void remoteServicesPickTheClientByUrl() {
		// The CXF route returns a single value, while the Axis route under "/fmisweb/" returns an
		// array.
		assertEquals("echo:a", ExecutorUtil.synExecuteRemoteService(base + "/grm/ws/calc?wsdl", "echo", new Object[] { "a" }));
		assertArrayEquals(new Object[] { "echo:b" },
				(Object[]) ExecutorUtil.asyExecuteRemoteService(base + "/fmisweb/ws/calc", "echo", new Object[] { "b" }));
	}

	@Test(timeout = 60000)
	public void serviceUtilCallsTheRoutedHost() {
		// The port is the text after the last colon of base.
		HttpPeer.monolith(Integer.parseInt(base.substring(base.lastIndexOf(':') + 1)));
		// ServiceUtil receives only paths; the host and port come from the routing set above.
		assertEquals(9, ServiceUtil.callCxfWebservice("/grm/ws/calc", "add", new Object[] { 4, 5 }));
		assertEquals("echo:c", ((Object[]) ServiceUtil.callAxisWebservice("/fmisweb/ws/calc", "echo", new Object[] { "c" }))[0]);
	}
}
