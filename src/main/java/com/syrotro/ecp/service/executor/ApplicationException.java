/*
 * Checked, error-coded exception that publishes an ExceptionEvent through the Spring context each
 * time it is built, unless its cause is already an ErrorCodedException. Its message is looked up
 * through DefaultMessageSource by error code, and it can walk its cause chain.
 */
package com.syrotro.ecp.service.executor;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.springframework.context.ApplicationContext;

public class ApplicationException extends Exception implements
		ErrorCodedException {
	private static final long serialVersionUID = -3908458068593711353L;

	/*
	 * When this error code is reported, we should look into the log file and
	 * have a code check!!
	 */
	public static final String ERROR_CODE = "APP_ERROR_APPLICATION";

	/**
	 * Constructors without a code argument keep this default.
	 */
	private String errorCode = ERROR_CODE;

	public ApplicationException() {
		super("Application error happened!");
		raiseExceptionEvent();
	}

	public ApplicationException(String errorCode) {
		super("Applicaton error happened! Error code is: " + errorCode);
		this.errorCode = errorCode;
		raiseExceptionEvent();
	}

	public ApplicationException(String errorCode, String msg) {
		super(msg);
		this.errorCode = errorCode;
		raiseExceptionEvent();
	}

	public ApplicationException(String errorCode, Throwable cause) {
		super("Application error happend! ErrorCode is: " + errorCode, cause);
		this.errorCode = errorCode;
		raiseExceptionEvent();
	}

	public ApplicationException(Throwable cause) {
		super("Application error happend!", cause);
		raiseExceptionEvent();
	}

	@Override
	public String getErrorCode() {
		return errorCode;
	}

	/**
	 * The 2048 size is only the writer's starting capacity; longer traces still come out whole.
	 */
	public String getStackTraceString() {
		StringWriter sw = new StringWriter(STACK_TRACE_LENGTH);
		PrintWriter pw = new PrintWriter(sw);
		this.printStackTrace(pw);
		pw.close();
		return sw.toString();
	}

	@Override
	public String toString() {
		return getMessage();
	}

	/**
	 * Supplies the message arguments to getMessage; it returns null here and is open to override.
	 */
	public Object[] getArguments() {
		return null;
	}

	/**
	 * toString and printStackTrace go through this method, so they show the looked-up text; the
	 * constructor's message is passed as the last argument.
	 */
	@Override
	public String getMessage() {
		return DefaultMessageSource.INSTANCE.getMessage(errorCode,
				getArguments(), super.getMessage());
	}

	/**
	 * Follows causes only while they are ErrorCodedException; with no such cause it returns this.
	 */
	@Override
	public ErrorCodedException getRootErrorCodedException() {
		ErrorCodedException root = this;

		while (root.getCause() != null
				&& root.getCause() instanceof ErrorCodedException) {
			root = (ErrorCodedException) root.getCause();
		}

		return root;
	}

	/**
	 * E.g. a chain of this, then a custom exception, then an IOException yields the IOException; a
	 * chain with no JDK class ends at its last cause.
	 */
	@Override
	public Throwable getRootCause() {
		Throwable root = this;

		/*
		 * Stop at the first java or javax class in the cause chain.
		 */
		while (!root.getClass().getName().startsWith("java.")
				&& !root.getClass().getName().startsWith("javax.")
				&& root.getCause() != null) {
			root = root.getCause();
		}

		return root;
	}

	private void raiseExceptionEvent() {
		Throwable cause = this.getCause();
		/*
		 * Check if the exception event has been raised for this exception.
		 */
		if (cause != null && cause instanceof ErrorCodedException) {
			return;
		}

		ApplicationContext applicationContext = ApplicationContextHolder
				.getApplicationContext();
		if (applicationContext == null) {
			return;
		}
		// ApplicationEvent requires a non-null source, hence the placeholder Object; the exception
		// itself travels as the event's cause.
		ExceptionEvent evt = new ExceptionEvent(this, ExceptionEvent.APP_EXCEPTION, new Object());
		applicationContext.publishEvent(evt);
	}
}
