/*
 * Adds no state to EcpRuntimeException; every constructor passes its arguments straight to the
 * parent, so only its type sets it apart when caught.
 */
package com.syrotro.ecp.service.exception;

public class EcpDaoException extends EcpRuntimeException {

	/** UID为  -3597955185309284691*/
	private static final long serialVersionUID = -3597955185309284691L;

	public EcpDaoException(String errorCode, String message, Object... messageParams) {
		super(errorCode, message, messageParams);
	}

	public EcpDaoException(String errorCode, String message) {
		super(errorCode, message);
	}
	
	/**
	 * Keeps no code of its own; getErrorCode later reads it from the wrapped exception.
	 */
	public EcpDaoException(EcpException e) {
		super(e);
	}

	public EcpDaoException(String errorCode, Throwable cause) {
		super(errorCode, cause);
	}

	public EcpDaoException(String errorCode, String message, Throwable cause, Object... messageParams) {
		super(errorCode, message, cause, messageParams);
	}
}
