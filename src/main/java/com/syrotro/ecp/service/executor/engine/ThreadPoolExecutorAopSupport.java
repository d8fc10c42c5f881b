/*
 * Runs a list of pluggable handlers around tasks given to a thread pool: before dispatch, before a
 * worker runs a task, and after it ends. The list is loaded once in the static initializer and cut
 * down to enabled handlers. A null list turns every hook into an immediate return. Each hook
 * passes the task's message property map to each handler in list order, and the overloads without
 * a map take it out of the Runnable through getMessageProperties.
 */
package com.syrotro.ecp.service.executor.engine;

import com.syrotro.ecp.framework.util.ClassUtil;
import com.syrotro.ecp.service.executor.ServiceMessage;
import com.syrotro.ecp.service.executor.SystemException;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThreadPoolExecutorAopSupport {
	private static final Logger LOG = LoggerFactory.getLogger(ThreadPoolExecutorAopSupport.class);
	private static final String WARN_MSG = "线程池内的异常将导致线程变量传递及清理机制运行失效，为保证业务完整性，框架已主动结束当前子线程，外层主线程将表现出长时间没有响应，并在超时时间到达到后报错.";
	/**
	 * Shared by all hooks and written only by loadRoundHandlers during class initialization; null
	 * means no enabled handler.
	 */
	private static List<IThreadPoolAopHandler> aopHandlers;
	
	static{
		loadRoundHandlers();
	}
	
	private static void loadRoundHandlers(){
		List<IThreadPoolAopHandler> regHandlers = ClassUtil.findObjectByInterface(IThreadPoolAopHandler.class);
		if(regHandlers==null||regHandlers.size()==0){
			aopHandlers = null;
		}else{
			Iterator<IThreadPoolAopHandler> iterator = regHandlers.iterator();
			
			while(iterator.hasNext()){
				IThreadPoolAopHandler handler = iterator.next();
				// Disabled handlers are removed through the iterator while walking the list. If
				// none are left, the field is set to null, the same as finding none.
				if(!handler.enabled()){
					iterator.remove();
				}
			}
			
			if(regHandlers.size()==0){
				aopHandlers = null;
			}else{
				aopHandlers = regHandlers;
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	private static Map<String, Object> getMessageProperties(Runnable runnable){
		// Only a CallableAwareFutureTask is understood. Its ServiceExecution is looked for first
		// in the callable's field named val$task, then as the callable itself. Any other Runnable
		// ends in a logged SystemException.
		if(runnable instanceof CallableAwareFutureTask<?>){
			CallableAwareFutureTask<ServiceMessage> futureTask = (CallableAwareFutureTask<ServiceMessage>)runnable;
			
			Object wrappedTask = ClassUtil.getFieldValue(futureTask.getCallable(), "val$task");
			if(wrappedTask instanceof ServiceExecution){
				return ((ServiceExecution)wrappedTask).getMessage().getProperties();
			}else if(futureTask.getCallable() instanceof ServiceExecution){
				return ((ServiceExecution)futureTask.getCallable()).getMessage().getProperties();
			}
		}
		//不应该的情况
		SystemException exception = new SystemException("执行getMessageProperties失败：未找到线程上下文属性集."+"runable="+runnable);
		if(LOG.isErrorEnabled()){
			LOG.error("", exception);
		}
		throw exception;
	}
	
	public static void doBeforeDispatch(Map<String, Object> messageProps){
		if(aopHandlers==null) return;
		
		for(IThreadPoolAopHandler handler : aopHandlers){
			try{
				handler.beforeDispatch(messageProps);
			}catch(Throwable e){
				if(LOG.isErrorEnabled()){
					LOG.error("执行"+handler.getClass().getName()+".doBeforeDispatch失败. messageProps=" + messageProps, e);
				}
			}
		}
	}
	
	public static void doBeforeExecute(Thread t, Runnable r, Map<String, Object> messageProps){
		if(aopHandlers==null) return;
		
		for(IThreadPoolAopHandler handler : aopHandlers){
			try{
				handler.beforeExecute(t, r, messageProps);
			}catch(Throwable e){
				if(LOG.isErrorEnabled()){
					LOG.error("执行"+handler.getClass().getName()+".doBeforeExecute失败. messageProps=" + messageProps+". "+WARN_MSG, e);
				}
				// Unlike dispatch, a failing handler here stops the loop. Later handlers are
				// skipped, and the SystemException, logged with WARN_MSG, reaches the worker
				// thread.
				throw new SystemException(e);
			}
		}
	}
	
	public static void doBeforeExecute(Thread t, Runnable r){
		// This check comes first so that getMessageProperties, which throws for unknown Runnables,
		// never runs when there are no handlers.
		if(aopHandlers==null) return;
		
		Map<String, Object> messageProps = getMessageProperties(r);
		doBeforeExecute(t, r, messageProps);
	}
	
	public static void doAfterExecute(Runnable r, Throwable t, Map<String, Object> messageParams){
		if(aopHandlers==null) return;
		
		for(IThreadPoolAopHandler handler : aopHandlers){
			try{
				handler.afterExecute(r, t, messageParams);
			}catch(Throwable e){
				if(LOG.isErrorEnabled()){
					LOG.error("执行"+handler.getClass().getName()+".doAfterExecute失败. messageProps=" + messageParams+". "+WARN_MSG, e);
				}
				throw new SystemException(e);
			}
		}
	}
	
	public static void doAfterExecute(Runnable r, Throwable t){
		if(aopHandlers==null) return;
		
		// Same lookup as doBeforeExecute, so the before and after handlers see the map of the same
		// message.
		Map<String, Object> messageParams = getMessageProperties(r);
		doAfterExecute(r, t, messageParams);
	}
}
