/*
 * Stateless EcpRuntimeException subtype; each constructor forwards unchanged, so error code
 * lookup, message formatting and toString all come from the parent.
 */
package com.syrotro.ecp.service.exception;

public class EcpWarnException extends EcpRuntimeException {

	/** UID为  -6073929036229876459*/
	private static final long serialVersionUID = -6073929036229876459L;

	public EcpWarnException(String errorCode, String message, Object... messageParams) {
		super(errorCode, message, messageParams);
	}

	public EcpWarnException(String errorCode, String message) {
		super(errorCode, message);
	}
	
	public EcpWarnException(EcpException e) {
		super(e);
	}

	/**
	 * Sets the code and cause but no explicit message, so Throwable derives the message from
	 * cause.toString().
	 */
	public EcpWarnException(String errorCode, Throwable cause) {
		super(errorCode, cause);
	}

	public EcpWarnException(String errorCode, String message, Throwable cause, Object... messageParams) {
		super(errorCode, message, cause, messageParams);
	}
}
