/*
 * Handle to a pending typed result, checked for completion or fetched with or without a timeout.
 */
package com.syrotro.ecp.service.async;

import com.syrotro.ecp.service.exception.EcpException;

public interface IAsyncResult<T> {

	public boolean isCompleted();
	
	public T getResult() throws EcpException;
	
	public T getResult(long timeout) throws EcpException;
	
}
