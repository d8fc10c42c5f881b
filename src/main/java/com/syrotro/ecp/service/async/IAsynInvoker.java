package com.syrotro.ecp.service.async;

/**  suport a asynchronous actor call */
public interface IAsynInvoker {

	/**
	 * Returns at once with a handler. The callback runs on a worker thread after the call ends.
	 */
	public IAsynHandler call(final IPortableInput input,final IAsynCallback callback);
	
}
