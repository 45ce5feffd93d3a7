/*
 * Drives the cookie session, app login, browser sign and no-cache filters through the running web
 * app over HTTP, checking response headers, session cookies and login mappings seeded in the
 * database.
 */
package com.cyrirex.servlet;

import static com.cyrirex.WebApp.cookies;
import static com.cyrirex.WebApp.get;
import static com.cyrirex.WebApp.queryValue;
import static com.cyrirex.WebApp.sessionCookie;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.cyrirex.common.utils.codec.Md5Encrypt;

import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;

/** The session filters through the real web.xml over HTTP. */
public class FilterJobsTest {

	/**
	 * App login URL with device dev1 in the cookie parameter and the sign passed through as given.
	 */
	static String signedLogin(String userId, String productVersion, String loginType, String sign) {
		return "/page?cookie=dev1&userId=" + userId + "&productVersion=" + productVersion + "&loginType=" + loginType
				+ "&sign=" + sign;
	}

	static String sign(String userId, String productVersion, String loginType) {
		// MD5 hex of device, userId, productVersion and loginType, concatenated in that order,
		// plus a fixed key; changing any field breaks the match.
		return Md5Encrypt.md5("dev1" + userId + productVersion + loginType + "YOUR_SIGN_KEY", "utf-8");
	}

	@Test
	public void cookieSessionCarriesAttributesToTheNextRequest() throws Exception {
		// An unrelated cookie, so the first request carries cookies but no session.
		Map<String, String> noLogin = Collections.singletonMap("other", "1");
		HttpURLConnection login = get(signedLogin("42", "IPhone8.3", "qq", sign("42", "IPhone8.3", "qq")), noLogin);
		// HAS_LOGIN reflects the cookies sent, not the ones this response sets.
		assertEquals("0", login.getHeaderField("HAS_LOGIN"));
		Map<String, String> cookies = cookies(login);
		String userIdCookie = cookies.get(CookieSessionFilter.COOKIE_PREFIX + "userid");
		assertNotEquals("42", userIdCookie);
		assertEquals("42", sessionCookie(login, "userid"));

		HttpURLConnection next = get("/page", cookies);
		assertEquals("1", next.getHeaderField("HAS_LOGIN"));
	}

	@Test
	public void appLoginSignedOrUnsignedUpTo82() throws Exception {
		HttpURLConnection signed = get(signedLogin("42", "IPhone8.3", "qq", sign("42", "IPhone8.3", "qq")));
		assertEquals("42", sessionCookie(signed, "userid"));
		assertEquals("dev1", sessionCookie(signed, "Device"));
		assertEquals("IPhone8.3", sessionCookie(signed, "ProductVersion"));
		assertEquals("qq", sessionCookie(signed, "LoginType"));
		// Signed for 43 but sent for 42, so no userid is set.
		assertNull(sessionCookie(get(signedLogin("42", "IPhone8.3", "qq", sign("43", "IPhone8.3", "qq"))), "userid"));

		// Upsert keyed by tb_user_id, so reruns keep one 9001-to-77 mapping.
		queryValue("MERGE INTO taobao_register (tb_user_id, user_id) KEY (tb_user_id) VALUES (9001, 77)");
		assertEquals("77", sessionCookie(get(signedLogin("9001", "IPhone8.1", "tb", "")), "userid"));
		assertNull(sessionCookie(get(signedLogin("9002", "IPhone8.1", "tb", "")), "userid"));
		// Unsigned tb login is taken only up to 8.2: Android_8.3 is higher, so it is refused.
		assertNull(sessionCookie(get(signedLogin("9001", "Android_8.3", "tb", "")), "userid"));
	}

	@Test
	public void browserSignStaysForTheSession() throws Exception {
		HttpURLConnection first = get("/page");
		String sign = sessionCookie(first, "tf8_browsercookiesign");
		// 32 hex characters, the length of an MD5 digest.
		assertEquals(32, sign.length());
		// With the sign cookie sent back, no new one is set.
		assertNull(sessionCookie(get("/page", cookies(first)), "tf8_browsercookiesign"));
	}

	@Test
	public void noCacheHeadersOnPathsButRoot() throws Exception {
		assertEquals("no-cache", get("/page").getHeaderField("Pragma"));
		assertNull(get("/").getHeaderField("Pragma"));
	}
}
