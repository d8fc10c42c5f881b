/*
 * Single entry point that runs a service message and returns a message.
 */
package com.syrotro.ecp.service.executor.engine;

import com.syrotro.ecp.service.executor.ServiceMessage;

public interface ServiceHandler {
	public ServiceMessage service(ServiceMessage response) throws Exception;
}
