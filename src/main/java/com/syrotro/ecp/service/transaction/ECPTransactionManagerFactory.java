/*
 * Holds a static accessor for an IECPTransactionManager, and its private constructor keeps the
 * class from being instantiated.
 */
package com.syrotro.ecp.service.transaction;

public class ECPTransactionManagerFactory {

	private ECPTransactionManagerFactory() {
	}

	public static IECPTransactionManager getECPTransactionManager() {
		return null;
	}

}
