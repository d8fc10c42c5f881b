/*
 * Checks AsyncUtil.invokeByCallback from start to end. The target runs with the caller's token,
 * client IP, trace ids and log context, and its value or exception reaches both IAsyncResult and
 * the callback. A bounded wait can time out before the call completes, and a null argument array
 * selects a no-argument method. tearDown resets the static holders and opens the shared latch.
 */
package com.syrotro.ecp.service.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;

import com.syrotro.ecp.framework.actuator.TraceHolder;
import com.syrotro.ecp.framework.token.TokenHolder;
import com.syrotro.ecp.service.exception.EcpException;
import com.syrotro.ecp.service.log.LogContextHolder;
import com.syrotro.ecp.service.tool.AsyncUtil;

/** Methods run on another thread with the caller's context; the result comes through IAsyncResult and the callback. */
public class AsyncInvokeTest {

	public static class Work {
		/**
		 * Starts open (count zero), so late() returns at once unless a test installs a closed
		 * latch. It is volatile so the worker thread sees the replacement.
		 */
		static volatile CountDownLatch gate = new CountDownLatch(0);

		public String context(String tag) {
			// Joins every context value the target sees into one string, so a single assertion
			// shows which holders were carried to the worker thread.
			return tag + "|" + TokenHolder.INSTANCE.getToken() + "|" + TraceHolder.INSTANCE.getTid() + "|"
					+ TraceHolder.INSTANCE.getId() + "|" + LogContextHolder.INSTANCE.getUserName() + "|" + TokenHolder.INSTANCE.getClientIP();
		}

		public String fail(String tag) {
			throw new IllegalStateException("failed " + tag);
		}

		public String late() throws InterruptedException {
			gate.await(10, TimeUnit.SECONDS);
			return "late";
		}

		public String now() {
			return "now";
		}
	}

	private final AtomicReference<Object> value = new AtomicReference<Object>();
	private final AtomicReference<Throwable> error = new AtomicReference<Throwable>();
	/**
	 * Stores the last value and throwable handed to the callback, for the assertions.
	 */
	private final IAsyncCallback callback = (v, t) -> {
		value.set(v);
		error.set(t);
	};

	@After
	public void tearDown() {
		// Opening the latch releases a late() call that is still blocked after a timed-out test.
		Work.gate.countDown();
		TokenHolder.INSTANCE.clearToken();
		TokenHolder.INSTANCE.clearClientIP();
		TraceHolder.INSTANCE.setTid(null);
		TraceHolder.INSTANCE.clearId();
		LogContextHolder.INSTANCE.clearLogContext();
	}

	@Test
	public void runsWithTheCallersContextAndCallsBack() throws Exception {
		TokenHolder.INSTANCE.setToken("tok");
		TokenHolder.INSTANCE.setClientIP("10.0.0.7");
		TraceHolder.INSTANCE.setTid("tid");
		TraceHolder.INSTANCE.setId("id");
		// The log context is a dynamic proxy whose getUserName returns a fixed name and whose
		// other methods return null.
		LogContextHolder.INSTANCE.setLogContext((LogContextHolder.ILogContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { LogContextHolder.ILogContext.class }, (p, m, a) -> "getUserName".equals(m.getName()) ? "ann" : null));
		IAsyncResult<String> result = AsyncUtil.invokeByCallback(Work.class, "context", callback, "a");
		assertEquals("a|tok|tid|id|ann|10.0.0.7", result.getResult());
		assertTrue(result.isCompleted());
		assertEquals("a|tok|tid|id|ann|10.0.0.7", value.get());
		assertNull(error.get());
	}

	@Test
	public void failedCallThrowsAndCallsBackWithTheError() {
		IAsyncResult<String> result = AsyncUtil.invokeByCallback(Work.class, "fail", callback, "x");
		try {
			result.getResult();
			fail();
		} catch (EcpException e) {
			// The target's exception reaches getResult wrapped in EcpException, but reaches the
			// callback unwrapped.
			assertEquals("failed x", e.getCause().getMessage());
		}
		assertTrue(error.get() instanceof IllegalStateException);
	}

	@Test
	public void waitIsBoundedOnAnObject() throws Exception {
		Work.gate = new CountDownLatch(1);
		IAsyncResult<String> result = AsyncUtil.invokeByCallback(new Work(), "late", callback);
		try {
			// 50 ms is far shorter than the gate's wait, so getResult gives up with a
			// TimeoutException cause while the call keeps running.
			result.getResult(50);
			fail();
		} catch (EcpException e) {
			assertTrue(e.getCause() instanceof TimeoutException);
		}
		assertFalse(result.isCompleted());
		Work.gate.countDown();
		assertEquals("late", result.getResult(10000));
	}

	@Test
	public void nullArgumentsCallANoArgumentMethod() throws Exception {
		// The cast makes null the whole varargs array rather than a single null argument.
		assertEquals("now", AsyncUtil.invokeByCallback(Work.class, "now", callback, (Object[]) null).getResult(10000));
	}
}
