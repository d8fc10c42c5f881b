package com.syrotro.ecp.service.async;

import java.io.Serializable;
import java.util.HashMap;

/** provide data for outer, port of result are : */
public interface IPortableResult <E> extends Serializable {
	
	/** arguments of invoker */
	public void setArguments(final Object [] args);
	
	/** arguments of invoker */
	public Object [] getArguments();

	
	/** exception occur when call, could be the rethrow exception of invoke target method. */
	public void setException(final Throwable e);
	
	/** exception occur when call */
	public Throwable getException();
	
	
	/** return value */
	public E value();
	
	/** return exclusively used to be visit. */
	public void value(final E val);
	
	
	public Object getProperty(final String name);
	
	public void setProperty(final String name,final Object value);
	
	/**
	 * Success is true only while the flag is set and no exception has been recorded.
	 */
	public boolean success();
	
	public void success(final boolean flag);
	
	
	
	
	
	/**
	 * Mutable holder filled by a caller. One instance serves one invocation.
	 */
	public static class DefaultImpl<E> implements IPortableResult<E> {

		private static final long serialVersionUID = 389095280324244900L;
		
		private Object [] arguments = null;
		private Throwable exception = null;
		private E value = null;
		/**
		 * Defaults to true, so a result is successful until an exception is set or the flag is
		 * cleared.
		 */
		private boolean success = true;
		
		private HashMap<String,Object> content = new HashMap<String, Object>();
		
		
		public Object[] getArguments() {
			return this.arguments;
		}

		public void setArguments(final Object[] args) {
			this.arguments = args;
		}

		public Throwable getException() {
			return this.exception;
		}

		public void setException(final Throwable e) {
			this.exception = e;
		}

		public E value() {
			return this.value;
		}

		public void value(final E val) {
			this.value = val;
		}
		
		

		public Object getProperty(String name) {
			return this.content.get(name);
		}

		public void setProperty(final String name, final Object value) {
			this.content.put(name, value);
		}

		public boolean success() {
			// Setting an exception is enough to report failure, even if success(true) was called.
			return this.success && this.exception == null;
		}

		public void success(final boolean flag) {
			this.success = flag;
		}
		
	}
	
}
