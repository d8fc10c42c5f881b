/*
 * Entry points for invoking a named method on a class or on an object with arguments, returning a
 * typed result handle; two overloads also take a callback.
 */
package com.syrotro.ecp.service.async;

public interface IAsyncService {
	
	@Deprecated
	public <T> IAsyncResult<T> invoke(final Class<? extends Object> targetClass,final String methodName,final Object... args);
	
	public <T> IAsyncResult<T> invoke(final Class<? extends Object> targetClass,final String methodName,final IAsyncCallback callback,final Object... args);
	
	public <T> IAsyncResult<T> invoke(final Object target,final String methodName,final IAsyncCallback callback,final Object... args);
	
}
