/*
 * Sends two identical source requests and two timed page requests within one clock minute, then
 * polls the database until the once-a-minute flush writes merged rows with count 2.
 */
package com.cyrirex.servlet;

import static com.cyrirex.WebApp.cookies;
import static com.cyrirex.WebApp.get;
import static com.cyrirex.WebApp.queryValue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** SourceFilter and LogFilter: their rows come with WebAsyncLogger's switch, once a minute; one wait serves both. */
public class LogRowsTest {

	/**
	 * Per-run page names keep rows from earlier runs out of the counts.
	 */
	static final String RUN = Long.toString(System.currentTimeMillis());
	static final String SOURCE_PAGE = "/source" + RUN;
	static final String TIMED_PAGE = "/timed" + RUN;

	static Map<String, String> sourceCookies;

	@BeforeClass
	public static void requestInOneMinute() throws Exception {
		get("/");
		long second = System.currentTimeMillis() % 60000;
		if (second > 50000) {
			// Past 50 s into the minute, sleep to 1 s into the next: at 55000 ms, 61000 - 55000 =
			// 6000 ms.
			Thread.sleep(61000 - second);
		}
		sourceCookies = cookies(get(SOURCE_PAGE + "?c=baidu"));
		get(SOURCE_PAGE + "?c=baidu");
		get(TIMED_PAGE + "?pageHref=" + TIMED_PAGE);
		get(TIMED_PAGE + "?pageHref=" + TIMED_PAGE);
	}

	static Object awaitValue(String sql, String param) throws Exception {
		// Up to 80 one-second polls, longer than one flush interval.
		for (int i = 0; i < 80; i++) {
			Object value = queryValue(sql, param);
			if (value != null) {
				return value;
			}
			Thread.sleep(1000);
		}
		return null;
	}

	@Test
	public void sourceSetsCookiesAndRows() throws Exception {
		assertEquals("baidu", sourceCookies.get("first_from"));
		assertEquals("baidu", sourceCookies.get("last_from"));
		assertEquals("yes", sourceCookies.get("new_domain"));
		String cookieId = sourceCookies.get("cyrirex_cookieid");
		// The trace row is checked without waiting.
		assertEquals(SOURCE_PAGE, queryValue("SELECT page FROM cookie_trace WHERE cookie_id = ? AND refer = 'baidu'", cookieId));

		assertEquals(2, awaitValue("SELECT count FROM search_engine_log WHERE page = ? AND user_type = 'new_visitor'"
				+ " AND action = 'click' AND last_from = 'baidu'", SOURCE_PAGE));

		// Item, script and stylesheet paths set no last_from even with c.
		for (String page : new String[] { "/item/7?c=baidu", "/a.js?c=baidu", "/a.css?c=baidu" }) {
			assertFalse(page, cookies(get(page)).containsKey("last_from"));
		}
	}

	@Test
	public void pageTimingGivesOneRowPerPageAndMinute() throws Exception {
		assertEquals(2, awaitValue("SELECT count FROM logs_page WHERE page = ?", TIMED_PAGE));
		assertNotNull(queryValue("SELECT average_cost FROM logs_page WHERE page = ?", TIMED_PAGE));
		// No handler serves the timed page, yet its timing row is still written.
		assertEquals(404, get(TIMED_PAGE).getResponseCode());
	}
}
