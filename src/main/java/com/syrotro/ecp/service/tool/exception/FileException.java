/*
 * Exception type adding no state or logic, so it differs from its parent only by type; its three
 * constructors pass code, message, cause and parameters unchanged to ToolRuntimeException.
 */
package com.syrotro.ecp.service.tool.exception;

public class FileException extends ToolRuntimeException {
	
	
	private static final long serialVersionUID = -8938277067485227735L;

	public FileException(String errorCode, String message) {
		super(errorCode, message);
	}
	public FileException(String newerrorCode, Throwable cause) {
		super(newerrorCode, cause);
	}
	/**
	 * 创建异常对象，同时可对异常消息的参数进行配置.
	 */
	public FileException(String errorCode, String message, Throwable cause, Object... messageParams) {
		super(errorCode, message, cause, messageParams);
	}
}
