/*
 * Contract for routing a request message and for processing a message that may throw.
 */
package com.syrotro.ecp.service.executor.engine;

import com.syrotro.ecp.service.executor.ServiceMessage;

public interface ServiceDispatcher {

	public ServiceMessage dispatch(ServiceMessage request);
	
	public ServiceMessage doProcess(ServiceMessage response) throws Throwable;
}
