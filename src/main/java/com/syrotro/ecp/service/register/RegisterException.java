package com.syrotro.ecp.service.register;

/**
 * Unchecked failure while building the objects of an extension point.
 */
public class RegisterException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * The message comes from the cause's toString, or is null when the cause is null.
	 */
	public RegisterException(Throwable cause) {
		super(cause);
	}
}
