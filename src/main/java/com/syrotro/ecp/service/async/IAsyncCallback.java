/*
 * Non-serializable callback receiving either a result value or the throwable that ended the call.
 */
package com.syrotro.ecp.service.async;

public interface IAsyncCallback {
	public void doCallBack(Object result,Throwable t);
}
