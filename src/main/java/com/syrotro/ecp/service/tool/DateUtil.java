/*
 * Formats epoch milliseconds or a Date with a SimpleDateFormat pattern, using yyyy-MM-dd HH:mm:ss
 * when the pattern is null, in the JVM default time zone. A null time gives null. A new formatter
 * is built on each call because SimpleDateFormat keeps mutable state.
 */
package com.syrotro.ecp.service.tool;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具类.
 */
public final class DateUtil implements IEcpToolLogic {
	private DateUtil() {

	}

	/** 默认日期格式. */
	public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 按格式输出毫秒数表示的时间，格式为null时使用默认格式.
	 */
	public static String formate(String pattern, Long millis) {
		if (millis == null) {
			return null;
		}
		return date2Str(pattern, new Date(millis.longValue()));
	}

	/**
	 * 按格式输出日期，格式为null时使用默认格式.
	 */
	public static String date2Str(String pattern, Date date) {
		if (date == null) {
			return null;
		}
		return new SimpleDateFormat(pattern == null ? DEFAULT_PATTERN : pattern).format(date);
	}
}
