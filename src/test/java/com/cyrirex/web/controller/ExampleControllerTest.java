/*
 * Exercises ExampleController and the login helpers over HTTP: LoginCheck redirects by User-Agent,
 * a signed app login reaches the JSON handler, and the item handler's retain value encodes the
 * page and referrer and decodes back to them.
 */
package com.cyrirex.web.controller;

import static com.cyrirex.WebApp.cookies;
import static com.cyrirex.WebApp.get;
import static com.cyrirex.WebApp.sessionCookie;
import static com.cyrirex.WebApp.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyrirex.common.utils.codec.Md5Encrypt;
import com.cyrirex.login.LoginCallbackPage;
import com.cyrirex.login.LoginRetainHelper;

import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Scanner;

import net.sf.json.JSONObject;

import org.junit.Test;

public class ExampleControllerTest {

	@Test
	public void loginCheckSendsToLoginPageOrRunsTheHandler() throws Exception {
		HttpURLConnection desktop = get("/example/user?a=1");
		// A desktop agent without a session gets a 302 to the desktop login page, whose cp
		// parameter is the full encoded URL including its query.
		assertEquals(302, desktop.getResponseCode());
		assertEquals("http://www.portal.example/login?cp=" + URLEncoder.encode(url("/example/user?a=1"), "UTF-8"),
				desktop.getHeaderField("Location"));
		// An iPhone agent gets the mobile login page, with a callback parameter instead.
		HttpURLConnection phone = get("/example/user", Collections.<String, String> emptyMap(), "Mozilla/5.0 (iPhone; CPU iPhone OS 16_0) Mobile");
		assertEquals("http://m.portal.example/s/login?callback=" + URLEncoder.encode(url("/example/user"), "UTF-8"),
				phone.getHeaderField("Location"));

		String sign = Md5Encrypt.md5("dev142Android_8.3wxYOUR_SIGN_KEY", "utf-8");
		HttpURLConnection login = get("/page?cookie=dev1&userId=42&productVersion=Android_8.3&loginType=wx&sign=" + sign);
		HttpURLConnection user = get("/example/user", cookies(login));
		assertEquals(200, user.getResponseCode());
		// The \A delimiter makes Scanner return the whole body as one token.
		JSONObject json = JSONObject.fromObject(new Scanner(user.getInputStream(), "UTF-8").useDelimiter("\\A").next());
		assertEquals(42, json.getLong("userId"));
		assertEquals("dev1", json.getString("signedCookie"));
		assertEquals("Android_8.3", json.getString("productVersion"));
		assertEquals("wx", json.getString("loginType"));
		// False because get sends a desktop User-Agent by default.
		assertEquals(false, json.getBoolean("mobile"));
		// The handler never puts success; writeJsonWithMap adds it.
		assertTrue(json.getBoolean("success"));

		// Unsigned tb login for 9003, which the tests never register, so no userid is set.
		HttpURLConnection unregistered = get("/page?cookie=dev1&userId=9003&productVersion=IPhone8.1&loginType=tb");
		HttpURLConnection refused = get("/example/user", cookies(unregistered));
		assertEquals(302, refused.getResponseCode());
		// The refusal clears the Device attribute: its cookie unmixes to an empty string.
		assertEquals("", sessionCookie(refused, "Device"));
	}

	static String redirectUri(HttpURLConnection conn) throws Exception {
		String location = conn.getHeaderField("Location");
		assertTrue(location, location.startsWith(LoginRetainHelper.TAOBAO_LOGIN_URL));
		// Strips the fixed login prefix and URL-decodes the rest, which is the redirect target.
		return URLDecoder.decode(location.substring(LoginRetainHelper.TAOBAO_LOGIN_URL.length()), "UTF-8");
	}

	@Test
	public void loginUrlCarriesThePageToComeBackTo() throws Exception {
		HttpURLConnection item = get("/example/item/7?f=a&p=b&r=ref");
		assertEquals(302, item.getResponseCode());
		String callback = "http://m.portal.example/iphone/login.jsp?retain=callback_";
		// Query pairs become {k:v^$^k:v} under request, and r is appended after a dash.
		assertEquals(callback + "/item/7?request={f:a^$^p:b}-ref", redirectUri(item));
		String retain = "/item/7?request={f:a^$^p:b}-ref";
		assertEquals("/item/7?f=a&p=b", LoginRetainHelper.getTaoFen8URLByRetain(retain));
		assertEquals("ref", LoginRetainHelper.getReferByRetain(retain));
		// A retain without a leading slash still gets one.
		assertEquals("/item/7?f=a", LoginRetainHelper.getTaoFen8URLByRetain("item/7?f=a"));
		assertEquals("f=a&p=b", LoginRetainHelper.paramsMapToQueryString(LoginRetainHelper.paramStr2Map("f=a&p=b")));

		// A non-default mallId turns the item path into a mall path.
		assertEquals(callback + "/b2cmall-3/7", redirectUri(get("/example/item/7?mallId=3")));

		assertEquals(LoginCallbackPage.HAIHU_PAGE, LoginCallbackPage.getLoginCallbackPageWithKey("callbackHaihu"));
		assertEquals(LoginCallbackPage.SEO_PAGE, LoginCallbackPage.getLoginCallbackPageWithKey("callbackSeo"));
		// Unknown keys fall back to CYRIREX_PAGE.
		assertEquals(LoginCallbackPage.CYRIREX_PAGE, LoginCallbackPage.getLoginCallbackPageWithKey("other"));
	}
}
