/*
 * Runs an IPortableCaller call on a pooled worker thread like ThreadAsynInvoker, but passes the
 * argument objects by reference instead of copying them. Before the call, the worker reshapes
 * three or more arguments into exactly four, the fourth being an Object[] holding any extras.
 * Context setup, hooks, callback delivery and cleanup follow the same order as in the copying
 * invoker.
 */
package com.syrotro.ecp.service.async;

import com.syrotro.ecp.framework.actuator.TraceHolder;
import com.syrotro.ecp.framework.token.TokenHolder;
import com.syrotro.ecp.service.executor.engine.ThreadPoolExecutorAopSupport;
import com.syrotro.ecp.service.log.EcpLogFactory;
import com.syrotro.ecp.service.log.IEcpLog;
import com.syrotro.ecp.service.log.LogContextHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

/** 
 * @see ThreadAsynInvoker
 */
public class ThreadAsynLocalInvoker implements IAsynInvoker {
	
	
	public final static String CONTEXT_HEAD = "_head";
	
	private static IEcpLog log=EcpLogFactory.getLog(ThreadAsynLocalInvoker.class);
	
	private final IPortableCaller _caller;
	
	public ThreadAsynLocalInvoker(final IPortableCaller caller) {
		this._caller = caller;
	}
	
	
	public IAsynHandler call(final IPortableInput input, final IAsynCallback callback) {
		
		// A null callback becomes the shared no-op, so the worker can always call it.
		final IAsynCallback _callback = callback == null ? IAsynCallback.NullAsynCallback.INSTANCE : callback;
		final ThreadAsynHandler handler = new ThreadAsynHandler();
		
		// Null arguments become an empty list on the input, which the worker reads.
		if(input.getArguments() == null)
			input.setArguments(new Object[0]);
		
		
		final Map<String,Object> head = new HashMap<String, Object>();
		
		
		Future<?> future = ExecutorServiceCache.getExecutorService().submit(new Runnable() {
			
			Map<String,Object> headToUse = head;
			
			public void run() {
				IPortableResult<?> result = null;
				Throwable e = null;
				Object value = null;
				
				
				
				
				try {
				
					
					// Read at run time from the shared input, so changes the submitter makes to
					// the input or its array before the task starts are seen here.
					Object [] original_args = (Object[])input.getArguments();
					
					/** pack arguments from the fourth on into one Object[] argument */
					List<Object> params  = new ArrayList<Object>();
					
					// For example, six arguments a, b, c, d, e, f become a, b, c and a new
					// Object[]{d, e, f}; exactly four become a, b, c and {d}.
					if(original_args.length >= 4) {
						
						for(int i=3;i < original_args.length;i++) {
							params.add(original_args[i]);
						}
						
						Object [] new_args = new Object[4];
						new_args[0] = original_args[0];
						new_args[1] = original_args[1];
						new_args[2] = original_args[2];
						new_args[3] = params.toArray(new Object[params.size()]);
						
						// Replaces the array on the shared input, so the submitter's input holds
						// the reshaped arguments afterwards.
						input.setArguments(new_args);
						
						
					}
					
					/** append an empty Object[] as fourth argument */
					if(original_args.length == 3) {
						// Three arguments a, b, c become a, b, c and an empty Object[]; fewer than
						// three pass through unchanged.
						Object [] new_args = new Object[4];
						new_args[0] = original_args[0];
						new_args[1] = original_args[1];
						new_args[2] = original_args[2];
						new_args[3] = new Object[0];
						
						input.setArguments(new_args);
						
						
					}
					
					
					/** verify token context,print log, etc */
					TokenHolder.INSTANCE.setToken(String.valueOf(input.getProperty("TOKEN_KEY")));
					// Missing properties become the string "null" through String.valueOf.
					TraceHolder.INSTANCE.setTid(String.valueOf(input.getProperty("TRACE_TID")));
					TraceHolder.INSTANCE.setId(String.valueOf(input.getProperty("TRACE_ID")));
					LogContextHolder.INSTANCE.setLogContext((LogContextHolder.ILogContext)input.getProperty("LOGCONTEXT_KEY"));
					
					
					ThreadPoolExecutorAopSupport.doBeforeExecute(Thread.currentThread(), this, input.getContent());
					
					/** process the input */
					result = _caller.call(input);
					
				} catch (Throwable e1) {
					e = e1;
					log.warn("Thread asyn call occur error!", e1);
				}finally{

					// A null result, as when a hook or the caller itself throws, is still recorded
					// for the handle.
					handler.setResult(result);
					
					if(result != null) {
						value = result.value();
						e = result.getException();
						// An exception stored in the result replaces any earlier one before the
						// callback sees it.
						if(e != null) log.error("Error in ThreadAsynInvoker.call()", e);
					}
					try {
						// Callback failures are only logged, so the cleanup below still runs.
						_callback.doCallBack(value, e);
					}catch(Throwable ignore) {
						log.warn("Thread asyn call back occur error!", ignore);
					}
					
					/** verify token context,print log, etc */
					TokenHolder.INSTANCE.clearToken();
					// Clearing in finally keeps this call's token, trace and log context from
					// leaking into the next task on the same pooled thread.
					TraceHolder.INSTANCE.clearId();
					LogContextHolder.INSTANCE.clearLogContext();
					ThreadPoolExecutorAopSupport.doAfterExecute(this, e, input.getContent());
				}
			}
			
		});
		
		// Attached before returning, so the handle is usable as soon as the caller gets it.
		handler.setFuture(future);
		
		return handler;
	}

}
