/*
 * Another stateless EcpRuntimeException subtype whose five constructors each delegate to the
 * parent constructor with the same parameters.
 */
package com.syrotro.ecp.service.exception;

public class EcpInfoException extends EcpRuntimeException {

	private static final long serialVersionUID = -6073929036229876460L;

	public EcpInfoException(String errorCode, String message, Object... messageParams) {
		super(errorCode, message, messageParams);
	}

	public EcpInfoException(String errorCode, String message) {
		super(errorCode, message);
	}
	
	public EcpInfoException(EcpException e) {
		super(e);
	}

	public EcpInfoException(String errorCode, Throwable cause) {
		super(errorCode, cause);
	}

	/**
	 * The cause is chained and the message is filled from messageParams by MessageFormat, e.g.
	 * "row {0}" with 5 gives "row 5".
	 */
	public EcpInfoException(String errorCode, String message, Throwable cause, Object... messageParams) {
		super(errorCode, message, cause, messageParams);
	}
}
