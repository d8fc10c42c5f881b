/*
 * Per-thread encoding name holder: each thread lazily gets its own context preset to GBK, and
 * setEncodeName changes it for that thread alone.
 */
package com.syrotro.ecp.service.internal.encode;

public final class EncodeContext {
	
	private EncodeContext() {
		
	}
	private EncodeContext(String encode){
		this.encodeName = encode;
	}
	
	/**
	 * No entry is ever removed here, so a name set on a pooled thread carries over to later tasks
	 * on that thread.
	 */
	private static ThreadLocal encodeContext = new ThreadLocal();
	
	/** 缺省编码方式 */
	private static final String ENCODENAME = "GBK"; 
	
	/** 编码名称 */
	private String encodeName;

	/**
	 * 获取当前线程的编码上下文
	 */
	public static EncodeContext getCurrentEncodeContext() {

		Object obj = encodeContext.get() ;
		
		if(obj==null){
			obj = new EncodeContext(ENCODENAME);
			encodeContext.set(obj);
		}
		return (EncodeContext)obj;
	}

	/**
	 * @return the encodeName
	 */
	public String getEncodeName() {
		return encodeName;
	}

	/**
	 * @param newencodeName
	 *            the encodeName to set
	 */
	public void setEncodeName(String newencodeName) {
		this.encodeName = newencodeName;
	}

}
