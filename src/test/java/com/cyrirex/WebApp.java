/*
 * Test helper that runs the real web application in embedded Jetty and talks to it over plain HTTP
 * and JDBC. url starts the server lazily on first use and builds absolute URLs; get sends a
 * request with the chosen cookies and User-Agent; cookies and sessionCookie read what a response
 * sets, unmixing session attributes; queryValue reads the application's database directly.
 */
package com.cyrirex;

import com.cyrirex.common.utils.codec.MixUtils;
import com.cyrirex.servlet.CookieSessionFilter;

import java.io.InputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/** The app of src/main/webapp with its web.xml in embedded Jetty on a free port, one for all tests of a run. */
public class WebApp {

	public static final String DESKTOP = "Mozilla/5.0 (Windows NT 10.0; Win64; x64)";

	private static Server server;

	public static synchronized String url(String pathAndQuery) throws Exception {
		if (server == null) {
			// Port 0 lets the OS pick a free port; synchronized plus the null check start one
			// server per JVM, shared by every test class in it.
			server = new Server(0);
			WebAppContext context = new WebAppContext("src/main/webapp", "/");
			// Parent-first loading makes the app use the test classpath's classes, so classes the
			// tests use, such as MixUtils, are the same ones the app loads.
			context.setParentLoaderPriority(true);
			server.setHandler(context);
			server.start();
		}
		return "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + pathAndQuery;
	}

	/** A GET that follows no redirect, sending the cookies given and a desktop browser's User-Agent unless one is given. */
	public static HttpURLConnection get(String pathAndQuery, Map<String, String> cookies, String userAgent) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url(pathAndQuery)).openConnection();
		// Redirects are returned, not followed, so tests can assert the 302 and its Location.
		conn.setInstanceFollowRedirects(false);
		conn.setRequestProperty("User-Agent", userAgent == null ? DESKTOP : userAgent);
		StringBuilder cookie = new StringBuilder();
		for (Map.Entry<String, String> c : cookies.entrySet()) {
			// Joins name=value pairs with "; ", sending each value exactly as given.
			cookie.append(cookie.length() == 0 ? "" : "; ").append(c.getKey()).append('=').append(c.getValue());
		}
		if (cookie.length() > 0) {
			conn.setRequestProperty("Cookie", cookie.toString());
		}
		// Forces the exchange now; an error status such as 404 does not throw here and stays
		// readable through getResponseCode.
		conn.getResponseCode();
		return conn;
	}

	public static HttpURLConnection get(String pathAndQuery, Map<String, String> cookies) throws Exception {
		return get(pathAndQuery, cookies, null);
	}

	public static HttpURLConnection get(String pathAndQuery) throws Exception {
		return get(pathAndQuery, new LinkedHashMap<String, String>());
	}

	/** The cookies that the response sets, by name. */
	public static Map<String, String> cookies(HttpURLConnection conn) {
		Map<String, String> cookies = new LinkedHashMap<String, String>();
		List<String> setCookies = conn.getHeaderFields().get("Set-Cookie");
		if (setCookies != null) {
			for (String setCookie : setCookies) {
				for (HttpCookie cookie : HttpCookie.parse(setCookie)) {
					// A later Set-Cookie header for the same name overwrites an earlier one.
					cookies.put(cookie.getName(), cookie.getValue());
				}
			}
		}
		return cookies;
	}

	/** The session attribute that a response's cookie carries, or null when it sets none. */
	public static String sessionCookie(HttpURLConnection conn, String attribute) throws Exception {
		String value = cookies(conn).get(CookieSessionFilter.COOKIE_PREFIX + attribute);
		// Null means no such cookie; a present value that is not mix output unmixes to "".
		return value == null ? null : MixUtils.unmix(URLDecoder.decode(value, "UTF-8"));
	}

	/** The first column of the first row, or null. */
	public static Object queryValue(String sql, Object... params) throws Exception {
		Properties jdbc = new Properties();
		InputStream in = WebApp.class.getResourceAsStream("/jdbc.properties");
		jdbc.load(in);
		in.close();
		// Opens a fresh connection per call, configured from jdbc.properties on the test
		// classpath.
		Connection connection = DriverManager.getConnection(jdbc.getProperty("jdbc.url"), jdbc.getProperty("jdbc.username"),
				jdbc.getProperty("jdbc.password"));
		try {
			PreparedStatement statement = connection.prepareStatement(sql);
			for (int i = 0; i < params.length; i++) {
				statement.setObject(i + 1, params[i]);
			}
			// execute is false for updates such as MERGE, which therefore return null.
			if (statement.execute()) {
				ResultSet rs = statement.getResultSet();
				return rs.next() ? rs.getObject(1) : null;
			}
			return null;
		} finally {
			connection.close();
		}
	}
}
