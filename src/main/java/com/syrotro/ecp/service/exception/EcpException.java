/*
 * Checked base exception that carries a string error code beside a message built with
 * MessageFormat. When no code was set, getErrorCode borrows one from an Ecp cause and caches it,
 * and toString prints only the message.
 */
package com.syrotro.ecp.service.exception;

import java.text.MessageFormat;

public class EcpException extends Exception {

	private static final long serialVersionUID = 1L;

	private String errorCode; // 错误编码
	
	public EcpException(String errorCode, String message, Object... messageParams) {
		super(MessageFormat.format(message, messageParams));
		this.errorCode = errorCode;
	}
	
	/**
	 * Leaves errorCode null, and Throwable copies the wrapped exception's toString() as the
	 * message, which here is that exception's own message.
	 */
	public EcpException(EcpException e) {
		super(e);
	}

	public EcpException(String errorCode, Throwable cause) {
		super(cause);
		this.errorCode = errorCode;
	}

	public EcpException(String errorCode, String message, Throwable cause, Object... messageParams) {
		super(MessageFormat.format(message, messageParams), cause);
		this.errorCode = errorCode;
	}

	/**
	 * Recurses through nested EcpException or EcpRuntimeException causes until one has a code; the
	 * result stays null if none does.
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
