/*
 * Separately catchable exception type with no state of its own; all three constructors pass the
 * error code, message, cause and message parameters directly to ToolRuntimeException without
 * change.
 */
package com.syrotro.ecp.service.tool.exception;

public class ReflectException extends ToolRuntimeException {
	
	private static final long serialVersionUID = 4409122866586479335L;

	public ReflectException(String errorCode, String message) {
		super(errorCode, message);
	}
	public ReflectException(String newerrorCode, Throwable cause) {
		super(newerrorCode, cause);
	}
	/**
	 * 创建异常对象，同时可对异常消息的参数进行配置.
	 */
	public ReflectException(String errorCode, String message, Throwable cause, Object... messageParams) {
		super(errorCode, message, cause, messageParams);
	}
}
