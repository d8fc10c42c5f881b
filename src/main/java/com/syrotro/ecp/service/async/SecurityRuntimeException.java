/*
 * Unchecked exception whose message may hold MessageFormat placeholders, filled from the stored
 * params each time getMessage is called.
 */
package com.syrotro.ecp.service.async;

import java.text.MessageFormat;

/** provide convicint exception to throw. */
public class SecurityRuntimeException extends RuntimeException {

	private static final long serialVersionUID = -1525474387607690613L;
	
	/**
	 * Defaults to an empty array, so constructors without params leave the message unformatted.
	 */
	Object[] params = new Object[0];
	
	public SecurityRuntimeException(String msg) {
		super(msg);
	}
	
	public SecurityRuntimeException(String msg,Object [] params) {
		super(msg);
		this.params = params;
	}
	
	public SecurityRuntimeException(Throwable cause) {
		super(cause);
	}
	
	public SecurityRuntimeException(String msg, Throwable cause) {
		super(msg, cause);
	}
	
	public SecurityRuntimeException(String msg,Object [] params,Throwable cause) {
		super(msg,cause);
		this.params = params;
	}
	
	@Override
	public String getMessage() {
		return format(super.getMessage(),params);
	}
	
	
	/** fill message placeholders with params. */ 
	private static String format(String s ,final Object[] params) {
		String message = s;
		if (message == null) {
			return null;
		}
		// With params {"admin"}, the message "user {0} denied" becomes "user admin denied"; a null
		// or empty array returns the text unchanged.
		if (params != null && params.length > 0) {
			message =  new MessageFormat(message).format(params);
		}
		return message;
	}
}
