/*
 * Pairs the Future of a submitted task with the IPortableResult that the task stores. The blocking
 * getters wait on the future and then return that result object, not its value.
 */
package com.syrotro.ecp.service.async;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/** handler of thread asyn operation and result   */
public class ThreadAsynHandler implements IAsynHandler {

	private Future<?> future;
	
	private IPortableResult<?> result;
	
	public void setFuture(final Future<?> future) {
		this.future = future;
	}
	
	public void setResult(final IPortableResult<?> result) {
		this.result = result;
	}
	
	
	/**
	 * Needs setFuture first; waits for the task, then returns the stored result, which stays null
	 * when the caller produced none.
	 */
	public Object getObject() throws Exception {
		future.get();
		return result;
	}

	public Object getObject(final long timeout) throws TimeoutException, Exception {
		future.get(timeout,TimeUnit.MILLISECONDS);
		return result;
	}

	public boolean isCompleted() {
		return future.isDone();
	}
	
	public void cancel() {
		future.cancel(true);
	}
	
	
	
}
