/*
 * Holds one process-wide cached thread pool for asynchronous calls, created when the class loads
 * and returned to every caller. New threads are named async-invoker-N from a shared counter and
 * marked as daemon threads.
 */
package com.syrotro.ecp.service.async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 异步调用共用的线程池：按需建线程、空闲回收，守护线程不阻止JVM退出
 */
public final class ExecutorServiceCache {

	private static final AtomicInteger THREAD_NUMBER = new AtomicInteger();

	private static final ExecutorService EXECUTOR_SERVICE = Executors
			.newCachedThreadPool(new ThreadFactory() {
				public Thread newThread(Runnable r) {
					// incrementAndGet gives each thread a distinct number, starting at 1.
					Thread t = new Thread(r, "async-invoker-" + THREAD_NUMBER.incrementAndGet());
					t.setDaemon(true);
					return t;
				}
			});

	private ExecutorServiceCache() {

	}

	public static ExecutorService getExecutorService() {
		return EXECUTOR_SERVICE;
	}
}
