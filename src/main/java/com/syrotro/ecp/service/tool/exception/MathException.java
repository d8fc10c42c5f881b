/*
 * Distinct exception type that adds nothing to its parent, letting callers catch it separately;
 * its three constructors forward code, message, cause and parameters unchanged to
 * ToolRuntimeException.
 */
package com.syrotro.ecp.service.tool.exception;

public class MathException extends ToolRuntimeException {
	
	private static final long serialVersionUID = 1015142776560886227L;

	public MathException(String errorCode, String message) {
		super(errorCode, message);
	}
	public MathException(String newerrorCode, Throwable cause) {
		super(newerrorCode, cause);
	}
	/**
	 * 创建异常对象，同时可对异常消息的参数进行配置.
	 */
	public MathException(String errorCode, String message, Throwable cause, Object... messageParams) {
		super(errorCode, message, cause, messageParams);
	}
}
