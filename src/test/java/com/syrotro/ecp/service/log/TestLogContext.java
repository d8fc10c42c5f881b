/*
 * A fixed ILogContext filled from its constructor; the user name is derived as "name-" plus the
 * user id, or null when there is no user id. The org names and the time zone are always null,
 * which EcpLogTest uses to check that the holder returns a context's null time zone instead of a
 * default.
 */
package com.syrotro.ecp.service.log;

import java.util.Locale;
import java.util.TimeZone;

import com.syrotro.ecp.service.log.LogContextHolder.ILogContext;

/** The per-request log context a host's web filter would set: key, client IP, user, locale. */
public class TestLogContext implements ILogContext {

	private final String uniqueKey;
	private final String ip;
	private final String userId;
	private final Locale locale;

	public TestLogContext(String uniqueKey, String ip, String userId, Locale locale) {
		this.uniqueKey = uniqueKey;
		this.ip = ip;
		this.userId = userId;
		this.locale = locale;
	}

	public String getIp() {
		return ip;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		// For example, "u42" gives "name-u42", the name the memory-log assertions look for.
		return userId == null ? null : "name-" + userId;
	}

	public String getLoginOrgName() {
		return null;
	}

	public String getOrgName() {
		return null;
	}

	public Locale getLocale() {
		return locale;
	}

	public String getUniqueKey() {
		return uniqueKey;
	}

	public TimeZone getTimeZone() {
		return null;
	}
}
