/*
 * Checks MappUtil's HTTP helpers against an HttpPeer that echoes each request back as "key=value"
 * lines. The lines hold the method, raw query, the ecp_token, stime, mapp_send_mills and X-Extra
 * headers, and the body reversed; paths ending in "/fail" get 503 with the query as the body.
 * fields turns the echo into a map, so tests can check what MappUtil added to the query and
 * headers: the token, the trace id and "ecp.mapp=true". The blocking, async and "4Jt" forms are
 * covered, as are address helpers that work without an address registry.
 */
package com.syrotro.ecp.service.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.syrotro.ecp.framework.actuator.TraceHolder;
import com.syrotro.ecp.framework.token.TokenHolder;
import com.syrotro.ecp.framework.util.CryptUtil;
import com.syrotro.ecp.service.async.IAsyncResult;
import com.syrotro.ecp.service.tool.MappUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class MappUtilTest {

	private static HttpPeer peer;

	/** Answers with what it got: method, query, the headers the library sends, and the body reversed; /fail gives 503. */
	@BeforeClass
	public static void startPeer() throws Exception {
		peer = new HttpPeer(ex -> {
			String query = ex.getRequestURI().getRawQuery();
			if (ex.getRequestURI().getPath().endsWith("/fail")) {
				HttpPeer.reply(ex, 503, "down:" + query);
				return;
			}
			String reply = "method=" + ex.getRequestMethod() + "\nquery=" + query
					+ "\ntoken=" + ex.getRequestHeaders().getFirst("ecp_token")
					+ "\nstime=" + ex.getRequestHeaders().getFirst("stime")
					+ "\nmills=" + ex.getRequestHeaders().getFirst("mapp_send_mills")
					+ "\nextra=" + ex.getRequestHeaders().getFirst("X-Extra")
					+ "\nbody=" + new StringBuilder(HttpPeer.body(ex)).reverse();
			HttpPeer.reply(ex, 200, reply);
		});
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

	/**
	 * Each line is split at its first '=', so a value such as the query keeps its own '=' signs.
	 * Every line must contain '=', so the echoed body must hold no newline.
	 */
	private static Map<String, String> fields(String reply) {
		Map<String, String> map = new HashMap<String, String>();
		for (String line : reply.split("\n")) {
			map.put(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
		}
		return map;
	}

	@Test(timeout = 20000)
	public void postAndGetSendTokenTraceAndEncryptedTime() {
		TokenHolder.INSTANCE.setToken("tk-1");
		TraceHolder.INSTANCE.setId("tr-9");
		long before = System.currentTimeMillis();
		Map<String, String> post = fields(MappUtil.doPost(peer.url() + "/node/echo", "hello",
				Collections.singletonMap("X-Extra", "v1")));
		long after = System.currentTimeMillis();
		assertEquals("POST", post.get("method"));
		// The library appends the token, then the trace id, then the fixed "ecp.mapp=true" marker.
		assertEquals("ecp_token=tk-1&trice_pid=tr-9&ecp.mapp=true", post.get("query"));
		assertEquals("tk-1", post.get("token"));
		assertEquals("v1", post.get("extra"));
		assertEquals("olleh", post.get("body"));
		// The exact millisecond of sending is unknown, so every value from before to after is
		// encrypted with CryptUtil.encodeSM4CBC(null, ...) and compared with stime.
		boolean sm4OfSendTime = false;
		for (long t = before; t <= after && !sm4OfSendTime; t++) {
			sm4OfSendTime = CryptUtil.encodeSM4CBC(null, String.valueOf(t)).equals(post.get("stime"));
		}
		// The stime value is passed as the message so a failure shows what was received.
		assertTrue(post.get("stime"), sm4OfSendTime);

		Map<String, String> get = fields(MappUtil.doGet(peer.url() + "/node/echo?a=1"));
		assertEquals("GET", get.get("method"));
		// The URL's own query "a=1" stays first and the added parameters follow it, joined with
		// '&'.
		assertEquals("a=1&ecp_token=tk-1&trice_pid=tr-9&ecp.mapp=true", get.get("query"));
		// Only the start of mapp_send_mills is checked.
		assertTrue(get.get("mills").startsWith("Tim"));
		assertEquals("v2", fields(MappUtil.doGet(peer.url() + "/x", Collections.singletonMap("X-Extra", "v2"))).get("extra"));
	}

	@Test(timeout = 20000)
	public void targetAppFormsFallBackToTheGivenUrl() {
		// no token and no trace: the fixed marker and the text "null" are sent
		Map<String, String> post = fields(MappUtil.doPost4Jt(peer.url() + "/jt", "app1", "abc"));
		assertEquals("ecp_token=ecp.mapp&trice_pid=null&ecp.mapp=true", post.get("query"));
		assertEquals("cba", post.get("body"));
		// The GET form of the target-app call is checked only for its method.
		assertEquals("GET", fields(MappUtil.doGet4Jt(peer.url() + "/jt", "app1")).get("method"));
	}

	@Test(timeout = 20000)
	public void asyncFormsHandTheBodyToResultAndCallback() throws Exception {
		// There is room for one callback from each of the four calls.
		BlockingQueue<Object> called = new ArrayBlockingQueue<Object>(4);
		// Each callback queues the result, or the throwable if there is one, so instanceof String
		// below shows no call failed.
		IAsyncResult<String> p = MappUtil.doPostAsync(peer.url() + "/a", "xyz", (r, t) -> called.add(t == null ? r : t));
		IAsyncResult<String> g = MappUtil.doGetAsync(peer.url() + "/a", (r, t) -> called.add(t == null ? r : t));
		IAsyncResult<String> pj = MappUtil.doPostAsync4Jt(peer.url() + "/a", "app1", "uvw", (r, t) -> called.add(t == null ? r : t));
		IAsyncResult<String> gj = MappUtil.doGetAsync4Jt(peer.url() + "/a", "app1", (r, t) -> called.add(t == null ? r : t));
		assertEquals("zyx", fields(p.getResult(10000)).get("body"));
		assertEquals("GET", fields(g.getResult(10000)).get("method"));
		assertEquals("wvu", fields(pj.getResult(10000)).get("body"));
		assertEquals("GET", fields(gj.getResult(10000)).get("method"));
		// Callbacks may arrive after getResult has returned, so each is awaited with a timeout.
		for (int i = 0; i < 4; i++) {
			assertTrue(called.poll(10, TimeUnit.SECONDS) instanceof String);
		}
	}

	@Test(timeout = 20000)
	public void aStatusOtherThan200ThrowsWithTheBody() {
		try {
			MappUtil.doPost(peer.url() + "/fail", "p");
			fail();
		} catch (RuntimeException e) {
			// The message is the 503 body "down:" plus the query, which shows that the fixed
			// marker and "null" went out with no token set.
			assertEquals("down:ecp_token=ecp.mapp&trice_pid=null&ecp.mapp=true", e.getMessage());
		}
		try {
			MappUtil.doGet(peer.url() + "/fail?q=2");
			fail();
		} catch (RuntimeException e) {
			// Only the start is compared; the rest of the query after "ecp_token=" is not checked.
			assertTrue(e.getMessage(), e.getMessage().startsWith("down:q=2&ecp_token="));
		}
	}

	@Test
	public void addressHelpersFallBackWithoutTheAddressRegistry() {
		String url = peer.url() + "/segservice/mapp/Q9rpPM8v=/page";
		// Without an address registry, getMappUrl returns the URL unchanged in both forms.
		assertEquals(url, MappUtil.getMappUrl(url));
		assertEquals(url, MappUtil.getMappUrl(url, "app1"));
		assertNull(MappUtil.getHostUrl("app1"));
		// The expected vip address is the path without the host and without the trailing "/page".
		assertEquals("/segservice/mapp/Q9rpPM8v=", MappUtil.getVipAddress(url));
		// The m_vipaddress query parameter is expected URL-decoded, so %2F becomes "/".
		assertEquals("qu/sapp", MappUtil.getVipAddress("/x?a=1&m_vipaddress=qu%2Fsapp"));

		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/ctx/segservice/mapp/K1/index.html");
		request.setContextPath("/ctx");
		// The request URI includes "/ctx", yet the expected vip address leaves out both the
		// context path and "/index.html".
		assertEquals("/segservice/mapp/K1", MappUtil.getVipAddressByReq(request));
		assertEquals("", MappUtil.getWebContextPathByReq(request));
	}
}
