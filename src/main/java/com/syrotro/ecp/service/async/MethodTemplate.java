/*
 * Synchronous facade that builds an IPortableInput from a class, an object or a class name plus a
 * method name and arguments. It validates the input, hands it to an IPortableCaller, then returns
 * the value or rethrows the exception stored in the result. A null caller passed to the
 * constructor is replaced by a LocalMethodCaller.
 */
package com.syrotro.ecp.service.async;

/**
 *  每支持一种新的远程调用方式，对应实现这类完成。
 */
public class MethodTemplate {
	
	/**
	 * Set once in the constructor and never null afterwards.
	 */
	private IPortableCaller caller = null;
	
	public MethodTemplate(final IPortableCaller caller) {
		if(caller == null)
			this.caller = LocalMethodCaller.getInstance();
		else
			this.caller = caller;
	}
	
	public MethodTemplate() {
		this(null);
	}
	
	
	
	/**
	 * Null types let the caller match the method from the arguments.
	 */
	public <T> T callMethod(final Class targetClass,final String methodName,final Object[] params) throws Throwable {
		return callMethod(targetClass,methodName,null,params);
	}
	
	public <T> T callMethod(final Class targetClass,final String methodName,final Class[] paramTypes,final Object[] params) throws Throwable {
		
		IPortableInput in = new IPortableInput.DefaultImpl();
		in.setTargetClass(targetClass);
		in.setMethodName(methodName);
	
		in.setArguments(params);
		in.setParamTypes(paramTypes);
		
		// Validation runs before the caller, so a missing method name or mismatched type count
		// throws InvalidInputException here.
		in.validate();
		
		/** exception occur when do call, a throwable would be set. */
		IPortableResult res = this.caller.call(in);
		
		// success() is false when the flag is cleared or an exception is recorded; the stored
		// exception is then rethrown as it is, without wrapping.
		if(res.success()) {
			return (T)res.value();
		}else{
			throw res.getException();
		}
	}
	
	public <T> T callMethod(final Object target,final String methodName,final Object[] params) throws Throwable {
		return callMethod(target,methodName,null,params);
	}
	
	public <T> T callMethod(final Object target,final String methodName,final Class[] paramTypes,final Object[] params) throws Throwable {
		
		// A Class passed as target goes to the class-based overload, so the method is looked up on
		// that class and not on java.lang.Class.
		if(target instanceof Class) {
			return callMethod((Class)target,methodName,paramTypes,params);
		}else{
			IPortableInput in = new IPortableInput.DefaultImpl();
			in.setTarget(target);
			in.setMethodName(methodName);
			
			in.setArguments(params);
			in.setParamTypes(paramTypes);
			
			in.validate();
			
			IPortableResult res = this.caller.call(in);
			
			if(res.success()) {
				return (T)res.value();
			}else{
				throw res.getException();
			}
		}
	}
	
	public <T> T callMethod(final String targetClassName,final String methodName,final Object[] params) throws Throwable {
		return callMethod(targetClassName,methodName,null,params);
	}
	
	public <T> T callMethod(final String targetClassName,final String methodName,final Class[] paramTypes,final Object[] params) throws Throwable {
		IPortableInput in = new IPortableInput.DefaultImpl();
		in.setTargetClassName(targetClassName);
		in.setMethodName(methodName);
		in.setArguments(params);
		in.setParamTypes(paramTypes);
		
		in.validate();
		
		IPortableResult res = this.caller.call(in);
		if(res.success()) {
			return (T)res.value();
		}else{
			throw res.getException();
		}
	}
	
	/**
	 * Skips validate, so the input reaches the caller exactly as the caller of this method built
	 * it.
	 */
	public <T> T callMethod(final IPortableInput input) throws Throwable {
		IPortableResult res = this.caller.call(input);
		
		if(res.success()) {
			return (T)res.value();
		}else{
			throw res.getException();
		}
	}

}
