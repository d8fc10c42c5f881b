/*
 * Runs each service message straight on the calling thread, with no queue or pool.
 */
package com.syrotro.ecp.service.executor.engine;

import com.syrotro.ecp.service.executor.ServiceMessage;
import com.syrotro.ecp.service.executor.SystemException;

import java.util.Collections;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A ServiceExecutor that runs the service directly on the calling thread.
 *
 */
public class SingleServiceExecutor implements ServiceExecutor {

	private Log log = LogFactory.getLog(getClass());


	@Override
	public ServiceMessage execute(ServiceMessage message, int newtimeout, ServiceHandler serviceHandler)
			throws Exception {

		// The timeout is ignored; the caller blocks until the handler returns.
		return serviceHandler.service(message);
	}

	@Override
	public void submit(ServiceMessage message, ServiceHandler serviceHandler) {
		try {
			serviceHandler.service(message);
		} catch (Exception e) {
			if (log.isErrorEnabled()) {
				log.error("Execution failed!", e);
			}
			// Failures are logged and then rethrown wrapped in SystemException, so submit does not
			// hide them from its caller.
			throw new SystemException(e);
		}
	}

	@Override
	public List<ServiceExecution> getPendingExecutions() {
		return Collections.emptyList();
	}
	
	@Override
	public boolean cancellExecution(int executionId) {
		// Nothing is ever queued here, so any id reports true without doing anything.
		return true;
	}

}
