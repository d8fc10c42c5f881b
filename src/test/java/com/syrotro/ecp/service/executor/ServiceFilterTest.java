/*
 * Checks the ServiceFilter hooks passed to synExecuteWithFilter and the AroundFilter annotations
 * on service classes. A filter's doCatch can replace a failure with a reply of its own or rethrow
 * it. The methodInvokeCache annotation answers a repeated call with the same argument from a
 * per-method cache, and masterSlaveSwitch sets DataSourceSwapper to the named source for the call
 * only. Each test starts a fresh host. tearDown resets all the static state the tests touch: the
 * context holder, the Squares.square cache, the run counter, the JNDI host and the data source
 * manager.
 */
package com.syrotro.ecp.service.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.GenericApplicationContext;

import com.syrotro.ecp.service.EcpService;
import com.syrotro.ecp.service.datasource.DataSourceSwapper;
import com.syrotro.ecp.service.datasource.DatasourceManager;
import com.syrotro.ecp.service.executor.engine.ServiceFilter;
import com.syrotro.ecp.service.executor.filter.AroundFilter;
import com.syrotro.ecp.service.testsupport.JndiHost;
import com.syrotro.ecp.service.testsupport.TestHost;
import com.syrotro.ecp.service.tool.ExecutorUtil;

/** Service filters given to the dispatcher, and the annotation filters on a service class. */
public class ServiceFilterTest {

	/**
	 * Results are cached per argument: a repeated 4 is answered without running, while 5 runs
	 * again.
	 */
	@AroundFilter(service = "methodInvokeCache")
	public static class Squares {
		/**
		 * Static, so tearDown sets it back to 0 between tests.
		 */
		static final AtomicInteger RUNS = new AtomicInteger();

		public Integer square(Integer x) {
			RUNS.incrementAndGet();
			return x * x;
		}
	}

	/**
	 * Routes the call to the data source named after the '#', here fmisslave.
	 */
	@AroundFilter(service = "masterSlaveSwitch#fmisslave")
	public static class Routed {
		public String dataSource() {
			// Reports which data source the swapper holds while the call runs.
			return DataSourceSwapper.INSTANCE.get();
		}
	}

	public static class Failing {
		public String run() {
			throw new IllegalStateException("broken");
		}
	}

	/** Recovers from any failure with a reply of its own. */
	static class Recovering implements ServiceFilter {
		public ServiceMessage before(ServiceMessage request) {
			return request;
		}

		public ServiceMessage after(ServiceMessage request, ServiceMessage response) {
			return response;
		}

		/**
		 * Ignores the exception and answers with its own content, so the caller gets "recovered"
		 * instead of the failure.
		 */
		public ServiceMessage doCatch(ServiceMessage request, Throwable exception) {
			ServiceMessage reply = new DefaultServiceMessage();
			reply.setContent("recovered");
			return reply;
		}
	}

	private GenericApplicationContext ctx;

	@Before
	public void setUp() {
		ctx = TestHost.context(null);
	}

	@After
	public void tearDown() {
		ctx.close();
		ApplicationContextHolder.getInstance().setApplicationContext(null);
		// The cache is keyed by class name and method name; clearing it keeps a cached 9 or 16
		// from skipping a run in the next test.
		EcpService.getCacheService(Squares.class.getName(), "square").clear();
		Squares.RUNS.set(0);
		JndiHost.reset();
		DatasourceManager.INSTANCE.clear();
		// clear drops every source, including the host's default one, so that one is added back.
		DatasourceManager.INSTANCE.addDataSource("default", TestHost.dataSource());
	}

	@Test
	public void filterThatRecoversGivesItsReply() {
		assertEquals("recovered", ExecutorUtil.synExecuteWithFilter(Failing.class, "run", new Object[0],
				Collections.<ServiceFilter>singletonList(new Recovering())));
	}

	@Test
	public void aFiltersCheckedFailureReachesTheCaller() {
		ServiceFilter refusing = new ServiceFilter() {
			public ServiceMessage before(ServiceMessage request) throws Throwable {
				// A checked exception from before; doCatch below rethrows it unchanged.
				throw new Exception("refused");
			}

			public ServiceMessage after(ServiceMessage request, ServiceMessage response) {
				return response;
			}

			public ServiceMessage doCatch(ServiceMessage request, Throwable exception) throws Throwable {
				throw exception;
			}
		};
		try {
			ExecutorUtil.synExecuteWithFilter(Failing.class, "run", new Object[0], Collections.singletonList(refusing));
			fail();
		} catch (RuntimeException e) {
			// The checked exception arrives wrapped in a RuntimeException whose cause holds the
			// original message.
			assertEquals("refused", e.getCause().getMessage());
		}
	}

	@Test
	public void serviceFiltersCloseACallTheCacheAnswers() {
		AtomicInteger afters = new AtomicInteger();
		// Extends Recovering so that only after is counted.
		ServiceFilter counting = new Recovering() {
			public ServiceMessage after(ServiceMessage request, ServiceMessage response) {
				afters.incrementAndGet();
				return response;
			}
		};
		for (int i = 0; i < 2; i++) {
			assertEquals(9, ExecutorUtil.synExecuteWithFilter(Squares.class, "square", new Object[] { 3 },
					Collections.singletonList(counting)));
		}
		// The second call is answered from the cache, so square runs once, yet after runs for both
		// calls.
		assertEquals(1, Squares.RUNS.get());
		assertEquals(2, afters.get());
	}

	@Test
	public void methodInvokeCacheAnswersARepeatedCall() {
		assertEquals(16, ExecutorUtil.synExecute(Squares.class, "square", new Object[] { 4 }));
		assertEquals(16, ExecutorUtil.synExecute(Squares.class, "square", new Object[] { 4 }));
		assertEquals(1, Squares.RUNS.get());
		assertEquals(25, ExecutorUtil.synExecute(Squares.class, "square", new Object[] { 5 }));
		assertEquals(2, Squares.RUNS.get());
	}

	@Test
	public void masterSlaveSwitchRoutesTheCallToTheNamedDataSource() throws Exception {
		// Binds the host's data source in JNDI as fmismain1, then loads JNDI sources for the name
		// fmismain; tearDown undoes both.
		JndiHost.activate().bind("fmismain1", TestHost.dataSource());
		DatasourceManager.INSTANCE.initJndiDataSource("fmismain");
		assertEquals("fmisslave", ExecutorUtil.synExecute(Routed.class, "dataSource", new Object[0]));
		// The swapper is back to null after the call, so the routing lasts only for that call.
		assertNull(DataSourceSwapper.INSTANCE.get());
	}
}
