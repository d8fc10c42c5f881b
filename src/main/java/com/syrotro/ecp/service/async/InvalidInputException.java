/*
 * Checked exception for an incomplete or inconsistent call description; three preallocated
 * instances cover the cases that IPortableInput.DefaultImpl.validate reports.
 */
package com.syrotro.ecp.service.async;

public class InvalidInputException extends Exception {

	private static final long serialVersionUID = 9028754747545506314L;
	
	/**
	 * Shared instances thrown as they are; each stack trace is captured once, when the class
	 * initializes.
	 */
	public static final InvalidInputException method_missing = new InvalidInputException("method name missing !"); 
	public static final InvalidInputException parameter_typenum_unmatching = new InvalidInputException("parameter types length dose not matching with argument length!"); 
	public static final InvalidInputException target_missing = new InvalidInputException("[target|target class|target class name] missing!");
	
	public InvalidInputException(final String message) {
		super(message);
	}
	
}
