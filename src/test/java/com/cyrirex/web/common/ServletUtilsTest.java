/*
 * Checks parseDayDateHasDefault: a valid day parameter parses to that day's midnight, a blank one
 * yields the default cut to its day, and an impossible date throws.
 */
package com.cyrirex.web.common;

import static org.junit.Assert.assertEquals;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class ServletUtilsTest {

	private final SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");

	@Test
	public void dayDateComesFromParameterOrDefault() throws ParseException {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setParameter("day", "2026-03-05");
		assertEquals(day.parse("2026-03-05"), ServletUtils.parseDayDateHasDefault(request, "day", new Date()));

		request.setParameter("day", " ");
		Date defaultValue = day.parse("2025-12-31");
		// The default is an hour past midnight, yet the expected value is midnight, so the default
		// is truncated to its day.
		assertEquals(defaultValue, ServletUtils.parseDayDateHasDefault(request, "day", new Date(defaultValue.getTime() + 3600000)));
	}

	@Test(expected = ParseException.class)
	public void malformedDayThrows() throws ParseException {
		MockHttpServletRequest request = new MockHttpServletRequest();
		// Month 13 must throw, not roll into the next year.
		request.setParameter("day", "2026-13-05");
		ServletUtils.parseDayDateHasDefault(request, "day", new Date());
	}
}
