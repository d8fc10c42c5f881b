/*
 * A ThreadPoolExecutor that wraps submitted tasks in CallableAwareFutureTask instead of
 * FutureTask, and that calls ThreadPoolExecutorAopSupport before and after each task runs. Only
 * the submit methods go through newTaskFor. A Runnable passed directly to execute reaches the
 * hooks unwrapped.
 */
package com.syrotro.ecp.service.executor.engine;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 服务执行线程池：任务包装为CallableAwareFutureTask(供TaskComparator按优先级排序)，
 * 执行前后调用ThreadPoolExecutorAopSupport传递线程上下文
 */
public class PausableThreadPoolExecutor extends ThreadPoolExecutor {

	public PausableThreadPoolExecutor(int corePoolSize, int maximumPoolSize,
			long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
	}

	@Override
	protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
		return new CallableAwareFutureTask<T>(callable);
	}

	@Override
	protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
		return new CallableAwareFutureTask<T>(runnable, value);
	}

	@Override
	protected void beforeExecute(Thread t, Runnable r) {
		// The superclass hook runs first, then the context hook, on the worker thread just before
		// the task runs.
		super.beforeExecute(t, r);
		ThreadPoolExecutorAopSupport.doBeforeExecute(t, r);
	}

	@Override
	protected void afterExecute(Runnable r, Throwable t) {
		super.afterExecute(r, t);
		// For tasks made through submit, an exception is held inside the future, so t here is null
		// even when the task failed.
		ThreadPoolExecutorAopSupport.doAfterExecute(r, t);
	}
}
