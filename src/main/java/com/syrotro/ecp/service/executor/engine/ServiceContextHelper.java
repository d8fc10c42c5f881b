/*
 * Binds a fresh ServiceContext to the current thread and later clears that binding. The message
 * argument is not read, so each context starts empty.
 */
package com.syrotro.ecp.service.executor.engine;

import com.syrotro.ecp.service.executor.ServiceMessage;

public final class ServiceContextHelper {
	private ServiceContextHelper() {
	}

	public static ServiceContext buildServiceContext(ServiceMessage message) {
		ServiceContext serviceContext = new ServiceContext();
		ServiceContext.setContext(serviceContext);
		return serviceContext;
	}

	public static void cleanServiceContext() {
		ServiceContext.setContext(null);
	}
}
