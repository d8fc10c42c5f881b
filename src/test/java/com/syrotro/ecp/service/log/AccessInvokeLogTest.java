/*
 * Checks the access log and the method-invoke log through the text LogCapture collects. The access
 * log writes the request id from LogContextHolder and its fields joined with '|' on the
 * http-access logger. The invoke log hands out numeric tokens from start. When a root call lasts
 * at least syrotro.http.maxInvokeTime milliseconds, the invoke log writes each start entry of that
 * call and the root's end entry as '^'-separated fields; a root call under the threshold writes
 * nothing. tearDown also clears the log context.
 */
package com.syrotro.ecp.service.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;

public class AccessInvokeLogTest {

	/**
	 * System property holding the slow-call threshold in milliseconds.
	 */
	private static final String MAX_INVOKE_TIME = "syrotro.http.maxInvokeTime";

	@Rule
	public LogCapture logged = new LogCapture();

	private final IEcpInvokeLog invokeLog = EcpLogFactory.getInvokeLog(AccessInvokeLogTest.class);

	@After
	public void tearDown() {
		LogContextHolder.INSTANCE.clearLogContext();
		// The threshold is kept in a static field: one root call puts the default back.
		System.setProperty(MAX_INVOKE_TIME, "1000");
		invokeLog.end(invokeLog.start("reset", "reset"), "reset", "reset");
		System.clearProperty(MAX_INVOKE_TIME);
	}

	@Test
	public void accessLogJoinsFieldsOnOneLogger() {
		// A context whose first value, req-9, prefixes each access line below.
		LogContextHolder.INSTANCE.setLogContext(new TestLogContext("req-9", null, null, null));
		// Array fields are joined with '|' after the request id: req-9|GET|/a|200.
		EcpLogFactory.getAccessLog(String.class).info(new String[] {"GET", "/a", "200"});
		// Looking a logger up by class or by name writes to the same http-access logger.
		EcpLogFactory.getAccessLog("other").warn("plain");
		String text = logged.text();
		assertTrue(text, text.contains("INFO http-access - req-9|GET|/a|200"));
		assertTrue(text, text.contains("WARN http-access - req-9|plain"));
	}

	@Test
	public void slowRootCallWritesEveryEntry() throws Exception {
		// 40 ms threshold; the root call below sleeps 60 ms to pass it.
		System.setProperty(MAX_INVOKE_TIME, "40");
		String root = invokeLog.start("SERVICE", "order.save");
		String child = invokeLog.start("SQL", "insert order");
		invokeLog.end(child, "SQL", "insert order done");
		Thread.sleep(60);
		invokeLog.end(root, "SERVICE", "order.save done");

		String text = logged.text();
		assertTrue(text, text.contains("INFO method-invoke - "));
		String thread = Thread.currentThread().getId() + "^" + Thread.currentThread().getName() + "^";
		// Root start entry: thread id, thread name, one further field, category, null, token,
		// null, text, and an elapsed time of 0.
		assertTrue(text, Pattern.compile(Pattern.quote(thread) + "[^^]+\\^SERVICE\\^null\\^" + root + "\\^null\\^order\\.save\\^0")
				.matcher(text).find());
		assertTrue(text, text.contains("^SQL^null^" + child + "^null^insert order^0"));
		// The child's end entry is not written, only its start entry.
		assertFalse(text, text.contains("insert order done"));
		Matcher end = Pattern.compile("\\^SERVICE\\^null\\^" + root + "\\^null\\^order\\.save done\\^(\\d+)").matcher(text);
		assertTrue(text, end.find());
		// The elapsed time on the root's end entry is at least the 40 ms threshold.
		assertTrue(Long.parseLong(end.group(1)) >= 40);
	}

	@Test
	public void fastRootCallDoesNotHideTheNextSlowOne() throws Exception {
		System.setProperty(MAX_INVOKE_TIME, "40");
		// Under the threshold, so neither entry of this call is written.
		invokeLog.end(invokeLog.start("SERVICE", "fast"), "SERVICE", "fast done");
		String slow = invokeLog.start("SERVICE", "slow");
		Thread.sleep(60);
		invokeLog.end(slow, "SERVICE", "slow done");
		String text = logged.text();
		assertFalse(text, text.contains("fast"));
		assertTrue(text, text.contains("^" + slow + "^null^slow done^"));
	}

	@Test
	public void categoryLinesAndTokens() {
		invokeLog.warn("CACHE", "miss");
		assertTrue(logged.text(), logged.text().contains("WARN method-invoke - "));
		// warn writes a single line at WARN, with a fresh numeric token and an elapsed time of 0.
		assertTrue(logged.text(), Pattern.compile("\\^CACHE\\^null\\^\\d+\\^null\\^miss\\^0").matcher(logged.text()).find());
		String a = invokeLog.start("X", "a");
		String b = invokeLog.start("X", "b");
		// Tokens are numeric strings, distinct for each start.
		assertTrue(a.matches("\\d+") && !a.equals(b));
		invokeLog.end(a, "X", "a done");
	}
}
