/*
 * Carries out a call described by an IPortableInput inside the current JVM using reflection. It
 * resolves the class from the given class, from the target's runtime class, or from the class name
 * through up to three class loaders. It then finds the method through Util.getMethod, by declared
 * parameter types or by the arguments, and creates an instance when an instance method has no
 * target. Outcomes go into an IPortableResult: the return value, or the thrown exception with the
 * reflection wrapper removed.
 */
package com.syrotro.ecp.service.async;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 
 * support call spring bean reflect method, out of spring ioc container.
 * 
 */
public class LocalMethodCaller implements IPortableCaller {

	/**
	 * Optional loader tried first when resolving a class name; null skips that step.
	 */
	private ClassLoader loader = null;

	/**
	 * Builds a new caller on every call, so a loader set on one instance does not affect the
	 * others.
	 */
	public static LocalMethodCaller getInstance() {
		return new LocalMethodCaller();
	}

	protected LocalMethodCaller() {

	}

	
	public <T> IPortableResult<T> call(IPortableInput in) throws Exception {
		if (in == null)
			return null;

		Object target = in.getTarget();
		Object [] args = in.getArguments();
		
		Class clazz = in.getTargetClass();
		
		String className = in.getTargetClassName();
		String methodName = in.getMethodName();

		Class[] paramTypes = in.getParamTypes();

		IPortableResult<T> res = new IPortableResult.DefaultImpl<T>();
		res.setArguments(args);
		
		Method method = null;

		try {
			// Order when no class is given: the target's own class wins; otherwise the configured
			// loader, then Class.forName, then the thread context loader, whose failure falls to
			// the catch below.
			if (clazz == null) {
				if (target == null) {
					if (loader != null) {
						try {
							clazz = loader.loadClass(className);
						} catch (Exception e) {
							/** such as bsf script various names */

						}
					}

					if (clazz == null) {
						try {
							clazz = Class.forName(className);
						} catch (Exception e) {
							/** outer framework create class at context classloader */
						}
					}
					/** still null */
					if (clazz == null) {
						clazz = Thread.currentThread().getContextClassLoader().loadClass(className);
					}
				}else {
					clazz = target.getClass();
				}

			}
			
			// Absent or empty parameter types mean the method is matched from the runtime
			// arguments.
			if (paramTypes == null || paramTypes.length == 0) {
				method = Util.getMethod(clazz, methodName, args, true);
			} else {
				method = Util.getMethod(clazz, methodName, paramTypes, true);
			}

			if (method == null) {
				StringBuffer paramBuffer = new StringBuffer("No such method:");

				paramBuffer.append(clazz.getName()).append('#').append(methodName).append('(');

				if (paramTypes != null) {
					for (int i = 0; i < paramTypes.length; i++) {
						if (paramTypes[i] != null) {
							paramBuffer.append(paramTypes[i].getName());
						} else {
							paramBuffer.append("null");
						}
						if (i != paramTypes.length - 1) {
							paramBuffer.append(", ");
						}
					}
				} else if (args != null) {
					for (int i = 0; i < args.length; i++) {
						if (args[i] != null) {
							paramBuffer.append(args[i].getClass().getName());
						} else {
							paramBuffer.append("null");
						}
						if (i != args.length - 1) {
							paramBuffer.append(", ");
						}
					}
				}

				paramBuffer.append(')');

				throw new java.lang.NoSuchMethodException(paramBuffer.toString());
			}
			
			/** instance methods need a target, create one when none is given */
			if(!Modifier.isStatic(method.getModifiers())) {
				if (target == null) {
					// Needs a no-arg constructor that newInstance can use; a failure here is
					// caught below and stored in the result.
					target = clazz.newInstance();
				}
			}
			

			method.setAccessible(true);
			
			// With types given but a different argument count, only the first paramTypes.length
			// arguments are passed; for example, two types and three arguments invoke with args[0]
			// and args[1].
			if(paramTypes != null && paramTypes.length != 0 && paramTypes.length != args.length) {
				Object[] new_args = new Object[paramTypes.length];
				for(int i=0;i < paramTypes.length;i++){
					new_args[i] = args[i];
				}
				res.value((T)method.invoke(target,new_args));
			}else{
				res.value((T)method.invoke(target,args));
			}

			
		} catch (Throwable e) {
			// Unwraps InvocationTargetException so the result holds the exception thrown by the
			// target method itself.
			if (e instanceof InvocationTargetException)
				e = e.getCause();
			
			res.setException(e);
			
			return res;
		} finally {
			// Clears the accessible flag after every attempt in which a method was found.
			if (method != null)
				method.setAccessible(false);
		}

	

		return res;
	}

	public ClassLoader getLoader() {
		return loader;
	}

	public void setLoader(ClassLoader loader) {
		this.loader = loader;
	}

}
