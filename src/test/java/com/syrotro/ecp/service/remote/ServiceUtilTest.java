/*
 * Checks ServiceUtil's remote-service proxies and its GET and POST helpers on the host chosen by
 * the "mapp.monolith.*" settings, and RestfulUtil's timeouts, against an HttpPeer. routeToPeer
 * points those settings at the peer before each test. clearRoute removes them and empties
 * ServiceUtil's proxy cache afterwards, so no route or cached proxy reaches the next test.
 */
package com.syrotro.ecp.service.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.syrotro.ecp.service.tool.RestfulUtil;
import com.syrotro.ecp.service.tool.ServiceUtil;

import java.io.IOException;
import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ServiceUtilTest {

	public interface IGreeter {
		String greet(String name);
	}

	/**
	 * IUnrouted has the same shape as IGreeter but is never requested while the settings are
	 * present, so no cached proxy exists for it.
	 */
	public interface IUnrouted {
		String greet(String name);
	}

	private static HttpPeer peer;

	/** Remote-service calls greet; GET .../sum adds a and b; POST echoes the body; /slow/ waits 2.2 s first. */
	@BeforeClass
	public static void startPeer() throws IOException {
		peer = new HttpPeer(ex -> {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/slow/")) {
				try {
					// The delay comes before any branch, so a "/slow/" prefix slows down each kind
					// of request.
					Thread.sleep(2200);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			if (path.endsWith("/remoteService")) {
				Map<String, String> form = HttpPeer.form(HttpPeer.body(ex));
				String arg = form.get("params");
				// params is a one-string JSON array such as ["bo"], and substring(2, length - 2)
				// strips [" and "] to leave bo.
				HttpPeer.reply(ex, 200, "\"hello " + arg.substring(2, arg.length() - 2) + " from " + form.get("name") + "\"");
			} else if (path.endsWith("/sum")) {
				Map<String, String> q = HttpPeer.form(ex.getRequestURI().getRawQuery());
				// Both a and b must be present and numeric, otherwise parseInt throws.
				HttpPeer.reply(ex, 200, String.valueOf(Integer.parseInt(q.get("a")) + Integer.parseInt(q.get("b"))));
			} else {
				HttpPeer.reply(ex, 200, ex.getRequestMethod() + " " + path + " " + HttpPeer.body(ex));
			}
		});
	}

	@AfterClass
	public static void stopPeer() {
		peer.close();
	}

	@Before
	public void routeToPeer() {
		HttpPeer.monolith(peer.port());
	}

	@After
	public void clearRoute() throws ReflectiveOperationException {
		HttpPeer.clearMonolith();
		ServiceUtil.clearRemoteServiceCache();
	}

	@Test(timeout = 20000)
	public void remoteServiceIsAProxyOnTheRoutedHostAndCached() throws ReflectiveOperationException {
		IGreeter greeter = ServiceUtil.getRemoteService(IGreeter.class);
		assertEquals("hello bo from " + IGreeter.class.getName() + ".greet", greeter.greet("bo"));
		// Looking the proxy up by interface name returns the same cached instance.
		assertSame(greeter, ServiceUtil.getRemoteService(IGreeter.class.getName()));
		// without the registry setting nothing is looked up
		HttpPeer.clearMonolith();
		// With the routing settings removed and no cached proxy, the lookup gives null.
		assertNull(ServiceUtil.getRemoteService(IUnrouted.class));
	}

	@Test(timeout = 30000)
	public void getAndPostOnTheRoutedHostWaitLongerThanTheConnectTimeout() {
		// The relative path is resolved against the host the monolith settings name.
		assertEquals("5", ServiceUtil.doGet("/calc/sum?a=2&b=3"));
		// With UTF-8 given as the charset, the Chinese JSON comes back unchanged in the echo.
		assertEquals("POST /calc/echo {\"名\":\"张三\"}", ServiceUtil.doPost("/calc/echo", "{\"名\":\"张三\"}", "UTF-8"));
		// the replies come after 2.2 s: more than the 2 s connect timeout, well within the socket timeout
		assertEquals("9", RestfulUtil.doGet(peer.url() + "/slow/sum?a=4&b=5", "UTF-8"));
		assertEquals("POST /slow/x 值", RestfulUtil.doPost(peer.url() + "/slow/x", "值", "UTF-8"));
	}
}
