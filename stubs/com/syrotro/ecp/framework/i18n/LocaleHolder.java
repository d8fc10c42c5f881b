/*
 * Stand-in for the platform's framework module (com.syrotro.ecp.framework), which is not available:
 * the current thread's locale, the JVM default when none is set.
 */
package com.syrotro.ecp.framework.i18n;

import java.util.Locale;

public final class LocaleHolder {

	public static final LocaleHolder INSTANCE = new LocaleHolder();

	private final ThreadLocal<Locale> locale = new ThreadLocal<Locale>();

	private LocaleHolder() {
	}

	public Locale getLocale() {
		Locale current = locale.get();
		return current == null ? Locale.getDefault() : current;
	}

	/**
	 * A null locale returns the thread to the JVM default.
	 */
	public void setLocale(Locale newlocale) {
		if (newlocale == null) {
			locale.remove();
		} else {
			locale.set(newlocale);
		}
	}
}
