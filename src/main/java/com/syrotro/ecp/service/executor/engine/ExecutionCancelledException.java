/*
 * SystemException with the fixed code SYS_EXECUTION_CANCELLED that carries the id of the cancelled
 * execution and can be built with or without a cause.
 */
package com.syrotro.ecp.service.executor.engine;

import com.syrotro.ecp.service.executor.SystemException;

public class ExecutionCancelledException extends SystemException
{
    
    private static final long serialVersionUID = -6594810033887130724L;

    public static final String ERROR_CODE = "SYS_EXECUTION_CANCELLED";
    
    private long executionId;

    public ExecutionCancelledException(long executionId)
    {
        super(ERROR_CODE);
        this.executionId = executionId;
    }
    
    public ExecutionCancelledException(long executionId, Throwable cause)
    {
        super(ERROR_CODE, cause);
        this.executionId = executionId;
    }

    /**
     * Supplies executionId as the only argument; for example, id 42 yields the array [42].
     */
    @Override
    public Object[] getArguments()
    {
        return new Object[]{executionId};
    }

    public long getExecutionId()
    {
        return executionId;
    }
    
}
