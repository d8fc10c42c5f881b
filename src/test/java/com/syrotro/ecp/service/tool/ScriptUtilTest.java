/*
 * Checks the script evaluators that ScriptUtil returns for each ScriptType. The JavaScript one and
 * the BeanShell one (for JAVA) each evaluate conditions, typed expressions and scripts against a
 * variable map. Both must reject broken syntax, and conditions that do not give a boolean, with
 * ScriptException.
 */
package com.syrotro.ecp.service.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import com.syrotro.ecp.service.cons.ScriptType;
import com.syrotro.ecp.service.exception.ScriptException;
import com.syrotro.ecp.service.script.ScriptEvaluator;
import com.syrotro.ecp.service.testsupport.TestHost;

public class ScriptUtilTest {

	@BeforeClass
	public static void host() {
		TestHost.context(null); // error texts are looked up through the host's message source
	}

	/**
	 * Each call builds a new map, so every evaluation starts from the same inputs: qty 3
	 * (Integer), price 2.5 (Double) and name "pen". With these, qty * price is 7.5 and the first
	 * condition is true.
	 */
	private static Map<String, Object> vars() {
		Map<String, Object> vars = new HashMap<String, Object>();
		vars.put("qty", Integer.valueOf(3));
		vars.put("price", Double.valueOf(2.5));
		vars.put("name", "pen");
		return vars;
	}

	@Test
	public void javaScriptEvaluatesConditionsExpressionsAndScripts() {
		ScriptEvaluator js = ScriptUtil.getScriptEvaluator(ScriptType.JAVASCRIPT);
		assertTrue(js.evaluateCondition("qty * price > 7 && name == 'pen'", vars()));
		assertFalse(js.evaluateCondition("qty > 3", vars()));
		// A blank condition counts as true rather than failing.
		assertTrue(js.evaluateCondition(" ", vars()));
		assertEquals("pen:7.5", js.evaluateExpression("name + ':' + qty * price", vars(), String.class));
		// The 7.5 result is converted to the requested Integer as 7, so the fraction is dropped
		// rather than rounded up.
		assertEquals(Integer.valueOf(7), js.evaluateExpression("qty * price", vars(), Integer.class));
		// without variables, scripts share one scope on the evaluator
		js.execute("var total = 40;", null);
		// The result is read through Number because the numeric type the JavaScript engine returns
		// is not fixed here.
		assertEquals(42, ((Number) js.execute("total + 2", null)).intValue());
		assertEquals(7.5, ((Number) js.execute("qty * price", vars())).doubleValue(), 0);
	}

	@Test
	public void beanShellIsTheEvaluatorForJava() {
		ScriptEvaluator java = ScriptUtil.getScriptEvaluator(ScriptType.JAVA);
		assertTrue(java.evaluateCondition("qty * price > 7 && name.equals(\"pen\")", vars()));
		assertEquals("PEN3", java.evaluateExpression("name.toUpperCase() + qty", vars(), String.class));
		// The cast inside the script already gives 7; the evaluator then converts that value to
		// the requested Long.
		assertEquals(Long.valueOf(7), java.evaluateExpression("(int) (qty * price)", vars(), Long.class));
		java.execute("int total = 40;", null);
		// In BeanShell, total declared by the earlier call without variables is still visible
		// here, and 40 + 2 comes back as an int.
		assertEquals(42, java.execute("total + 2", null));
		assertEquals(6, java.execute("qty * 2", vars()));
	}

	@Test
	public void badScriptsAndNonBooleanConditionsFail() {
		// "name" evaluates to the string "pen", which is not a boolean, so the condition must
		// throw.
		assertFails(ScriptType.JAVASCRIPT, "qty +* 2", "name");
		assertFails(ScriptType.JAVA, "qty +* 2", "new Object()");
	}

	/**
	 * Each block passes only when the evaluator throws ScriptException. fail() throws an
	 * AssertionError, which the catch does not take, so a script that runs is reported by its own
	 * text.
	 */
	private static void assertFails(ScriptType type, String badScript, String notBoolean) {
		ScriptEvaluator evaluator = ScriptUtil.getScriptEvaluator(type);
		try {
			evaluator.execute(badScript, vars());
			fail(badScript);
		} catch (ScriptException e) {
			// expected
		}
		try {
			evaluator.evaluateCondition(notBoolean, vars());
			fail(notBoolean);
		} catch (ScriptException e) {
			// expected
		}
	}
}
