/*
 * Single-method contract whose implementers increment a count on each call.
 */
package com.syrotro.ecp.service.datasource;

public interface IDataSourceMonitor {
	public void incrementCount();
}
