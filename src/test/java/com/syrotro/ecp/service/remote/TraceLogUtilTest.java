/*
 * Checks that the thread's trace and token holders travel with outgoing HTTP calls and that error
 * codes come back into them. A local HTTP peer echoes the trace headers it receives and sends an
 * ERROR_CODE header when asked to fail. A context registers a monitor bean that appends every
 * trace model it gets to MODELS. The remote-call test reads those models back by position, so
 * clearHolders empties MODELS and resets the thread's trace state after each test, while the peer
 * and context live for the whole class.
 */
package com.syrotro.ecp.service.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.syrotro.ecp.framework.actuator.IMonitor;
import com.syrotro.ecp.framework.actuator.TraceHolder;
import com.syrotro.ecp.framework.actuator.TraceModel;
import com.syrotro.ecp.framework.token.TokenHolder;
import com.syrotro.ecp.service.exception.EcpRuntimeException;
import com.syrotro.ecp.service.executor.ApplicationContextHolder;
import com.syrotro.ecp.service.internal.tool.HTTPServiceRequester;
import com.syrotro.ecp.service.testsupport.TestHost;
import com.syrotro.ecp.service.tool.TraceLogUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;

public class TraceLogUtilTest {

	/**
	 * Filled only through the monitor bean; indexes 0 and 1 in a test are that test's first and
	 * second reported traces, because the list is emptied after each test.
	 */
	private static final List<TraceModel> MODELS = new CopyOnWriteArrayList<TraceModel>();

	private static HttpPeer peer;
	private static GenericApplicationContext ctx;

	/** Echoes the trace headers it got; reports an error code for a query or a remote call of "fail". */
	@BeforeClass
	public static void start() throws IOException {
		peer = new HttpPeer(ex -> {
			String query = ex.getRequestURI().getRawQuery();
			String name = HttpPeer.form(HttpPeer.body(ex)).get("name");
			// Any query string is the code; without one, only a form name ending in .fail is. For
			// example /x?q7 gives E-q7, and a post named bean.fail with no query gives
			// E-bean.fail.
			String code = query != null ? query : name != null && name.endsWith(".fail") ? name : null;
			if (code != null) {
				ex.getResponseHeaders().add("ERROR_CODE", "E-" + code);
			}
			// The body joins the three received trace headers with '|' so the test can see what
			// setTraceHeader sent; an absent header prints as null.
			HttpPeer.reply(ex, 200, ex.getRequestHeaders().getFirst("trice_tid") + "|" + ex.getRequestHeaders().getFirst("trice_pid")
					+ "|" + ex.getRequestHeaders().getFirst("trice_userName"));
		});
		ctx = TestHost.context(c -> c.registerBean("CommonMonitor", IMonitor.class, () -> MODELS::add));
	}

	@AfterClass
	public static void stop() {
		peer.close();
		ctx.close();
		// Drops the reference to the closed context so code run later in the JVM does not find it
		// through the holder.
		ApplicationContextHolder.getInstance().setApplicationContext(null);
	}

	@After
	public void clearHolders() {
		TraceLogUtil.clearTraceInfo();
		MODELS.clear();
	}

	private static HttpURLConnection open(String path) throws IOException {
		return (HttpURLConnection) new URL(peer.url() + path).openConnection();
	}

	@Test(timeout = 20000)
	public void traceHeadersGoOutAndTheErrorCodeComesBack() throws IOException {
		TraceHolder.INSTANCE.setTid("t1");
		TraceHolder.INSTANCE.setId("i1");
		TraceHolder.INSTANCE.setUsername("u1");
		// Headers must be added before getResponseCode, which connects; HttpURLConnection refuses
		// new request headers once connected.
		HttpURLConnection conn = open("/x?q7");
		TraceLogUtil.setTraceHeader(conn);
		assertEquals(200, conn.getResponseCode());
		assertEquals("t1|i1|u1", new String(conn.getInputStream().readAllBytes(), "UTF-8"));
		TraceLogUtil.processErrorcode(conn);
		assertEquals("E-q7", TraceHolder.INSTANCE.getErrorCode());
	}

	@Test
	public void requestInfoIsTakenAndCleared() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addParameter("ecp_token", "tk9");
		TraceLogUtil.initTraceInfo(request);
		assertEquals("tk9", TokenHolder.INSTANCE.getToken());
		assertEquals("127.0.0.1", TokenHolder.INSTANCE.getClientIP());
		assertTrue(request.getAttribute("CALL_START_TIME") instanceof Long);
		TraceHolder.INSTANCE.setId("i2");
		TraceLogUtil.clearTraceInfo(request);
		assertNull(TokenHolder.INSTANCE.getToken());
		assertNull(TraceHolder.INSTANCE.getId());
		assertNull(request.getAttribute("CALL_START_TIME"));
	}

	@Test(timeout = 20000)
	public void aRemoteCallHandsOneTraceToTheMonitor() throws IOException {
		TraceHolder.INSTANCE.setId("i3");
		long before = System.currentTimeMillis();
		HTTPServiceRequester.send(peer.url(), "bean", "m", null);
		HTTPServiceRequester.send(peer.url(), "bean", "m", null);
		// Two sends under one trace id report a single model to the monitor.
		assertEquals(1, MODELS.size());
		TraceModel model = MODELS.get(0);
		assertEquals("/grm/ecp/webcore/remoteService", model.getRestApi());
		assertEquals(HTTPServiceRequester.class.getName() + ".send", model.getClassName() + "." + model.getMethodName());
		assertEquals("i3", model.getId());
		// The model is stamped no earlier than the test started and records a nonzero duration.
		assertTrue(model.getCreateTime() >= before && model.getTimeConsuming() > 0);
		assertNull(model.getError());

		// a new request; the remote error is traced and the thread's trace is cleared
		TraceLogUtil.clearTraceInfo();
		TraceHolder.INSTANCE.setId("i4");
		try {
			HTTPServiceRequester.send4New(peer.url(), "bean", "fail", null);
			fail();
		} catch (EcpRuntimeException e) {
			// The URL has no query, so the peer answered E-bean.fail only because the call's form
			// name was bean.fail.
			assertEquals("E-bean.fail", e.getErrorCode());
		}
		assertEquals("i4", MODELS.get(1).getId());
		assertEquals("E-bean.fail", MODELS.get(1).getError());
		assertNull(TraceHolder.INSTANCE.getId());
	}
}
