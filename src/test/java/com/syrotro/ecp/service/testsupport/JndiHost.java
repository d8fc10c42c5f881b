package com.syrotro.ecp.service.testsupport;

import javax.naming.NamingException;

import org.springframework.mock.jndi.SimpleNamingContextBuilder;

/**
 * The host's JNDI, played by Spring's SimpleNamingContextBuilder. JNDI takes one provider per JVM,
 * so the builder is installed once and only switched on and off: while off (after
 * {@link #reset}), lookups go to a factory named by java.naming.factory.initial, if any, else
 * find nothing.
 */
public final class JndiHost {

	private static SimpleNamingContextBuilder builder;

	private JndiHost() {
	}

	/** Switches the host's JNDI on, with no bindings; bind with the returned builder. */
	public static synchronized SimpleNamingContextBuilder activate() throws NamingException {
		// The builder is made once and reused, as JNDI accepts its initial-context builder only
		// once per JVM.
		if (builder == null) {
			builder = new SimpleNamingContextBuilder();
		}
		// Clearing before activation keeps an earlier test's bindings from showing through.
		builder.clear();
		builder.activate();
		return builder;
	}

	/** Removes every binding and switches the host's JNDI off. */
	public static synchronized void reset() {
		// Before any activate there is nothing to reset.
		if (builder != null) {
			builder.clear();
			builder.deactivate();
		}
	}
}
