/*
 * Stand-in for the platform's framework module (com.syrotro.ecp.framework), which is not available:
 * the server's settings, read here from the JVM's system properties.
 */
package com.syrotro.ecp.framework.cons;

public final class ServerProps {

	private ServerProps() {
	}

	public static String getProperty(String key) {
		return System.getProperty(key);
	}

	public static String getProperty(String key, String defaultValue) {
		return System.getProperty(key, defaultValue);
	}
}
