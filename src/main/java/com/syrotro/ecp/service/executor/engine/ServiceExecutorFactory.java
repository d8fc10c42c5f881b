/*
 * Hands out either one shared executor or a new pooled executor per call.
 */
package com.syrotro.ecp.service.executor.engine;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 创建并返回ServiceExecutor
 * 
 *
 */
public final class ServiceExecutorFactory {
	
	private static final int CORE_POOL_SIZE = 5;
	private static final int MAX_POOL_SIZE = 10;
	public static final int MAX_TIMEOUT = 3600;

	private ServiceExecutorFactory(){
	}
	
    private static final DefaultServiceExecutor DEFAULT_EXECUTOR =new DefaultServiceExecutor();

    public static ServiceExecutor createExecutor(){
    	// Each call resets the shared executor's default timeout to MAX_TIMEOUT, 3600.
    	DEFAULT_EXECUTOR.setDefaultTimeout(MAX_TIMEOUT);
        return DEFAULT_EXECUTOR;
    }

    public static ServiceExecutor newExecutor(){
        DefaultServiceExecutor executor = new DefaultServiceExecutor();
        // Waiting tasks are ordered by TaskComparator, higher priority first. MAX_POOL_SIZE serves
        // only as the queue's initial capacity, since that queue grows as needed. Idle threads are
        // kept for 3600 seconds.
        executor.setExecutor(new PausableThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 3600, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(MAX_POOL_SIZE, new TaskComparator())));
        return executor;
    }

}
