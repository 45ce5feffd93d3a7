/*
 * Gives each HTTP session a random browser marker under tf8_browsercookiesign, created on the
 * first request that finds it blank. It then passes every request down the chain.
 */
package com.cyrirex.web.filter;

import java.io.IOException;
import java.util.UUID;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 浏览器标识cookie用于cookie盗用检测. 
 * 
 */
public class BrowserCookieFilter implements Filter {

	private static Log log = LogFactory.getLog(BrowserCookieFilter.class);

	public void destroy() {
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException,
			ServletException {
		// The cast is outside the try, so a non-HTTP request fails here instead of being logged.
		HttpServletRequest req = (HttpServletRequest) request; 
		// 用户会话中判断浏览器标识是否存在
		
		try {
			// getSession creates a session when the request has none, so a marker is set on the
			// first request of each session.
			String browserCookieSign = (String) req.getSession().getAttribute("tf8_browsercookiesign");
			if(StringUtils.isBlank(browserCookieSign)) { 
				// 会话中不存在 需要生成
				browserCookieSign = UUID.randomUUID().toString().replace("-", ""); 
				req.getSession().setAttribute("tf8_browsercookiesign", browserCookieSign);
			}
			
		}catch(Exception e) {
			log.error("error happens BrowserCookieSignFilter doFilter...", e);
		}
		
		// Reached even when the session step throws, since that error is only logged.
		chain.doFilter(request, response);
	}

	public void init(FilterConfig filterConfig) throws ServletException {
		log.error("BrowserCookieFilter init....");
	}

}
