/*
 * Defines a runtime exception with an error code, SYS_ERROR_SYSTEM by default, whose message is
 * resolved through DefaultMessageSource from that code on each call. Every constructor publishes
 * an ExceptionEvent to the Spring context from ApplicationContextHolder, unless the cause is
 * itself an ErrorCodedException. In a wrapped chain, only the innermost coded exception raises the
 * event. Helpers render the stack trace as a string and walk the cause chain in two ways.
 */
package com.syrotro.ecp.service.executor;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.springframework.context.ApplicationContext;

/**
 * 系统异常，带错误代码，支持国际化消息
 * 
 */
public class SystemException extends RuntimeException implements
		ErrorCodedException {

	private static final long serialVersionUID = -1335537235693671811L;

	public static final String ERROR_CODE = "SYS_ERROR_SYSTEM";

	private String errorCode = ERROR_CODE;

	public SystemException() {
		super("System error happened!");
		this.raiseExceptionEvent();
	}

	public SystemException(String newerrorCode) {
		super("System error happened! Error code is: " + newerrorCode);
		this.errorCode = newerrorCode;
		this.raiseExceptionEvent();
	}

	public SystemException(String newerrorCode, String message) {
		super(message);
		this.errorCode = newerrorCode;
		this.raiseExceptionEvent();
	}

	public SystemException(Throwable cause) {
		super("System error happened!", cause);
		this.raiseExceptionEvent();
	}

	public SystemException(String newerrorCode, Throwable cause) {
		super("System error happened! Error code is: " + newerrorCode, cause);
		this.errorCode = newerrorCode;
		this.raiseExceptionEvent();
	}

	public String getErrorCode() {
		return this.errorCode;
	}

	/**
	 * printStackTrace prints toString(), which here returns getMessage(), so the text shows the
	 * resolved message rather than the raw constructor text.
	 */
	public String getStackTraceString() {
		StringWriter sw = new StringWriter(2048);
		PrintWriter pw = new PrintWriter(sw);
		this.printStackTrace(pw);
		String result = sw.toString();
		try {
			sw.close();
			pw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Follows the cause chain as long as the causes are
	 * ErrorCodedExceptions and returns the innermost one.
	 */
	public ErrorCodedException getRootErrorCodedException() {
		ErrorCodedException root = this;
		while (root.getCause() != null
				&& (root.getCause() instanceof ErrorCodedException)) {
			root = (ErrorCodedException) root.getCause();
		}
		return root;
	}

	/**
	 * Follows the cause chain until a java.* or javax.* exception or the
	 * end of the chain is reached.
	 */
	public Throwable getRootCause() {
		// Stops at the first java. or javax. class. A SystemException wrapping an IOException that
		// wraps a custom exception returns the IOException, while a chain with neither ends at its
		// last cause.
		Throwable root = this;
		while (!root.getClass().getName().startsWith("java.")
				&& !root.getClass().getName().startsWith("javax.")
				&& root.getCause() != null) {
			root = root.getCause();
		}
		return root;
	}

	@Override
	public String toString() {
		return this.getMessage();
	}

	public Object[] getArguments() {
		return new Object[] { this.errorCode };
	}

	@Override
	public String getMessage() {
		// Passes the error code, the arguments from getArguments() and the constructor text to
		// DefaultMessageSource.
		return DefaultMessageSource.INSTANCE.getMessage(this.errorCode, this
				.getArguments(), super.getMessage());
	}

	/**
	 * 触发异常事件
	 */
	private void raiseExceptionEvent() {
		// 被包含在其他的异常里时，不触发事件(使用最上层的方法触发)
		Throwable cause = this.getCause();
		if (cause != null && cause instanceof ErrorCodedException) {
			return;
		}
		// 触发异常事件
		ApplicationContext applicationContext = ApplicationContextHolder
				.getApplicationContext();
		// When the holder has no context yet, the exception is still built but no event is
		// published.
		if (applicationContext != null) {
			ExceptionEvent event = new ExceptionEvent(this, "SYS",
					new Object());
			applicationContext.publishEvent(event);
		}
	}

}
