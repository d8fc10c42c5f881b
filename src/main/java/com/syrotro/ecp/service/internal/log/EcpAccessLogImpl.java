/*
 * Adapts an SLF4J Logger to IEcpAccessLog. Each level method checks its level, builds the text
 * with getMessage and discards any Throwable raised while logging, so logging never passes an
 * error to the caller. getMessage trims the text to a length read once from a system property and
 * prefixes the current unique key from LogContextHolder. The logger must be set through setLog
 * before any logging call, since every level check dereferences it.
 */
package com.syrotro.ecp.service.internal.log;

import com.syrotro.ecp.service.log.IEcpAccessLog;
import com.syrotro.ecp.service.log.LogContextHolder;

import org.slf4j.Logger;

public class EcpAccessLogImpl implements IEcpAccessLog{
	Logger logger = null;
	/**
	 * Static, so the limit read on the first log call is shared by all instances; 0 means it has
	 * not been read yet.
	 */
	private static int logSize = 0;
	/**
	 * Limit in characters used when "ecp.log.length" is unset or not an integer.
	 */
	private static final int DEFAULTSIZE = 10240;
	private static final String ECPLOGSIZE = "ecp.log.length";
	private static final String SPERATOR = "|";

	public Logger getLog() {
		return logger;
	}

	public void setLog(Logger newlog) {
		logger = newlog;
	}

	@Override
	public boolean isDebugEnable() {
		return logger.isDebugEnabled();
	}

	@Override
	public boolean isInfoEnabled() {
		return logger.isInfoEnabled();
	}

	@Override
	public boolean isWarnEnabled() {
		return logger.isWarnEnabled();
	}

	@Override
	public boolean isErrorEnabled() {
		return logger.isErrorEnabled();
	}

	@Override
	public boolean isTraceEnabled() {
		return logger.isTraceEnabled();
	}

	@Override
	public void info(final String message) {
		if (isInfoEnabled()) {
			// Any Throwable from formatting or from the logger is swallowed here, as in every
			// logging method below.
			try {
				logger.info(getMessage(message));
			} catch (Throwable t) {
			}
		}

	}

	@Override
	public void info(final String message, final Throwable t) {
		if (isInfoEnabled()) {
			try {
				logger.info(getMessage(message), t);
			} catch (Throwable t1) {
			}
		}
	}

	@Override
	public void warn(final String message) {
		if (isWarnEnabled()) {
			try {
				logger.warn(getMessage(message));
			} catch (Throwable t1) {
			}
		}

	}

	@Override
	public void warn(final String message, final Throwable t) {
		if (isWarnEnabled()) {
			try {
				logger.warn(getMessage(message), t);
			} catch (Throwable t1) {
			}
		}
	}

	@Override
	public void error(final String message) {
		if (isErrorEnabled()) {
			try {
				logger.error(getMessage(message));
			} catch (Throwable t1) {
			}
		}

	}

	@Override
	public void error(final String message, final Throwable t) {
		if (isErrorEnabled()) {
			try {
				logger.error(getMessage(message), t);
			} catch (Throwable t1) {
			}
		}
	}

	private String getMessage(final String value) {
		// A null message is logged as a single space.
		String message = " ";
		if (null != value)
			message = value;

		int logLength = getLogSize();

		int length = message.length();

		// Truncation happens before the key is prefixed. With the default 10240, a 12000-character
		// message keeps its first 10240 characters, and the final text is the key, "|" and those
		// characters.
		if (logLength < length) {
			length = logLength;
		}
		message = message.substring(0, length);
		String gid = LogContextHolder.INSTANCE.getUniqueKey();

		// Without a unique key in LogContextHolder, the truncated text is returned with no prefix.
		if (gid == null)
			return message;

		return gid + SPERATOR + message;
	}

	private int getLogSize() {
		// The property is read lazily on first use, and a value that fails to parse falls back to
		// DEFAULTSIZE.
		if (logSize == 0) {
			String size = System.getProperty(ECPLOGSIZE);
			try {
				logSize = (size == null) ? DEFAULTSIZE : Integer.parseInt(size);
			} catch (Exception e) {
				logSize = DEFAULTSIZE;
			}
		}
		return logSize;
	}

	/**
	 * Joins the parts with "|" and drops the trailing separator: {"a","b"} becomes "a|b" and then
	 * "key|a|b". A null or empty array yields "" with no key prefix and no truncation.
	 */
	private String getMessage(final String[] value) {
		if (value != null && value.length > 0) {
			StringBuilder sb = new StringBuilder();
			for (String str : value) {
				sb.append(str);
				sb.append(SPERATOR);
			}

			String msg = sb.substring(0, sb.length() - 1);

			return getMessage(msg);
		}

		return "";
	}

	@Override
	public void debug(final String message) {
		if (isDebugEnable()) {
			try {
				logger.debug(getMessage(message));
			} catch (Throwable t) {
			}
		}
	}

	@Override
	public void debug(final String message, final Throwable t) {
		if (isDebugEnable()) {
			try {
				logger.debug(getMessage(message), t);
			} catch (Throwable t1) {
			}
		}
	}

	/**
	 * The array overloads log the parts joined by getMessage(String[]), under the same level check
	 * and swallowing as the single-string forms.
	 */
	public void debug(final String[] newObj) {
		if (isDebugEnable()) {
			try {
				logger.debug(getMessage(newObj));
			} catch (Throwable e) {
			}

		}

	}

	public void debug(final String[] newObj, final Throwable newThrowable) {
		if (isDebugEnable()) {
			try {
				logger.debug(getMessage(newObj), newThrowable);
			} catch (Throwable e) {
			}
		}
	}

	@Override
	public void trace(final String message) {
		if (isTraceEnabled()) {
			try {
				logger.trace(getMessage(message));
			} catch (Throwable t) {
			}
		}
	}

	@Override
	public void trace(final String message, final Throwable t) {
		if (isTraceEnabled()) {
			try {
				logger.trace(getMessage(message), t);
			} catch (Throwable t1) {
			}
		}
	}

	public void trace(final String[] newObj) {
		if (isTraceEnabled()) {
			try {
				logger.trace(getMessage(newObj));
			} catch (Throwable e) {
			}
		}

	}

	public void trace(final String[] newObj, final Throwable newThrowable) {
		if (isTraceEnabled()) {
			try {
				logger.trace(getMessage(newObj), newThrowable);
			} catch (Throwable e) {
			}
		}

	}

	public void info(final String[] newObj) {
		if (isInfoEnabled()) {
			try {
				logger.info(getMessage(newObj));
			} catch (Throwable e) {
			}
		}

	}

	public void info(final String[] newObj, final Throwable newThrowable) {
		if (isInfoEnabled()) {
			try {
				logger.info(getMessage(newObj), newThrowable);
			} catch (Throwable e) {
			}
		}
	}

	public void warn(final String[] newObj) {
		if (isWarnEnabled()) {
			try {
				logger.warn(getMessage(newObj));
			} catch (Throwable e) {
			}
		}

	}

	public void warn(final String[] newObj, final Throwable newThrowable) {
		if (isWarnEnabled()) {

			try {
				logger.warn(getMessage(newObj), newThrowable);
			} catch (Throwable e) {
			}
		}
	}

	public void error(final String[] newObj) {
		if (isErrorEnabled()) {
			try {
				logger.error(getMessage(newObj));
			} catch (Throwable e) {
			}
		}

	}

	public void error(final String[] newObj, final Throwable newThrowable) {
		if (isErrorEnabled()) {
			try {
				logger.error(getMessage(newObj), newThrowable);
			} catch (Throwable e) {
			}
		}
	}
}
