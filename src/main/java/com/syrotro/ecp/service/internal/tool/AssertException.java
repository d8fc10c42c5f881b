/*
 * Unchecked exception raised by Assert; fire builds and throws it, so fire never returns normally.
 */
package com.syrotro.ecp.service.internal.tool;

public class AssertException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public AssertException(String error) {
		super(error);
	}

	public final static void fire(String error) throws AssertException {
		throw new AssertException(error);
	}

}
