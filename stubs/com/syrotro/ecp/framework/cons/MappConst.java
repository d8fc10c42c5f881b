/*
 * Stand-in for the platform's framework module (com.syrotro.ecp.framework), which is not available:
 * the default HTTP timeouts (milliseconds, the same as tool/MappUtil's own) for calls between
 * services, and this instance's port from the "server.port" system property.
 */
package com.syrotro.ecp.framework.cons;

public final class MappConst {

	public static final int HTTP_CONNECT_TIMEOUT = 2000;

	public static final int HTTP_READ_TIMEOUT = 3600000;

	private MappConst() {
	}

	/**
	 * @return the port in -Dserver.port, 0 when it is missing or not a number
	 */
	public static int getServerPort() {
		String port = System.getProperty("server.port");
		if (port == null) {
			return 0;
		}
		try {
			return Integer.parseInt(port.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
