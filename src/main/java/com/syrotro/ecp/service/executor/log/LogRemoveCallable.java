/*
 * Asks the shared log store handle to delete its history, then reports success.
 */
package com.syrotro.ecp.service.executor.log;

import java.util.concurrent.Callable;

public class LogRemoveCallable implements Callable<Boolean> {

	@Override
	public Boolean call() throws Exception {
		LogStoreHandle.INSTANCE.deleteHistory();
		return true;
	}

}
