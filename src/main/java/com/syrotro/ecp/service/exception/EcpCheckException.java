/*
 * Unchecked EcpRuntimeException subtype with no state of its own; each constructor forwards to the
 * parent constructor of the same shape.
 */
package com.syrotro.ecp.service.exception;

public class EcpCheckException extends EcpRuntimeException {

	private static final long serialVersionUID = -6073929036229876461L;

	public EcpCheckException(String errorCode, String message, Object... messageParams) {
		super(errorCode, message, messageParams);
	}

	/**
	 * Chosen over the varargs form when only two strings are given, so the message stays verbatim
	 * instead of going through MessageFormat.
	 */
	public EcpCheckException(String errorCode, String message) {
		super(errorCode, message);
	}
	
	public EcpCheckException(EcpException e) {
		super(e);
	}

	public EcpCheckException(String errorCode, Throwable cause) {
		super(errorCode, cause);
	}

	public EcpCheckException(String errorCode, String message, Throwable cause, Object... messageParams) {
		super(errorCode, message, cause, messageParams);
	}
}
