/*
 * Exception type distinguished from its parent only by type; each of its three constructors hands
 * the error code plus a message, a cause, or both with format parameters, to ToolRuntimeException.
 */
package com.syrotro.ecp.service.tool.exception;

public class ParamCheckException extends ToolRuntimeException {
	
	
	private static final long serialVersionUID = -8072609822539107051L;

	public ParamCheckException(String errorCode, String message) {
		super(errorCode, message);
	}
	public ParamCheckException(String newerrorCode, Throwable cause) {
		super(newerrorCode, cause);
	}
	/**
	 * 创建异常对象，同时可对异常消息的参数进行配置.
	 */
	public ParamCheckException(String errorCode, String message, Throwable cause, Object... messageParams) {
		super(errorCode, message, cause, messageParams);
	}
}
