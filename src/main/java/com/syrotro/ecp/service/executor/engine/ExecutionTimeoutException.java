/*
 * SystemException with the fixed code SYS_EXECUTION_TIMEOUT that always carries a cause and the id
 * of the execution that timed out.
 */
package com.syrotro.ecp.service.executor.engine;

import com.syrotro.ecp.service.executor.SystemException;

public class ExecutionTimeoutException extends SystemException
{
    
    private static final long serialVersionUID = 5122164525960329614L;

    public static final String ERROR_CODE = "SYS_EXECUTION_TIMEOUT";
    
    private long executionId;
    
    public ExecutionTimeoutException(long executionId, Throwable cause)
    {
        super(ERROR_CODE, cause);
        this.executionId = executionId;    
    }

    /**
     * Returns executionId as the single argument, e.g. [7] for id 7.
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
