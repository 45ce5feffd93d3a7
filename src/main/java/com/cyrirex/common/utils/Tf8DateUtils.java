/*
 * Formats and strictly parses day-only dates, with a fresh SimpleDateFormat per call because one
 * instance is not safe across threads.
 */
package com.cyrirex.common.utils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Tf8DateUtils {

	private static final String DAY_PATTERN = "yyyy-MM-dd";

	public static String getFormatForDay(Date date) {
		return new SimpleDateFormat(DAY_PATTERN).format(date);
	}

	/** 只接受完整的 yyyy-MM-dd, 其余抛出 ParseException */
	public static Date parseForDay(String dayStr) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat(DAY_PATTERN);
		// Non-lenient, so a month 13 or a day 32 throws instead of rolling into the next month or
		// year.
		format.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		Date date = format.parse(dayStr, pos);
		// Plain parse accepts a valid prefix; the end-index check rejects anything that trails the
		// day.
		if (date == null || pos.getIndex() != dayStr.length()) {
			throw new ParseException("Unparseable day: \"" + dayStr + "\"", pos.getIndex());
		}
		return date;
	}
}
