/*
 * Distinct exception type with no state or logic of its own, so callers can catch it separately;
 * its three constructors forward code, message, cause and parameters unchanged to
 * ToolRuntimeException.
 */
package com.syrotro.ecp.service.tool.exception;

public class ArrayException extends ToolRuntimeException {
	
	private static final long serialVersionUID = -9087735782789888713L;

	public ArrayException(String errorCode, String message) {
		super(errorCode, message);
	}
	public ArrayException(String newerrorCode, Throwable cause) {
		super(newerrorCode, cause);
	}
	/**
	 * 创建异常对象，同时可对异常消息的参数进行配置.
	 */
	public ArrayException(String errorCode, String message, Throwable cause, Object... messageParams) {
		super(errorCode, message, cause, messageParams);
	}
}
