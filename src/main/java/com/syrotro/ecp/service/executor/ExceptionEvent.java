/*
 * Spring application event that describes an exception. It carries the throwable, a type string
 * such as SYS or APP, an optional attachment and a handling mode. ApplicationException publishes
 * one for each new exception whose cause is not already error-coded.
 */
package com.syrotro.ecp.service.executor;

import java.io.Serializable;

import org.springframework.context.ApplicationEvent;

/**
 * @breif 异常事件。对于异常处理而言，关注的是异常的类型以及异常的信息，所以源对象统一为Object类型。
 */
public class ExceptionEvent extends ApplicationEvent implements Serializable {

	private static final long serialVersionUID = -4873014774667301213L;

	/**
	 * 原始异常
	 */
	private Throwable cause;

	/**
	 * 附件。用户可自定义附件。比如可在附件上附加对本层的业务信息的处理结果；若自定义对象，需实现序列化，否则在分布式接口上传递失败。
	 */
	private Object attachment;

	/**
	 * 异常类型
	 */
	private String exceptionType;

	/**
	 * 处理方式。可不由用户赋值。用来标记本层对该异常的处理方式，最终可处理方式为：重试、继续、回滚、脚本
	 */
	private String handleMode;

	/**
	 * 系统类异常
	 */
	public static final String SYS_EXCEPTION = "SYS";

	/**
	 * 应用异常
	 */
	public static final String APP_EXCEPTION = "APP";

	/**
	 * Arguments come in the order cause, type, source; ApplicationEvent rejects a null source, so
	 * callers pass a placeholder object when there is none.
	 */
	public ExceptionEvent(Throwable cause, String exceptionType, Object source) {
		super(source);
		this.cause = cause;
		this.exceptionType = exceptionType;
	}

	public Throwable getCause() {
		return cause;
	}

	public void setCause(Throwable cause) {
		this.cause = cause;
	}

	public Object getAttachment() {
		return attachment;
	}

	public void setAttachment(Object attachment) {
		this.attachment = attachment;
	}

	/**
	 * A null type is replaced once by the cause's class name, e.g. java.io.IOException, and
	 * cached; this needs a non-null cause.
	 */
	public String getExceptionType() {
		if (exceptionType == null) {
			exceptionType = cause.getClass().getName();
		}
		return exceptionType;
	}

	public void setExceptionType(String exceptionType) {
		this.exceptionType = exceptionType;
	}

	public String getHandleMode() {
		return handleMode;
	}

	public void setHandleMode(String handleMode) {
		this.handleMode = handleMode;
	}

	/**
	 * Reads the field rather than calling getExceptionType, so an unset type prints as null.
	 */
	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append("Exception Type:");
		result.append(exceptionType);
		result.append(Constants.LINE_SEPARATOR);
		result.append("Source:");
		result.append(getSource());
		result.append(Constants.LINE_SEPARATOR);
		result.append("Cause:");
		result.append(cause);
		result.append(Constants.LINE_SEPARATOR);
		result.append("Attachment:");
		result.append(attachment);
		result.append(Constants.LINE_SEPARATOR);
		result.append("Handle Mode:");
		result.append(handleMode);
		return result.toString();
	}
}
