/*
 * Exception type with no fields or behaviour of its own beyond serialization; its three
 * constructors hand the error code, message, cause and message parameters directly to
 * ToolRuntimeException.
 */
package com.syrotro.ecp.service.tool.exception;

public class EncodeException extends ToolRuntimeException {
	
	private static final long serialVersionUID = 1516887046816535240L;

	public EncodeException(String errorCode, String message) {
		super(errorCode, message);
	}
	public EncodeException(String newerrorCode, Throwable cause) {
		super(newerrorCode, cause);
	}
	/**
	 * 创建异常对象，同时可对异常消息的参数进行配置.
	 */
	public EncodeException(String errorCode, String message, Throwable cause, Object... messageParams) {
		super(errorCode, message, cause, messageParams);
	}
}
