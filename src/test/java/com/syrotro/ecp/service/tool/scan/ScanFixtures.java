package com.syrotro.ecp.service.tool.scan;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Classes for ClassUtilScanTest to find: two carry {@link Mark}, one does not. */
public final class ScanFixtures {

	private ScanFixtures() {
	}

	@Retention(RetentionPolicy.RUNTIME)
	public @interface Mark {
	}

	@Mark
	public static class Marked {
	}

	@Mark
	public static class AlsoMarked {
	}

	public static class Plain {
	}
}
