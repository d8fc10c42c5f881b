/*
 * Separately catchable exception type; each of its three constructors forwards the error code with
 * a message, a cause, or a message, cause and parameters to ToolRuntimeException without change.
 */
package com.syrotro.ecp.service.tool.exception;

public class FindException extends ToolRuntimeException {
	
	private static final long serialVersionUID = 8709028621560217666L;

	public FindException(String errorCode, String message) {
		super(errorCode, message);
	}
	public FindException(String newerrorCode, Throwable cause) {
		super(newerrorCode, cause);
	}
	/**
	 * 创建异常对象，同时可对异常消息的参数进行配置.
	 */
	public FindException(String errorCode, String message, Throwable cause, Object... messageParams) {
		super(errorCode, message, cause, messageParams);
	}
}
