/*
 * Adapts an IAsynHandler to IAsyncResult: each read fetches the handler's IPortableResult and
 * turns it into either the value or an EcpException.
 */
package com.syrotro.ecp.service.internal.async;

import com.syrotro.ecp.service.async.IAsynHandler;
import com.syrotro.ecp.service.async.IAsyncResult;
import com.syrotro.ecp.service.async.IPortableResult;
import com.syrotro.ecp.service.exception.EcpException;

/**
 * 异步调用结果
 * 
 */
public class AsyncResult<T>
		implements IAsyncResult<T> {
    private IAsynHandler handler;

	public AsyncResult(IAsynHandler newHandle) {
		this.handler = newHandle;
	}

	@SuppressWarnings("unchecked")
    @Override
	public T getResult() throws EcpException {
		try {
			IPortableResult<T> result = (IPortableResult<T>) this.handler
					.getObject();
			// A missing result object returns null, the same as a stored null value.
			if (result == null) {
				return null;
			}
			// A failed call carries the target's exception: it is thrown, not returned as a null value.
			if (result.getException() != null) {
				throw new EcpException("result_error", result.getException());
			}
			return result.value();
		} catch (Exception e) {
			// The EcpException thrown above is caught here too; rethrowing it as is keeps it from
			// being wrapped twice, while any other failure is wrapped with code result_error.
			throw e instanceof EcpException ? (EcpException) e : new EcpException("result_error", e);
		}
	}

	@SuppressWarnings("unchecked")
    @Override
	public T getResult(long timeout) throws EcpException {
		try {
			// Same unwrapping as getResult(), with the timeout passed to the handler unchanged.
			IPortableResult<T> result = (IPortableResult<T>) this.handler
					.getObject(timeout);
			if (result == null) {
				return null;
			}
			if (result.getException() != null) {
				throw new EcpException("result_error", result.getException());
			}
			return result.value();
		} catch (Exception e) {
			throw e instanceof EcpException ? (EcpException) e : new EcpException("result_error", e);
		}
	}

	@Override
	public boolean isCompleted() {
		return this.handler.isCompleted();
	}
}
