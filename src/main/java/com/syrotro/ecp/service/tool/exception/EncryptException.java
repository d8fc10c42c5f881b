/*
 * Distinct exception type that callers can catch on its own; all three constructors forward the
 * error code together with a message, a cause, or both plus format parameters, to
 * ToolRuntimeException.
 */
package com.syrotro.ecp.service.tool.exception;

public class EncryptException extends ToolRuntimeException {
	
	
	private static final long serialVersionUID = -8848038636049066593L;

	public EncryptException(String errorCode, String message) {
		super(errorCode, message);
	}
	public EncryptException(String newerrorCode, Throwable cause) {
		super(newerrorCode, cause);
	}
	/**
	 * 创建异常对象，同时可对异常消息的参数进行配置.
	 */
	public EncryptException(String errorCode, String message, Throwable cause, Object... messageParams) {
		super(errorCode, message, cause, messageParams);
	}
}
