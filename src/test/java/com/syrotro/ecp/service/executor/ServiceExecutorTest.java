/*
 * Drives the pooled service executor through ExecutorUtil, with a host context whose Gate bean
 * blocks on a shared latch and records the order in which calls arrive. Each test gets a new
 * closed latch, so service calls stay running until the test opens it. That lets the test observe
 * them as no-block, timed out, pending, cancelled or queued by priority. Tests poll Gate.ARRIVED
 * through awaitArrival rather than sleeping for a fixed time. tearDown opens the latch before
 * closing the context and clearing ApplicationContextHolder.
 */
package com.syrotro.ecp.service.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.GenericApplicationContext;

import com.syrotro.ecp.service.exception.EcpRuntimeException;
import com.syrotro.ecp.service.executor.engine.DefaultServiceExecutor;
import com.syrotro.ecp.service.executor.engine.DefaultServiceHandler;
import com.syrotro.ecp.service.executor.engine.ExecutionCancelledException;
import com.syrotro.ecp.service.executor.engine.ExecutionTimeoutException;
import com.syrotro.ecp.service.executor.engine.PausableThreadPoolExecutor;
import com.syrotro.ecp.service.executor.engine.TaskComparator;
import com.syrotro.ecp.service.testsupport.TestHost;
import com.syrotro.ecp.service.tool.ExecutorUtil;

/** The pooled executor: no-block calls, timeout, pending calls and their cancellation, priority order. */
public class ServiceExecutorTest {

	public interface IGate {
		String pass(String tag) throws InterruptedException;
	}

	/** Waits at the gate (at most 10 s) and records the order in which calls arrive. */
	public static class Gate implements IGate {
		/**
		 * Volatile so that pool threads see the latch each setUp assigns.
		 */
		static volatile CountDownLatch open;
		/**
		 * Written by pool threads and read by the test thread, so it is a concurrent list.
		 */
		static final List<String> ARRIVED = new CopyOnWriteArrayList<String>();

		public String pass(String tag) throws InterruptedException {
			ARRIVED.add(tag);
			// The await result is ignored, so a call returns its tag after 10 s even if the latch
			// stays closed; this bounds how long a stuck test can hang.
			open.await(10, TimeUnit.SECONDS);
			return tag;
		}
	}

	/** The host's data-context service that calls with a session save and restore. */
	public static class DataContextService {
		/**
		 * Registered under the bean name ecpDataContextService; it returns no context, and its set
		 * and clear methods do nothing.
		 */
		public Object getCurrentDataContext() {
			return null;
		}

		public void setCurrentDataContext(Object key, Object context) {
		}

		public void clearCurrentDataContext() {
		}
	}

	private GenericApplicationContext ctx;

	@Before
	public void setUp() {
		Gate.open = new CountDownLatch(1);
		Gate.ARRIVED.clear();
		ctx = TestHost.context(c -> {
			c.registerBean("gate", Gate.class);
			c.registerBean("ecpDataContextService", DataContextService.class);
		});
	}

	@After
	public void tearDown() {
		// Releases any Gate call still waiting, so no pool thread stays parked into the next test.
		Gate.open.countDown();
		ctx.close();
		// Clears the holder so the next test cannot reach the closed context.
		ApplicationContextHolder.getInstance().setApplicationContext(null);
	}

	@Test
	public void noBlockCallReturnsAtOnceWhileTheServiceRuns() throws Exception {
		// Called by interface name; the result is null at once even though the gate is closed, and
		// awaitArrival proves the service still ran.
		assertNull(ExecutorUtil.asyExecuteLocalServiceNoBlock(IGate.class.getName(), "pass", new Object[] { "nb" }));
		awaitArrival("nb");
	}

	@Test
	public void callLongerThanItsTimeoutFails() {
		try {
			// The gate stays closed, so the call outlives its timeout of 1, and the timeout
			// arrives wrapped in an EcpRuntimeException.
			ExecutorUtil.asyExecute(Gate.class, "pass", new Object[] { "slow" }, 1);
			fail();
		} catch (EcpRuntimeException e) {
			assertTrue(e.getCause() instanceof ExecutionTimeoutException);
		}
	}

	@Test
	public void pendingCallIsListedAndCancelled() throws Exception {
		ExecutorService caller = Executors.newSingleThreadExecutor();
		// Runs on its own thread because asyExecute blocks until the gate opens or the call is
		// cancelled.
		Future<Object> call = caller.submit(() -> ExecutorUtil.asyExecute(Gate.class, "pass", new Object[] { "pending" }));
		awaitArrival("pending");
		ServiceMessage pending = null;
		for (ServiceMessage m : ExecutorUtil.getPendingServiceMessage()) {
			// Matches by service code and first parameter; if nothing matches, pending stays null.
			if (Gate.class.getName().equals(m.getServiceCode()) && "pending".equals(m.getParameters()[0])) {
				pending = m;
			}
		}
		assertTrue(ExecutorUtil.cancellExecution(pending));
		try {
			call.get(10, TimeUnit.SECONDS);
			fail();
		} catch (java.util.concurrent.ExecutionException e) {
			// The Future wraps the thrown exception, which in turn wraps the cancellation.
			assertTrue(e.getCause().getCause() instanceof ExecutionCancelledException);
		} finally {
			caller.shutdown();
		}
		assertTrue(!ExecutorUtil.getPendingServiceMessage().contains(pending));
	}

	@Test
	public void queuedCallsRunHighestPriorityFirst() throws Exception {
		// A single thread and a priority queue ordered by TaskComparator make the run order of
		// queued tasks depend on priority only.
		PausableThreadPoolExecutor pool = new PausableThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS,
				new PriorityBlockingQueue<Runnable>(10, new TaskComparator()));
		DefaultServiceExecutor executor = new DefaultServiceExecutor();
		executor.setExecutor(pool);
		try {
			executor.submit(ExecutorUtil.buildServiceMessage(Gate.class, "pass", new Object[] { "first" }), new DefaultServiceHandler());
			// Waiting until "first" arrives keeps the only thread busy, so the next three
			// submissions queue instead of running in submit order.
			awaitArrival("first");
			// Submitted as lowest, highest, normal; the expected arrival order p5, p3, p1 shows
			// these constants are 5, 3 and 1.
			int[] priorities = { ServiceMessage.PRIORITY_LOWEST, ServiceMessage.PRIORITY_HIGHEST, ServiceMessage.PRIORITY_NORMAL };
			for (int p : priorities) {
				ServiceMessage m = ExecutorUtil.buildServiceMessage(Gate.class, "pass", new Object[] { "p" + p });
				m.setPriority(p);
				executor.submit(m, new DefaultServiceHandler());
			}
			Gate.open.countDown();
			// p1 is expected last, so its arrival means every queued call has run.
			awaitArrival("p1");
			assertEquals(Arrays.asList("first", "p5", "p3", "p1"), Gate.ARRIVED);
		} finally {
			pool.shutdown();
		}
	}

	@Test
	public void poolSettingsReachThePool() {
		DefaultServiceExecutor executor = new DefaultServiceExecutor();
		try {
			executor.setCorePoolSize(2);
			executor.setMaximumPoolSize(4);
			executor.setKeepAliveTime(7);
			PausableThreadPoolExecutor pool = executor.getExecutor();
			// A keep-alive of 7 reads back as 7 seconds, so the setter takes seconds.
			assertEquals(Arrays.asList(2, 4, 7L), Arrays.asList(pool.getCorePoolSize(), pool.getMaximumPoolSize(), pool.getKeepAliveTime(TimeUnit.SECONDS)));
		} finally {
			// Shut down in finally so the pool's threads do not outlive the test.
			executor.getExecutor().shutdown();
		}
	}

	/**
	 * Polls up to 500 times at 10 ms, about 5 s, then fails with the missing tag.
	 */
	private static void awaitArrival(String tag) throws InterruptedException {
		for (int i = 0; i < 500 && !Gate.ARRIVED.contains(tag); i++) {
			Thread.sleep(10);
		}
		assertTrue(tag + " did not arrive", Gate.ARRIVED.contains(tag));
	}
}
