/*
 * Exception type adding no fields or logic; its three constructors forward the error code together
 * with a message, a cause, or both plus parameters, unchanged to ToolRuntimeException.
 */
package com.syrotro.ecp.service.tool.exception;

public class StreamException extends ToolRuntimeException {
	
	private static final long serialVersionUID = 8475038559892425589L;

	public StreamException(String errorCode, String message) {
		super(errorCode, message);
	}
	public StreamException(String newerrorCode, Throwable cause) {
		super(newerrorCode, cause);
	}
	/**
	 * 创建异常对象，同时可对异常消息的参数进行配置.
	 */
	public StreamException(String errorCode, String message, Throwable cause, Object... messageParams) {
		super(errorCode, message, cause, messageParams);
	}
}
