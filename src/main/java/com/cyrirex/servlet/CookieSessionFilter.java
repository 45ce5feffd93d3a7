/*
 * Gives each request a session object built from its cookies, then passes a wrapped request down
 * the chain, so getSession in later filters and controllers reaches that object.
 */
package com.cyrirex.servlet;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 会话属性存放在带前缀的cookie中, 后续的过滤器和controller通过 getSession() 读写这些cookie.
 */
public class CookieSessionFilter implements Filter {

	/** 会话cookie名的前缀, 不能出现在属性名中 */
	public static final String COOKIE_PREFIX = "cks_";

	/** 该属性存在即为已登录 */
	public static final String LOGIN_SUCCESS = "userid";

	/** cookie有效期(秒), 30天 */
	public static final int COOKIE_MAX_AGE = 60 * 60 * 24 * 30;

	public void init(FilterConfig filterConfig) throws ServletException {
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException,
			ServletException {
		HttpServletRequest req = (HttpServletRequest) request;
		// Built per request from this request and its response, which the wrapper is given for
		// writing cookies.
		final HttpSessionWrapper session = new HttpSessionWrapper(req, (HttpServletResponse) response);
		chain.doFilter(new HttpServletRequestWrapper(req) {
			@Override
			public HttpSession getSession() {
				return session;
			}

			@Override
			public HttpSession getSession(boolean create) {
				// Both overloads return the same wrapper, so getSession(false) never yields null
				// here.
				return session;
			}
		}, response);
	}

	public void destroy() {
	}
}
