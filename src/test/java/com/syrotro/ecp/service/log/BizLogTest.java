/*
 * Checks the business log: the bizlogenabled system property drives isBizLogEnabled, bizStart
 * pairs argument names with values and writes them as JSON, bizLog appends its values as a JSON
 * array, and bizEnd writes the elapsed time and the result. tearDown clears the property.
 */
package com.syrotro.ecp.service.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;

public class BizLogTest {

	@Rule
	public LogCapture logged = new LogCapture();

	private final IEcpLog log = EcpLogFactory.getLog(BizLogTest.class);

	@After
	public void tearDown() {
		System.clearProperty("bizlogenabled");
	}

	@Test
	public void businessLogWritesTemplatedLinesWithJson() {
		// Upper-case TRUE enables it, while "yes" below does not.
		System.setProperty("bizlogenabled", "TRUE");
		if (log.isBizLogEnabled()) {
			// Names pair with arguments by position, giving "id":7 and "tags":["a","b"].
			log.bizStart("save", new String[] {"id", "tags"}, 7, Arrays.asList("a", "b"));
			log.bizLog("checked", "ok", 3);
			log.bizEnd("save", Arrays.asList("saved"));
		}
		String text = logged.text();
		assertTrue(text, text.contains("<bizLog cl=\"BizLogTest.save\">save start,parameters:[ps]{"));
		assertTrue(text, text.contains("\"id\":7") && text.contains("\"tags\":[\"a\",\"b\"]"));
		assertTrue(text, text.contains("<bizLog>checked[\"ok\",3]</bizLog>"));
		// The elapsed time varies between runs, so this line is matched with a pattern.
		assertTrue(text, Pattern.compile("<bizLog cl=\"BizLogTest.save\">save end\\. used time: \\[t\\]\\d+\\[/t\\] ,"
				+ "result:\\[r\\]\\[\"saved\"\\]\\[/r\\]</bizLog>").matcher(text).find());
	}

	@Test
	public void switchAndPlaceholders() {
		assertFalse(log.isBizLogEnabled());
		System.setProperty("bizlogenabled", "yes");
		assertFalse(log.isBizLogEnabled());

		// Written although isBizLogEnabled is false, since only the caller consults the switch;
		// two names with one argument give name the placeholder text.
		log.bizStart("find", new String[] {"id", "name"}, 1);
		// A null argument array writes the placeholder in place of the whole parameter block, and
		// a null result writes "void or null".
		log.bizStart("list", null);
		log.bizEnd("list", null);
		String text = logged.text();
		assertTrue(text, text.contains("\"name\":\"日志记录时没有传入相应的参数\""));
		assertTrue(text, text.contains("list start,parameters:[ps]日志记录时没有传入相应的参数[/ps]"));
		assertTrue(text, text.contains("result:[r]void or null[/r]"));
	}
}
