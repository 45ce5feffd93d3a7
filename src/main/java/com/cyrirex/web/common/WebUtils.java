/*
 * Request helpers that classify the User-Agent and pick the client address.
 */
package com.cyrirex.web.common;

import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;

public class WebUtils {

	private static final Pattern MOBILE_AGENT = Pattern.compile("Android|iPhone|iPod|iPad|Windows Phone|Mobile",
			Pattern.CASE_INSENSITIVE);

	/** 手机或平板的浏览器 */
	public static boolean isMobileBrowser(HttpServletRequest request) {
		String userAgent = request.getHeader("User-Agent");
		// Case-insensitive search anywhere in the header; a request without User-Agent counts as
		// desktop.
		return userAgent != null && MOBILE_AGENT.matcher(userAgent).find();
	}

	/** 经过代理时取 X-Forwarded-For 的第一个地址 */
	public static String getIpAddr(HttpServletRequest request) {
		String forwardedFor = request.getHeader("X-Forwarded-For");
		if (StringUtils.isNotBlank(forwardedFor)) {
			// For a header like "a, b" this returns "a"; without the header, the socket's peer
			// address is used.
			return forwardedFor.split(",")[0].trim();
		}
		return request.getRemoteAddr();
	}
}
