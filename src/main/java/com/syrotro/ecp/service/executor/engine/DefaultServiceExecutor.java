/*
 * Runs ServiceMessage requests through ServiceHandler objects on a shared
 * PausableThreadPoolExecutor whose waiting tasks are ordered by a TaskComparator. The execute
 * method wraps the message, handler and current ServiceContext in a ServiceExecution and submits
 * it. For blocking requests, it records the execution in a concurrent map while waiting up to a
 * timeout, and removes it whatever the outcome. Failures become the package's exception types, and
 * waiting executions can be listed or cancelled.
 */
package com.syrotro.ecp.service.executor.engine;

import com.syrotro.ecp.service.executor.ServiceMessage;
import com.syrotro.ecp.service.executor.SystemException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DefaultServiceExecutor implements ServiceExecutor
{
    private Log log = LogFactory.getLog(getClass());
    
    private PausableThreadPoolExecutor executor;
    
    /**
     * Blocking executions keyed by execution ID, present from just after submission until execute
     * returns; other threads read it through getPendingExecutions and cancellExecution.
     */
    private Map<Serializable,ServiceExecution> pendingExecutions = new ConcurrentHashMap<Serializable,ServiceExecution>(50);
    
    private int corePoolSize = 50;
    
    private int maximumPoolSize = 100;
    
    private long keepAliveTime = 3600;
    
    /**
     * Seconds execute waits when given a non-positive timeout.
     */
    private int defaultTimeout = 3600;

    public DefaultServiceExecutor()
    {
        super();
        // The queue's capacity argument is only its initial size, as PriorityBlockingQueue grows
        // as needed.
        executor = new PausableThreadPoolExecutor(corePoolSize,
                maximumPoolSize,
                keepAliveTime,
                TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(maximumPoolSize, new TaskComparator()));
    }

    public ServiceMessage execute(ServiceMessage message, int timeoutSeconds, ServiceHandler serviceHandler) throws Exception
    {
        int timeout = timeoutSeconds;
        // For example timeoutSeconds -5 gives a wait of defaultTimeout, 3600 seconds initially,
        // while 30 is used as is.
        if(timeoutSeconds <= 0)
        {
            timeout = defaultTimeout;
        }
        
        ServiceMessage result = null;
        Future<ServiceMessage> future = null;
        ServiceExecution serviceExecution = new ServiceExecution(message, 
                serviceHandler, 
                ServiceContext.getContext());
        try
        {
            // Non-blocking request: submit and return the request message at once
            if("false".equals(message.getString("true")))
            {
                // This path keeps no Future and never enters pendingExecutions, so it cannot be
                // listed or cancelled and task failures never reach the caller.
                executor.submit(serviceExecution);
                if (log.isDebugEnabled()) {
					 log.debug("request execution thread is no block!");
				 }
                return message;
            }
            future = executor.submit(serviceExecution);
            // The Future is set before the entry is published, so any execution cancellExecution
            // finds already holds it.
            serviceExecution.setFuture(future);
            
            pendingExecutions.put(serviceExecution.getExecutionId(), 
                    serviceExecution);
            
            result = future.get(timeout, TimeUnit.SECONDS);
        }
        catch(Exception e)
        {
            // processExecutionException throws on every branch, so this passes an exception on
            // rather than assigning a result.
            result = processExecutionException(serviceExecution, e);
        }
        finally
        {
            // Remove it anyway
            pendingExecutions.remove(serviceExecution.getExecutionId());
        }
        
        return result;
    }
    
    /**
     * Fire-and-forget: the Future is discarded, so the caller sees neither result nor failure, and
     * nothing is tracked as pending.
     */
    public void submit(ServiceMessage message, ServiceHandler serviceHandler)
    {
        ServiceExecution serviceExecution = new ServiceExecution(message, 
                serviceHandler, 
                ServiceContext.getContext());
        executor.submit(serviceExecution);
    }
    
    /**
     * An ExecutionException is unwrapped: a SystemException cause is rethrown as is, and any other
     * cause, null included, is wrapped in a new SystemException. Interruption, timeout and
     * cancellation become dedicated exceptions carrying the execution ID. Any other Exception is
     * rethrown unchanged, and any other Throwable is wrapped.
     */
    protected ServiceMessage processExecutionException(ServiceExecution serviceExecution, Throwable e)
        throws Exception
    {
        if(e instanceof ExecutionException)
        {
            log.error("Execution failed!", e);
            Throwable cause = e.getCause();
            if(cause != null && cause instanceof SystemException)
            {
                throw (SystemException)cause;
            }
            else
            {
                throw new SystemException(cause);
            }
        }
        else if(e instanceof InterruptedException)
        {
            log.error("Request execution is interrupted!", e);
            throw new ExecutionInterruptedException(serviceExecution.getExecutionId(), e);
        }
        else if(e instanceof TimeoutException)
        {
            log.error("Request execution timed out!", e);
            throw new ExecutionTimeoutException(serviceExecution.getExecutionId(), e);
        }
        else if(e instanceof CancellationException)
        {
            log.error("Request execution is cancelled!", e);
            throw new ExecutionCancelledException(serviceExecution.getExecutionId(), e);
        }
        if(e instanceof Exception)
        {
            throw (Exception)e;
        }
        throw new SystemException(e);
    }

    /**
     * Returns a copy taken at the time of the call; changing the list leaves the map untouched.
     */
    public List<ServiceExecution> getPendingExecutions()
    {
        // Get a snapshot for all pending executions.
        List<ServiceExecution> result = new ArrayList<ServiceExecution>(pendingExecutions.size());
        synchronized(pendingExecutions)
        {
            result.addAll(pendingExecutions.values());
        }
        
        return result;
    }

    /**
     * Asks the execution to cancel without interrupting a running task; the entry is removed only
     * if cancel succeeds, and unknown IDs return false.
     */
    public boolean cancellExecution(int executionId)
    {
        boolean result = false;
        ServiceExecution serviceExecution = pendingExecutions.get(executionId);
        if(serviceExecution != null)
        {
            // Try to cancel only, don't interrupt.
            result = serviceExecution.cancel(false);
            if(result)
            {
                pendingExecutions.remove(executionId);
            }
        }
        return result;
    }

    public PausableThreadPoolExecutor getExecutor()
    {
        return executor;
    }

    /**
     * Later size setters apply to the replacement executor.
     */
    public void setExecutor(PausableThreadPoolExecutor executor)
    {
        this.executor = executor;
    }

    public int getCorePoolSize()
    {
        return corePoolSize;
    }

    public void setCorePoolSize(int corePoolSize)
    {
        this.corePoolSize = corePoolSize;
        executor.setCorePoolSize(corePoolSize);
    }

    public int getMaximumPoolSize()
    {
        return maximumPoolSize;
    }

    public void setMaximumPoolSize(int maximumPoolSize)
    {
        this.maximumPoolSize = maximumPoolSize;
        executor.setMaximumPoolSize(maximumPoolSize);
    }

    public long getKeepAliveTime()
    {
        return keepAliveTime;
    }

    public void setKeepAliveTime(long keepAliveTime)
    {
        this.keepAliveTime = keepAliveTime;
        executor.setKeepAliveTime(keepAliveTime, TimeUnit.SECONDS);
    }

    public int getDefaultTimeout()
    {
        return defaultTimeout;
    }

    public void setDefaultTimeout(int defaultTimeout)
    {
        // Affects only later execute calls with a non-positive timeout.
        this.defaultTimeout = defaultTimeout;
    }    
    
}
