/*
 * Describes one reflective method call: the target as an object, a class or a class name, the
 * method name, optional parameter types, the arguments, and a free-form property map carried with
 * them. DefaultImpl stores each value exactly as given, with no copying. Its validate method
 * checks the minimum a caller needs before acting on the input.
 */
package com.syrotro.ecp.service.async;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * provide data for enter method to be invoked. 
 * 
 * Include:
 * 1) target object.
 * 2) target class name.
 * 3) method information name/param types.
 * 4) argument list
 * 5) external property.
 * 
 */
public interface IPortableInput  extends Serializable {
	
	
	public void setTarget(final Object target);
	
	public Object getTarget();

	public void setTargetClass(final Class<?> clazz);
	
	public Class<?> getTargetClass();
	
	
	
	public void setTargetClassName(final String clsName);
	
	public String getTargetClassName();


	public void setMethodName(final String methodName);
	
	public String getMethodName();

	
	
	public void setArguments(final Object [] args);
	
	public Object [] getArguments();

	
	
	public void setParamTypes(final Class []types);
	
	public Class [] getParamTypes();

	
	public void setProperty(final String propName,final Object propValue);
	
	public Object getProperty(final String propName);
	
	public Map<String,Object> getContent();
	
	
	/** validate input valid ? */
	public void validate() throws InvalidInputException;


	/* this class only use by current invoke, i.e., single thread mode. */
	public static final class DefaultImpl implements IPortableInput {
		
		private static final long serialVersionUID = 2026246824242891703L;
		
		private Object target = null;
		private String methodName = null;
		private Class [] paramTypes = null;
		private Class<?> targetClass = null;
		private String targetClassName = null;
		@SuppressWarnings("unused")
		private boolean hasJTATransaction = false;
		
		private Object [] params = null;
		
		/**
		 * Holds the extra properties; getContent returns this live map, so entries changed through
		 * it are also seen by getProperty.
		 */
		protected HashMap<String,Object> content = new HashMap<String, Object>();
		
		
	

		/**
		 * Returns the stored array itself, so edits to it change this input.
		 */
		public Object[] getArguments() {
			return params;
		}

		public String getMethodName() {
			return methodName;
		}

		public Class[] getParamTypes() {
			return paramTypes;
		}

		public Object getProperty(String propName) {
			return content.get(propName);
		}

		public Object getTarget() {
			return target;
		}

		public Class<?> getTargetClass() {
			return targetClass;
		}

		public String getTargetClassName() {
			return targetClassName;
		}

		

		public void setProperty(final String propName, final Object propValue) {
			content.put(propName, propValue);
		}

		

		public void setArguments(final Object[] args) {
			this.params = args;
		}

		public void setMethodName(final String _methodName) {
			this.methodName = _methodName;
		}

		public void setParamTypes(final Class[] types) {
			this.paramTypes = types;
		}

		public void setTarget(final Object _target) {
			this.target = _target;
		}

		public void setTargetClass(final Class<?> clazz) {
			this.targetClass = clazz;
		}

		public void setTargetClassName(final String clsName) {
			this.targetClassName = clsName;
		}

		
		public Map<String, Object> getContent() {
			return this.content;
		}



		/**
		 * Passes when at least one target form is set and the method name is non-empty; for
		 * example, a null target, a set targetClass and methodName "run" pass the first two
		 * checks.
		 */
		public void validate() throws InvalidInputException {
			if(target == null && targetClass == null && targetClassName == null)
				throw InvalidInputException.target_missing;
			if(methodName == null || "".equals(methodName)) {
				throw InvalidInputException.method_missing;
			}
			
			// Counts are compared only when parameter types are given; two types with three
			// arguments throw parameter_typenum_unmatching. params must be non-null whenever
			// paramTypes is non-empty.
			if(paramTypes != null  && paramTypes.length >0) {
				if(params.length != paramTypes.length)
					throw InvalidInputException.parameter_typenum_unmatching;
			}
			
			
		}


		
		
	}
}
