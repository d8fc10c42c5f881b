package com.syrotro.ecp.service.executor.engine;

import java.util.Comparator;
import java.util.concurrent.Callable;

/**
 * 该类用于在并发线程池中提供任务的优先级排序
 *
 */
public class TaskComparator implements Comparator<Runnable> {

	/**
	 * Orders tasks by descending priority value, so PRIORITY_HIGHEST (5) runs first and
	 * PRIORITY_LOWEST (1) last; any other pair compares as equal. The subtraction can overflow for
	 * extreme values, for example MIN_VALUE minus 1.
	 */
	public int compare(Runnable task1, Runnable task2) {
		if (task1 instanceof CallableAwareFutureTask && task2 instanceof CallableAwareFutureTask) {
			CallableAwareFutureTask<?> t1 = (CallableAwareFutureTask<?>) task1;
			CallableAwareFutureTask<?> t2 = (CallableAwareFutureTask<?>) task2;
			Callable<?> callable1 = t1.getCallable();
			Callable<?> callable2 = t2.getCallable();
			if (callable1 instanceof ServiceExecution && callable2 instanceof ServiceExecution) {
				ServiceExecution execution1 = (ServiceExecution) callable1;
				ServiceExecution execution2 = (ServiceExecution) callable2;
				return execution2.getPriority() - execution1.getPriority();
			}
		}
		return 0;
	}
}
