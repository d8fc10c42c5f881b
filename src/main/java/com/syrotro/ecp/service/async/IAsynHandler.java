package com.syrotro.ecp.service.async;

import java.util.concurrent.TimeoutException;

public interface IAsynHandler {
	
	/** is thread been complete */
	public boolean isCompleted();
		
	/** block method, if thread not finish, it will block the caller thread */
	public Object getObject() throws Exception;
	
	/** @param timeout milliseconds , block should be only in [0,timeout) milliseconds.*/
	public Object getObject(long timeout) throws TimeoutException, Exception;
	
}
