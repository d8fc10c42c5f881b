/*
 * Declares the callback that receives a call's result or its failure, plus a shared no-op
 * implementation used when no callback is given.
 */
package com.syrotro.ecp.service.async;

import java.io.Serializable;

public interface IAsynCallback extends Serializable {
	public static class NullAsynCallback implements IAsynCallback {

		private static final long serialVersionUID = -3219948856615258903L;
		
		
		/**
		 * Single shared instance; the private constructor keeps it the only one.
		 */
		public static final IAsynCallback INSTANCE = new NullAsynCallback();
		
		private NullAsynCallback() {}

		public void doCallBack(Object result, Throwable t) {}
		
	}
	
	public void doCallBack(Object result,Throwable t);
	
}
