/*
 * Parent of every other exception type in this package, adding nothing of its own; its three
 * constructors pass the error code with a message, a cause, or a message, cause and format
 * parameters straight to EcpRuntimeException.
 */
package com.syrotro.ecp.service.tool.exception;

import com.syrotro.ecp.service.exception.EcpRuntimeException;

public class ToolRuntimeException extends EcpRuntimeException{
	private static final long serialVersionUID = 6943931634741534579L;

	public ToolRuntimeException(String errorCode, String message) {
		super(errorCode, message);
	}
	public ToolRuntimeException(String newerrorCode, Throwable cause) {
		super(newerrorCode, cause);
	}
	/**
	 * 创建异常对象，同时可对异常消息的参数进行配置.
	 */
	public ToolRuntimeException(String errorCode, String message, Throwable cause, Object... messageParams) {
		super(errorCode, message, cause, messageParams);
	}
}
