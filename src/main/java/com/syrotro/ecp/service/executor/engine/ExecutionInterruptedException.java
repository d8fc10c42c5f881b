/*
 * SystemException with the fixed code SYS_EXECUTION_INTERRUPT that always carries a cause and the
 * id of the interrupted execution.
 */
package com.syrotro.ecp.service.executor.engine;

import com.syrotro.ecp.service.executor.SystemException;

public class ExecutionInterruptedException extends SystemException
{
    
    private static final long serialVersionUID = -2698969406766421834L;

    public static final String ERROR_CODE = "SYS_EXECUTION_INTERRUPT";
    
    private long executionId;
    
    public ExecutionInterruptedException(long executionId, Throwable cause)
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
