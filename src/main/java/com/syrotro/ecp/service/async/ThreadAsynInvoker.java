/*
 * Runs an IPortableCaller call on a pooled worker thread and returns a handle to it. Arguments are
 * serialized on the submitting thread and deserialized on the worker, so the task works on its own
 * copy, detached from the submitter's objects. The worker sets the token, trace and log context
 * from input properties, runs the before and after hooks around the call, and reports the value or
 * error to the callback. It then clears those holders. The handle gets the future at submission
 * and the result when the task ends.
 */
package com.syrotro.ecp.service.async;

import com.syrotro.ecp.framework.actuator.TraceHolder;
import com.syrotro.ecp.framework.token.TokenHolder;
import com.syrotro.ecp.service.executor.engine.ThreadPoolExecutorAopSupport;
import com.syrotro.ecp.service.log.EcpLogFactory;
import com.syrotro.ecp.service.log.IEcpLog;
import com.syrotro.ecp.service.log.LogContextHolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.concurrent.Future;

/** a thread send invoker */
public class ThreadAsynInvoker implements IAsynInvoker {
	
	private static IEcpLog log=EcpLogFactory.getLog(ThreadAsynInvoker.class);
	
	private final IPortableCaller _caller;
	
	public ThreadAsynInvoker(final IPortableCaller caller) {
		this._caller = caller;
	}
	

	/**
	 * Uses Java serialization, so every argument must be Serializable; otherwise a
	 * RuntimeException reaches the submitter before anything is queued.
	 */
	private static byte [] object2Byte(final Object o) {
		
		ByteArrayOutputStream out=null;
		ObjectOutputStream oStream = null;
		
		try {
			out=new ByteArrayOutputStream();
		
			oStream = new ObjectOutputStream(out);
			
			oStream.writeObject(o);
		
			oStream.flush();
			
			return out.toByteArray();
			
		} catch (Throwable e) {
			log.error("thread asyn invoke occur error!", e);
			throw new RuntimeException(e);
		}finally {
			try {
				if(oStream != null)
					oStream.close();
			} catch (IOException e) {
				
			}
			try {
				if(out != null)
					out.close();
			} catch (IOException e) {
				
			}
		}
	}
	
	
	public IAsynHandler call(final IPortableInput input, final IAsynCallback callback) {
		
		// A missing callback is replaced by the shared no-op, so the worker can always call it.
		final IAsynCallback _callback = callback == null ? IAsynCallback.NullAsynCallback.INSTANCE : callback;
		final ThreadAsynHandler handler = new ThreadAsynHandler();
		
		Object [] args = input.getArguments();
		if(args == null)
			args = new Object[0];
		
		/** clone args. */
		final byte [] argsBuffer = object2Byte(args);
		
		// Clears the arguments on the shared input; the worker restores them from the byte copy,
		// so the input holds none between submission and the start of the task.
		input.setArguments(null);
		
		Future<?> future = ExecutorServiceCache.getExecutorService().submit(new Runnable() {

			public void run() {
				IPortableResult<?> result = null;
				Throwable e = null;
				Object value = null;
				
				
				ByteArrayInputStream in = null;
				ObjectInputStream iStream = null;
				
				try {
					
					in = new ByteArrayInputStream(argsBuffer);
					iStream = new ObjectInputStream(in);
					
					// Deserialized copy: changes the method makes to its arguments do not reach
					// the submitter's objects.
					input.setArguments((Object[])iStream.readObject());
					
					/** verify token context,print log, etc */
					TokenHolder.INSTANCE.setToken(String.valueOf(input.getProperty("TOKEN_KEY")));
					// String.valueOf turns a missing property into the text "null", not a null
					// value.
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
					try {
						if(iStream != null)
							iStream.close();
					} catch (IOException e2) {
						
					}
					
					try {
						if(in != null)
							in.close();
					} catch (IOException e2) {
						
					}
					
					
					// The result is recorded even when null, for example when deserialization or a
					// hook failed before the call.
					handler.setResult(result);
					
					// An exception in the result replaces any earlier one; with LocalMethodCaller,
					// target-method failures arrive here and not in the catch above.
					if(result != null) {
						value = result.value();
						e = result.getException();
						if(e != null) log.error("Error in ThreadAsynInvoker.call()", e);
					}
					try {
						// Callback errors are logged and swallowed so the cleanup below still
						// runs.
						_callback.doCallBack(value, e);
					}catch(Throwable ignore) {
						log.warn("Thread asyn call back occur error!", ignore);
					}
					
					/** verify token context,print log, etc */
					TokenHolder.INSTANCE.clearToken();
					// Clearing in finally keeps this call's context from carrying over to the next
					// task on the same pooled thread.
					TraceHolder.INSTANCE.clearId();
					LogContextHolder.INSTANCE.clearLogContext();
					ThreadPoolExecutorAopSupport.doAfterExecute(this, e, input.getContent());
				}
			}
			
		});
		
		// The future is attached before the handler is returned, so isCompleted and getObject work
		// as soon as the caller has it.
		handler.setFuture(future);
		
		return handler;
	}

}
