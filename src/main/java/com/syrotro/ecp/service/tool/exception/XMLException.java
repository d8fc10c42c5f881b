/*
 * Distinct exception type that callers can catch on its own; its three constructors forward code,
 * message, cause and message parameters unchanged to ToolRuntimeException without adding state.
 */
package com.syrotro.ecp.service.tool.exception;

public class XMLException extends ToolRuntimeException {
	
	
	private static final long serialVersionUID = -6289433768986587415L;

	public XMLException(String errorCode, String message) {
		super(errorCode, message);
	}
	public XMLException(String newerrorCode, Throwable cause) {
		super(newerrorCode, cause);
	}
	/**
	 * 创建异常对象，同时可对异常消息的参数进行配置.
	 */
	public XMLException(String errorCode, String message, Throwable cause, Object... messageParams) {
		super(errorCode, message, cause, messageParams);
	}
}
