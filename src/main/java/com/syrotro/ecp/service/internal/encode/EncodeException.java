/*
 * Unchecked encoding failure built on EcpRuntimeException, wrapping either an EcpException alone
 * or any cause together with a message.
 */
package com.syrotro.ecp.service.internal.encode;

import com.syrotro.ecp.service.exception.EcpException;
import com.syrotro.ecp.service.exception.EcpRuntimeException;

public class EncodeException extends EcpRuntimeException {

	private static final long serialVersionUID = 1L;

	public EncodeException(EcpException cause) {
		super(cause);
	}
	
	public EncodeException(String message, Throwable cause) {
		super(message, cause);
	}

}
