/*
 * Separately catchable exception type adding nothing to its parent; each of its three constructors
 * passes the error code, message or cause, and message parameters straight to
 * ToolRuntimeException.
 */
package com.syrotro.ecp.service.tool.exception;

public class CompressException extends ToolRuntimeException {
	
	private static final long serialVersionUID = 6115726686154495084L;

	public CompressException(String errorCode, String message) {
		super(errorCode, message);
	}
	public CompressException(String newerrorCode, Throwable cause) {
		super(newerrorCode, cause);
	}
	/**
	 * 创建异常对象，同时可对异常消息的参数进行配置.
	 */
	public CompressException(String errorCode, String message, Throwable cause, Object... messageParams) {
		super(errorCode, message, cause, messageParams);
	}
}
