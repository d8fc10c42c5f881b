/*
 * Exception type with no members beyond its serial version; its three constructors pass the error
 * code, message or cause, and message parameters straight through to ToolRuntimeException.
 */
package com.syrotro.ecp.service.tool.exception;

public class JSONException extends ToolRuntimeException {
	
	
	private static final long serialVersionUID = -2542273409488068621L;

	public JSONException(String errorCode, String message) {
		super(errorCode, message);
	}
	public JSONException(String newerrorCode, Throwable cause) {
		super(newerrorCode, cause);
	}
	/**
	 * 创建异常对象，同时可对异常消息的参数进行配置.
	 */
	public JSONException(String errorCode, String message, Throwable cause, Object... messageParams) {
		super(errorCode, message, cause, messageParams);
	}
}
