/*
 * Checks the ways ExecutorUtil dispatches a call: by a class (Calc), by an interface name resolved
 * to the greeter bean in the host context, and by a given object and Method, each through an
 * asynchronous and a synchronous entry point. Two further tests check that the token and client IP
 * set on TokenHolder by the caller reach the code that runs the call, and that the pool's hooks
 * are handed a CallableAwareFutureTask. tearDown clears both TokenHolder values so they cannot
 * carry into the next test.
 */
package com.syrotro.ecp.service.executor;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.GenericApplicationContext;

import com.syrotro.ecp.framework.token.TokenHolder;
import com.syrotro.ecp.service.executor.engine.CallableAwareFutureTask;
import com.syrotro.ecp.service.executor.engine.IThreadPoolAopHandler;
import com.syrotro.ecp.service.testsupport.TestHost;
import com.syrotro.ecp.service.tool.ExecutorUtil;

/** Default services by class name, local services by interface name (a bean of the host's context) or object and Method. */
public class ServiceDispatchTest {

	public interface IGreeter {
		String greet(String name);
	}

	public static class Greeter implements IGreeter {
		public String greet(String name) {
			return "hello " + name;
		}
	}

	/**
	 * Not registered in the context; it is reached only by its class.
	 */
	public static class Calc {
		public Integer add(Integer a, Integer b) {
			return a + b;
		}

		public String token() {
			// Reads the token where the call runs, so it matches the caller's only if dispatch
			// passes it on.
			return TokenHolder.INSTANCE.getToken();
		}

		/** What the pool's hooks handed over to this worker thread. */
		public String worker() {
			return TokenHolder.INSTANCE.getClientIP() + "|" + (RunnableProbe.SEEN.get() instanceof CallableAwareFutureTask);
		}
	}

	/** Registered in src/test/resources/META-INF/services: keeps on the worker the Runnable the pool hook passes. */
	public static class RunnableProbe implements IThreadPoolAopHandler {
		/**
		 * Per-thread slot: beforeExecute sets it on the worker, and Calc.worker reads it there
		 * during the same task.
		 */
		static final ThreadLocal<Runnable> SEEN = new ThreadLocal<Runnable>();

		public boolean enabled() {
			return true;
		}

		public void beforeDispatch(Map<String, Object> context) {
		}

		public void beforeExecute(Thread t, Runnable r, Map<String, Object> context) {
			SEEN.set(r);
		}

		public void afterExecute(Runnable r, Throwable t, Map<String, Object> context) {
			// Cleared after each task so a reused pool thread carries no stale Runnable into the
			// next one.
			SEEN.remove();
		}
	}

	private GenericApplicationContext ctx;

	@Before
	public void setUp() {
		ctx = TestHost.context(c -> {
			c.registerBean("greeter", Greeter.class);
			c.registerBean("ecpDataContextService", ServiceExecutorTest.DataContextService.class);
		});
	}

	@After
	public void tearDown() {
		TokenHolder.INSTANCE.clearClientIP();
		TokenHolder.INSTANCE.clearToken();
		ctx.close();
		ApplicationContextHolder.getInstance().setApplicationContext(null);
	}

	@Test
	public void dispatchesDefaultAndLocalServices() throws Exception {
		// The asynchronous call still hands the service's result back to the caller: 2 + 3 = 5.
		assertEquals(5, ExecutorUtil.asyExecute(Calc.class, "add", new Object[] { 2, 3 }));
		assertEquals(7, ExecutorUtil.synExecute(Calc.class, "add", new Object[] { 3, 4 }));
		assertEquals("hello ann", ExecutorUtil.asyExecuteLocalServiceWithoutSession(IGreeter.class.getName(), "greet", new Object[] { "ann" }));
		assertEquals("hello bob", ExecutorUtil.synExecute(IGreeter.class.getName(), "greet", new Object[] { "bob" }));
		Method greet = IGreeter.class.getMethod("greet", String.class);
		// The Method comes from the interface and is invoked on a fresh Greeter that is not in the
		// context.
		assertEquals("hello cy", ExecutorUtil.asyExecuteLocalServiceWithoutSession(new Greeter(), greet, new Object[] { "cy" }));
		assertEquals("hello di", ExecutorUtil.synExecute(new Greeter(), greet, new Object[] { "di" }));
	}

	@Test
	public void sessionCallOnAClassCarriesTheCallersToken() {
		TokenHolder.INSTANCE.setToken("tok-7");
		// Set on the calling thread; Calc.token returns it from wherever the call runs.
		assertEquals("tok-7", ExecutorUtil.asyExecute(Calc.class, "token", new Object[0]));
	}

	@Test
	public void poolHooksCarryTheCallersClientIpAndPassTheTask() {
		TokenHolder.INSTANCE.setClientIP("10.1.2.3");
		assertEquals("10.1.2.3|true", ExecutorUtil.asyExecute(Calc.class, "worker", new Object[0]));
	}
}
