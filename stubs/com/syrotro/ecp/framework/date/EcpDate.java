/*
 * Stand-in for the platform's framework module (com.syrotro.ecp.framework), which is not available:
 * a date and time held as an OLE automation date, a double counting days since 1899-12-30 00:00
 * (local time), the fraction being the time of day. Before that day the whole part is negative and
 * the fraction still counts forward from midnight (-1.25 is 1899-12-29 06:00).
 */
package com.syrotro.ecp.framework.date;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.Date;

public class EcpDate implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final LocalDate OLE_EPOCH = LocalDate.of(1899, 12, 30);

	private static final double MILLIS_PER_DAY = 86400000d;

	private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private final double oleDate;

	/**
	 * The current date and time.
	 */
	public EcpDate() {
		this(new Date());
	}

	public EcpDate(Date date) {
		this(toOle(LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault())));
	}

	/**
	 * @param value "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss"
	 * @throws EcpDateException when the text is neither
	 */
	public EcpDate(String value) {
		this(toOle(parse(value)));
	}

	public EcpDate(double newoleDate) {
		oleDate = newoleDate;
	}

	public double getOleDate() {
		return oleDate;
	}

	public int compareTo(EcpDate other) {
		return Double.compare(oleDate, other.getOleDate());
	}

	/**
	 * @return the number of days in the month of the given date
	 */
	public static int getMonthDays(EcpDate date) {
		return toLocal(date.getOleDate()).toLocalDate().lengthOfMonth();
	}

	private static LocalDateTime parse(String value) {
		if (value == null) {
			throw new EcpDateException("Not a date: null");
		}
		String text = value.trim();
		try {
			if (text.length() <= 10) {
				return LocalDate.parse(text).atStartOfDay();
			}
			return LocalDateTime.parse(text, DATE_TIME);
		} catch (DateTimeParseException e) {
			throw new EcpDateException("Not a date: " + value);
		}
	}

	private static double toOle(LocalDateTime time) {
		long days = ChronoUnit.DAYS.between(OLE_EPOCH, time.toLocalDate());
		double fraction = (time.toLocalTime().toNanoOfDay() / 1000000L) / MILLIS_PER_DAY;
		return days >= 0 ? days + fraction : days - fraction;
	}

	private static LocalDateTime toLocal(double ole) {
		long days = (long) ole;
		double fraction = Math.abs(ole - days);
		long millis = Math.round(fraction * MILLIS_PER_DAY);
		return OLE_EPOCH.plusDays(days).atStartOfDay().plus(millis, ChronoUnit.MILLIS);
	}
}
