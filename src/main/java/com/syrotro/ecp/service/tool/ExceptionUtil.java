/*
 * Joins the toString of an exception and of each cause in its chain, one per line, each after the
 * first starting with "Caused by: ".
 */
package com.syrotro.ecp.service.tool;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * 异常工具类.
 */
public final class ExceptionUtil implements IEcpToolLogic {
	private ExceptionUtil() {

	}

	/**
	 * 取异常及其全部cause的信息，每层一行，如"java.lang.RuntimeException: a\nCaused by: java.io.IOException: b".
	 */
	public static String getExceptionAllMessage(Throwable throwable) {
		if (throwable == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		Map<Throwable, Boolean> seen = new IdentityHashMap<Throwable, Boolean>();
		// The identity map records each throwable already visited, so a cause chain that loops
		// back ends at the first repeat instead of running forever.
		for (Throwable t = throwable; t != null && seen.put(t, Boolean.TRUE) == null; t = t.getCause()) {
			if (t != throwable) {
				sb.append("\nCaused by: ");
			}
			sb.append(t.toString());
		}
		return sb.toString();
	}
}
