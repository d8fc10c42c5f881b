/*
 * Keeps the Callable passed to FutureTask reachable through getCallable; for the Runnable
 * constructor this is the Executors.callable adapter, not the Runnable itself.
 */
package com.syrotro.ecp.service.executor.engine;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class CallableAwareFutureTask<V> extends FutureTask<V> {
	
	private Callable<V> callable;
	
	public CallableAwareFutureTask(Callable<V> callable) {
		super(callable);
		this.callable = callable;
	}
	
	public CallableAwareFutureTask(Runnable runnable, V result) {
		this(Executors.callable(runnable, result));
	}

	public Callable<V> getCallable() {
		return callable;
	}
}
