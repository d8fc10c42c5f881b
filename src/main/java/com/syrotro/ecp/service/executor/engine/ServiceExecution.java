/*
 * Wraps one service message as a Callable for a thread pool, carrying its handler and
 * ServiceContext from the submitting thread to the worker. Priority and execution id come from the
 * message. Cancel and status checks go through the Future stored by setFuture, so that must be set
 * first.
 */
package com.syrotro.ecp.service.executor.engine;

import com.syrotro.ecp.framework.token.TokenHolder;
import com.syrotro.ecp.service.executor.ServiceMessage;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public class ServiceExecution implements Callable<ServiceMessage> {

	private ServiceMessage message;
	private ServiceHandler serviceHandler;
	private ServiceContext serviceContext;
	private Future<ServiceMessage> future;

	/**
	 * 设置tenantId
	 */
	private void setTenant() {
		String tenantId = TokenHolder.INSTANCE.getTenantId();
		if (tenantId != null) {
			message.set(ServiceContext.TENANT_ID_KEY, tenantId);
		}
	}

	/**
	 * Runs on the submitting thread, so the dispatch hook and the tenant id read that thread's
	 * state before the task moves to a worker.
	 */
	public ServiceExecution(ServiceMessage newmessage, ServiceHandler newserviceHandler, ServiceContext newserviceContext) {

		message = newmessage;
		serviceHandler = newserviceHandler;
		serviceContext = newserviceContext;
		ThreadPoolExecutorAopSupport.doBeforeDispatch(message.getProperties());
		setTenant();
	}

	/**
	 * Runs on the worker thread, which first installs the captured context so the handler can read
	 * it.
	 */
	public ServiceMessage call() throws Exception {
		ServiceContext.setContext(serviceContext);
		return serviceHandler.service(message);
	}

	public Future<ServiceMessage> getFuture() {
		return future;
	}

	public void setFuture(Future<ServiceMessage> newfuture) {
		future = newfuture;
	}

	public ServiceMessage getMessage() {
		return message;
	}

	public ServiceContext getServiceContext() {
		return serviceContext;
	}

	public int getExecutionId() {
		return message.hashCode();
	}

	public boolean isCancelled() {
		return future.isCancelled();
	}

	public boolean isDone() {
		return future.isDone();
	}

	public boolean cancel(boolean newmayInterruptIfRunning) {
		return future.cancel(newmayInterruptIfRunning);
	}

	public int getPriority() {
		return message.getPriority();
	}

}
