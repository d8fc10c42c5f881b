/*
 * A timer task that, on each run, hands a history-deletion job to its own single-thread pool, so
 * the timer thread never waits on deletion.
 */
package com.syrotro.ecp.service.executor.log;

import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogRemoveTask extends TimerTask {

	private ExecutorService executorService;
	
	public LogRemoveTask(){
		executorService = Executors.newFixedThreadPool(1);
	}
	
	@Override
	public void run() {
	    executorService.submit(new LogRemoveCallable());
	}
}
