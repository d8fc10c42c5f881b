/*
 * Checks what the application logger prints to standard error, which the LogCapture rule collects
 * for each test. Every line carries the current log context's key before a "|". A start and end
 * pair adds an elapsed-time line. Calls that pass numbers produce "^"-separated records whose
 * third field, the layer, depends on the registered thread info and on the "xncs" property.
 * tearDown resets every holder and property that a test touches, so one test's context cannot
 * prefix another test's lines.
 */
package com.syrotro.ecp.service.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.springframework.aop.framework.ProxyFactory;
import org.springframework.context.support.GenericApplicationContext;

import com.syrotro.ecp.framework.i18n.LocaleHolder;
import com.syrotro.ecp.service.testsupport.TestHost;

public class EcpLogTest {

	@Rule
	public LogCapture logged = new LogCapture();

	/**
	 * Named after this class, so the assertions can match the class name printed between the level
	 * and the " - ".
	 */
	private final IEcpLog log = EcpLogFactory.getLog(EcpLogTest.class);

	@After
	public void tearDown() {
		LogContextHolder.INSTANCE.clearLogContext();
		LogThreadUtil.clearThreadInfo();
		LocaleHolder.INSTANCE.setLocale(null);
		// testLayer sets this property, and while it stays set the layer of later records changes
		// from 0.
		System.clearProperty("xncs");
	}

	@Test
	public void applicationLogWritesKeyedTimedLines() {
		// Only the key matters for these lines; IP, user and locale are left null.
		LogContextHolder.INSTANCE.setLogContext(new TestLogContext("req-1", null, null, null));
		log.info("hello");
		log.start("load");
		log.end("loaded");
		// Expected as "req-1|42^S^0^call": the number, the string, layer 0 because no thread info
		// is registered, then the message.
		log.info("call", 42L, "S");
		log.error("boom", new IllegalStateException("why"));
		// A system logger named by a plain string still takes the key from the same context.
		EcpLogFactory.getSystemLog("sys.Boot").warn("up");

		String text = logged.text();
		assertTrue(text, text.contains("INFO " + EcpLogTest.class.getName() + " - req-1|hello"));
		assertTrue(text, text.contains("req-1|load") && text.contains("req-1|loaded"));
		// The pattern accepts any millisecond count, because the elapsed time between start and
		// end is not fixed.
		assertTrue(text, Pattern.compile("req-1\\|此次操作所用时为：\\d+毫秒").matcher(text).find());
		assertTrue(text, text.contains("req-1|42^S^0^call"));
		assertTrue(text, text.contains("ERROR " + EcpLogTest.class.getName() + " - req-1|boom")
				&& text.contains("java.lang.IllegalStateException: why"));
		assertTrue(text, text.contains("WARN sys.Boot - req-1|up"));
	}

	@Test
	public void longMessagesAreCutToTheDefaultLengthBeforeTheKey() {
		// ecp.log.length is read once per JVM; no test sets it, so the default 10240 applies.
		LogContextHolder.INSTANCE.setLogContext(new TestLogContext("k", null, null, null));
		StringBuilder message = new StringBuilder();
		for (int i = 0; i < 12000; i++) {
			message.append('x');
		}
		// 12000 characters go in; the group after "k|" must hold exactly 10240 of them, so the
		// "k|" prefix is not counted toward the limit.
		log.info(message.toString());
		Matcher m = Pattern.compile("k\\|(x+)").matcher(logged.text());
		assertTrue(m.find());
		assertEquals(10240, m.group(1).length());
	}

	@Test
	public void endTimesTheLatestStart() throws Exception {
		log.start("outer");
		Thread.sleep(50);
		log.start("inner");
		log.end("inner");
		log.end("outer");
		// An end with no open start still prints a timing line; the test expects it to report 0.
		log.end("no start");
		Matcher m = Pattern.compile("此次操作所用时为：(\\d+)毫秒").matcher(logged.text());
		long[] times = new long[3];
		for (int i = 0; i < 3; i++) {
			assertTrue(m.find());
			times[i] = Long.parseLong(m.group(1));
		}
		// Lines appear in end order (inner, outer, no start); outer spans the 50 ms sleep, and
		// inner cannot exceed it, so each end times the most recent open start.
		assertTrue(times[1] >= 50 && times[0] <= times[1]);
		assertEquals(0, times[2]);
	}

	@Test
	public void layerCodeCountsTheFramesFromTheRootService() {
		GenericApplicationContext ctx = TestHost.context(c -> c.registerBean("layerService", ILayerService.class,
				() -> (ILayerService) new ProxyFactory(new LayerService(log)).getProxy()));
		try {
			// Marks the service interface as the root frame; with it registered, the call logged
			// from inner() inside call() is expected as layer 2.
			LogThreadUtil.addThreadInfo(ILayerService.class.getName());
			ctx.getBean(ILayerService.class).call();
			LogThreadUtil.clearThreadInfo();
			// With thread info cleared, the layer field falls back to 0; with no string argument
			// the second field reads "L".
			log.info("after", 2L);
			System.setProperty("xncs", "true");
			// With "xncs" set to true, the same call is expected to carry 66 in the layer field
			// instead of 0.
			log.info("multi", 3L);
		} finally {
			ctx.close();
		}
		String text = logged.text();
		assertTrue(text, text.contains("1^L^2^in service"));
		assertTrue(text, text.contains("2^L^0^after"));
		assertTrue(text, text.contains("3^L^66^multi"));
	}

	@Test
	public void logContextIsPerThreadWithFallbacks() throws Exception {
		LocaleHolder.INSTANCE.setLocale(Locale.GERMAN);
		// With no log context set, the holder takes the locale from LocaleHolder and uses the JVM
		// default time zone.
		assertEquals(Locale.GERMAN, LogContextHolder.INSTANCE.getLocale());
		assertEquals(TimeZone.getDefault(), LogContextHolder.INSTANCE.getTimeZone());
		assertNull(LogContextHolder.INSTANCE.getUserId());

		LogContextHolder.INSTANCE.setLogContext(new TestLogContext("k", "10.0.0.1", "u1", null));
		assertEquals(Locale.GERMAN, LogContextHolder.INSTANCE.getLocale());
		// Once a context is set, its null time zone is returned as is and does not fall back to
		// the default.
		assertNull(LogContextHolder.INSTANCE.getTimeZone());
		assertEquals("10.0.0.1", LogContextHolder.INSTANCE.getIp());
		// Starting from "unset" makes the null check fail if the other thread never ran.
		AtomicReference<Object> other = new AtomicReference<Object>("unset");
		Thread t = new Thread(() -> other.set(LogContextHolder.INSTANCE.getUniqueKey()));
		t.start();
		t.join(10000);
		// The other thread sees no key, so a context belongs only to the thread that set it.
		assertNull(other.get());

		LogContextHolder.INSTANCE.setLogContext(new TestLogContext("k", null, null, Locale.FRENCH));
		// A locale set in the context wins over the one in LocaleHolder.
		assertEquals(Locale.FRENCH, LogContextHolder.INSTANCE.getLocale());
		LogContextHolder.INSTANCE.clearLogContext();
		assertNull(LogContextHolder.INSTANCE.getUniqueKey());
	}

	/**
	 * Public interface so that ProxyFactory can build a JDK proxy, and the bean can be looked up
	 * by type.
	 */
	public interface ILayerService {
		void call();
	}

	static class LayerService implements ILayerService {
		private final IEcpLog log;

		LayerService(IEcpLog log) {
			this.log = log;
		}

		public void call() {
			inner();
		}

		/**
		 * Adds one extra frame under call(), which gives the layer count of 2 that the test
		 * expects.
		 */
		private void inner() {
			log.info("in service", 1L);
		}
	}
}
