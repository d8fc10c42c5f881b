package com.syrotro.ecp.service.tool.scan;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Classes for ClassUtilScanTest to find: two carry {@link Mark}, one does not. Marked's string
 * concatenation compiles to invokedynamic, which an old javassist cannot read.
 */
public final class ScanFixtures {

	private ScanFixtures() {
	}

	/**
	 * Runtime retention keeps the mark readable through reflection as well as in the class file.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	public @interface Mark {
	}

	@Mark
	public static class Marked {
		public String greet(String who) {
			return "hello " + who;
		}
	}

	@Mark
	public static class AlsoMarked {
	}

	public static class Plain {
	}
}
