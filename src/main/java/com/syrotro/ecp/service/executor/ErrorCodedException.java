package com.syrotro.ecp.service.executor;

/**
 * 自定义异常的父接口
 */
public interface ErrorCodedException {

	/**
	 * Initial buffer size for getStackTraceString, not a cap on its length.
	 */
	int STACK_TRACE_LENGTH = 2048;

	/**
	 * Get the error code of this exception.
	 * 
	 * @return The error code of this exception. It is used as the key to look
	 *         for the error message in the resource bundle.
	 */
	public String getErrorCode();

	/**
	 * Return the detail message, including the message from the nested
	 * exception if there is one.
	 */
	public String getMessage();

	/**
	 * The cause of this exception.
	 */
	public Throwable getCause();

	/**
	 * Get the stack trace that can be used in generating a error response.
	 */
	public String getStackTraceString();

	/**
	 * @breif get the root cause of the error coded exception, the root cause
	 *        will also be an ErrorCodedException itself.
	 * 
	 *        All the exceptions, which are wrapped by the ErrorCodedException,
	 *        will form an ErrorCodedException chain. Of course, it will be rare
	 *        for there is only one chain. Anyway, we assume there is only one
	 *        chain, go down the chain to get the last one, which has no cause
	 *        or the cause is not a ErrorCodedException and return it as the
	 *        root cause.
	 */
	public ErrorCodedException getRootErrorCodedException();

	/**
	 * @breif get the real thrown exception.
	 * 
	 *        There may be many exceptions wrapped after the exception is
	 *        thrown. But usually we only care about the EJB or some convention
	 *        exception, which usually have known errorCode and have error info
	 *        in the log. So return it as the root exception and make it easier
	 *        to handle.
	 */
	public Throwable getRootCause();

}
