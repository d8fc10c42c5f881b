package com.syrotro.ecp.service.script;

import com.syrotro.ecp.service.exception.ScriptException;
import com.syrotro.ecp.service.log.EcpLogFactory;
import com.syrotro.ecp.service.log.IEcpLog;

import java.util.Iterator;
import java.util.Map;

import bsh.EvalError;
import bsh.Interpreter;

/**
 * java语言脚本执行器（BeanShell）
 */
public class BshEvaluator implements ScriptEvaluator {

	private static final IEcpLog log = EcpLogFactory.getLog(BshEvaluator.class);

	/**
	 * Long-lived interpreter for scripts run without variables; created on first use.
	 */
	private Interpreter interpreter = null;

	public boolean evaluateCondition(String condition, Map<String, Object> context) {
		// A null or blank condition counts as true and is not evaluated.
		if (condition == null || condition.trim().length() == 0) return true;

		// Asking for Boolean turns a number into true when it is non-zero, and a string into true
		// only for "true". A null result fails the cast below.
		Object eval = evaluateExpression(condition, context, Boolean.class);
		try {
			// A null result or an unconvertible type ends here as ScriptException.
			return ((Boolean) eval).booleanValue();
		} catch (Exception e) {
			if (log.isErrorEnabled()) {
				log.error("BshEvaluator -> The result of condition " + condition + " cannot be converted to boolean");
			}
			throw new ScriptException("Result cannot be converted to boolean", e);
		}
	}

	/**
	 * Each call gets a fresh interpreter, so variables never leak between calls. A non-null
	 * resultClass converts the result (see toType).
	 */
	public Object evaluateExpression(String expr, Map<String, Object> context, Class<?> resultClass) {
		return eval(new Interpreter(), expr, context, resultClass);
	}

	private Object eval(Interpreter bsh, String expr, Map<String, Object> context, Class<?> resultClass) {
		try {
			// Variables are set before eval so that the expression can read them by their keys.
			prepareContext(bsh, context);

			if (log.isDebugEnabled()) {
				log.debug("Evaluating java expression:" + expr);
			}
			Object eval = bsh.eval(expr);
			if (resultClass != null) {
				// The conversion sits inside the try, so a ClassCastException also becomes a
				// ScriptException.
				eval = toType(eval, resultClass);
			}
			if (log.isDebugEnabled()) {
				log.debug("BshEvaluator->Java expression " + expr + " is evaluated to " + eval);
			}
			return eval;
		} catch (Exception e) {
			if (log.isErrorEnabled()) {
				log.error("BshEvaluator -> The result of expression " + expr + " can't be evaluated" +
						" - error message=" + e.getMessage(), e);
			}
			// Every failure is rethrown as ScriptException with its cause kept.
			throw new ScriptException("Result cannot be evaluated", e);
		}
	}

	/**
	 * Each map entry becomes a variable in the interpreter, named by its key.
	 */
	private void prepareContext(Interpreter bsh, Map<String, Object> context) throws EvalError {
		// A null context adds no variables.
		if (context == null) return;
		for (Iterator<Map.Entry<String, Object>> iter = context.entrySet().iterator(); iter.hasNext();) {
			Map.Entry<String, Object> me = iter.next();
			bsh.set(me.getKey(), me.getValue());
		}
	}

	/**
	 * Converts a result to the requested type: null and instances pass as they are; String takes
	 * toString(); numeric wrappers take a Number; Boolean takes a Number (non-zero is true) or a
	 * String ("true"). Anything else fails with ClassCastException.
	 */
	private static Object toType(Object value, Class<?> type) {
		if (value == null || type.isInstance(value)) {
			return value;
		}
		if (type == String.class) {
			return value.toString();
		}
		if (value instanceof Number) {
			Number n = (Number) value;
			// For example, 0.5 gives true and 0 gives false. Integer, Long, Short and Byte
			// truncate, so 3.9 gives 3.
			if (type == Boolean.class) return Boolean.valueOf(n.doubleValue() != 0);
			if (type == Integer.class) return Integer.valueOf(n.intValue());
			if (type == Long.class) return Long.valueOf(n.longValue());
			if (type == Double.class) return Double.valueOf(n.doubleValue());
			if (type == Float.class) return Float.valueOf(n.floatValue());
			if (type == Short.class) return Short.valueOf(n.shortValue());
			if (type == Byte.class) return Byte.valueOf(n.byteValue());
		}
		if (value instanceof String && type == Boolean.class) {
			// The comparison ignores case, so "TRUE" is true and "yes" is false.
			return Boolean.valueOf((String) value);
		}
		// For example, "5" requested as Integer is not parsed and fails here.
		return type.cast(value);
	}

	/**
	 * A call with variables uses a fresh interpreter. It cannot see variables that earlier calls
	 * without variables left in the long-lived one.
	 */
	@Override
	public Object execute(String script, Map<String, Object> context) {
		// Without variables, evaluation goes through the long-lived per-instance interpreter
		// instead of a fresh one.
		if (context == null || context.size() == 0)
			return evaluateExpression(script);
		else
			return evaluateExpression(script, context, null);
	}

	/**
	 * Drops the long-lived interpreter with its variables.
	 */
	@Override
	public void release() {
		// The next call without variables builds a new interpreter.
		interpreter = null;
	}

	/**
	 * Reuses this instance's interpreter, so variables from earlier scripts stay visible to later
	 * ones.
	 */
	public Object evaluateExpression(String expr) {
		if (interpreter == null) {
			interpreter = new Interpreter();
		}
		return eval(interpreter, expr, null, null);
	}
}
