/*
 * Unchecked counterpart of EcpException, with the same error code field, MessageFormat-based
 * messages, lazy code lookup through the cause and message-only toString, plus a two-string
 * constructor that skips formatting.
 */
package com.syrotro.ecp.service.exception;

import java.text.MessageFormat;

public class EcpRuntimeException extends RuntimeException {

	/** UID为  -3205107025741677315*/
	private static final long serialVersionUID = -3205107025741677315L;

	private String errorCode; // 错误编码

	/**
	 * Parameters are substituted by MessageFormat, e.g. "{0} of {1}" with 3 and 7 yields "3 of 7";
	 * single quotes in the pattern act as MessageFormat quoting.
	 */
	public EcpRuntimeException(String errorCode, String message, Object... messageParams) {
		super(MessageFormat.format(message, messageParams));
		this.errorCode = errorCode;
	}

	public EcpRuntimeException(String errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public EcpRuntimeException(EcpException e) {
		super(e);
	}

	public EcpRuntimeException(String errorCode, Throwable cause) {
		super(cause);
		this.errorCode = errorCode;
	}

	public EcpRuntimeException(String errorCode, String message, Throwable cause, Object... messageParams) {
		super(MessageFormat.format(message, messageParams), cause);
		this.errorCode = errorCode;
	}

	/**
	 * On the first call, a null code is filled from an EcpException or EcpRuntimeException cause
	 * and cached; any other cause leaves it null.
	 */
	public String getErrorCode() {
		if (this.errorCode == null) {
			Throwable cause = this.getCause();
			if (cause != null && cause instanceof EcpException) {
				this.errorCode = ((EcpException) cause).getErrorCode();
			}else if(cause != null && cause instanceof EcpRuntimeException) {
				this.errorCode = ((EcpRuntimeException) cause).getErrorCode();
			}
		}
		return errorCode;
	}

	@Override
	public String getMessage() {
		return super.getMessage();
	}
	
	public String toString(){
        String s = getClass().getName();
        String message = getLocalizedMessage();
        return (message != null) ? message : s;
    }

}
