/*
 * Stand-in for the platform's framework module (com.syrotro.ecp.framework), which is not available:
 * thrown when a text is not a date EcpDate can read.
 */
package com.syrotro.ecp.framework.date;

public class EcpDateException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public EcpDateException() {
		super();
	}

	public EcpDateException(String message) {
		super(message);
	}
}
