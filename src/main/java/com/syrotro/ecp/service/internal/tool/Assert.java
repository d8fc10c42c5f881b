/*
 * Static assertion and trace helpers: check throws AssertException when a condition is false, and
 * trace prints only when output is enabled. Both switches are shared static state, so toggling one
 * affects every caller in the JVM.
 */
package com.syrotro.ecp.service.internal.tool;

public class Assert {
	/**
	 * Off by default, so every trace overload stays silent until setEnableOutput(true) is called.
	 */
	private static boolean enableOutput = false;
	private static boolean enableCheck = true;

	public static void fire(String msg) {
		AssertException.fire(msg);
	}

	public static void check(boolean condition) {
		if(enableCheck) {
			if(!condition)
				AssertException.fire("断言失败");
		}
	}

	public static void check(boolean condition, String errorString) {
		if(enableCheck) {
			if(!condition)
				AssertException.fire(errorString);
		}
	}

	/**
	 * Null-check overload that fails with the default message when obj is null.
	 */
	public static void check(Object obj) {
		check(obj != null);
	}

	public static void fail() {
		check(false);
	}

	public static void trace(String message) {
		if(enableOutput)
			System.out.println(message);
	}

	public static void trace(Object obj) {
		if(enableOutput)
			System.out.println(obj);
	}

	public static void trace(Exception ex) {
		if(enableOutput)
			ex.printStackTrace();
	}

	public static void trace(Throwable e) {
		if(enableOutput)
			e.printStackTrace();
	}

	public static boolean isEnableAssert() {
		return enableCheck;
	}

	public static boolean isEnableOutput() {
		return enableOutput;
	}

	public static void setEnableAssert(boolean b) {
		enableCheck = b;
	}

	public static void setEnableOutput(boolean b) {
		enableOutput = b;
	}

}
