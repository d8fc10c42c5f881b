/*
 * Contract for running service messages under a handler: synchronously with a timeout,
 * fire-and-forget, and listing or cancelling queued executions by the id that ServiceExecution
 * provides.
 */
package com.syrotro.ecp.service.executor.engine;

import com.syrotro.ecp.service.executor.ServiceMessage;

import java.util.List;

public interface ServiceExecutor {
	/**
	 * 同步方式调度服务。
	 */
	public ServiceMessage execute(ServiceMessage message, int timeout, ServiceHandler serviceHandler) throws Exception;

	/**
	 * 提交调度服务调用被执行，不能获取处理结果。
	 */
	public void submit(ServiceMessage message, ServiceHandler serviceHandler);

	/**
	 * 该方法用于查看等待执行的服务调用。
	 */
	public List<ServiceExecution> getPendingExecutions();
	
	/**
	 * 该方法用于终止某一个服务请求
	 */
	public boolean cancellExecution(int executionId);
}
