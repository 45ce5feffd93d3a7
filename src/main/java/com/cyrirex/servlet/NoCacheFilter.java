/*
 * Turns on the cascading-cache refresh flag for requests with cmd=refresh, and marks every
 * response except the root page as not cacheable.
 */
package com.cyrirex.servlet;

import com.cyrirex.cache.CacheContext;
import com.cyrirex.web.common.ServletUtils;
import com.cyrirex.web.common.WebUtils;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NoCacheFilter implements Filter {

	private static Log log = LogFactory.getLog(NoCacheFilter.class);

	public void init(FilterConfig filterConfig) throws ServletException {
		log.error("NoCacheFilter init....");
	}

	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		HttpServletResponse httpResponse = (HttpServletResponse) response;
		HttpServletRequest req = (HttpServletRequest) request;

		// The flag stays set while the rest of the chain runs; LogFilter and SourceFilter set it
		// back to false in their finally blocks.
		if("refresh".equals(req.getParameter("cmd"))){
			CacheContext.refreshFlag.set(true);
		}
		if (ServletUtils.isRefreshFlag(req)) {
			log.error("cmd refresh in url:" + req.getRequestURI()
					+ ",ip from:" + WebUtils.getIpAddr(req));
		}

		// 首页以外的请求禁止缓存
		boolean isHomePage = req.getRequestURI().equals("/");

		// Only the exact URI "/" is exempt; "/index.jsp" or "/?x" paths still get no-cache
		// headers.
		if (!isHomePage) {
			httpResponse.setHeader("Cache-Control", "no-cache, no-store");
			// One millisecond after the epoch is a date in the past, so older caches treat the
			// response as already expired.
			httpResponse.setDateHeader("Expires", 1);
			httpResponse.setHeader("Pragma", "no-cache");
		}

		chain.doFilter(request, response);
	}

	public void destroy() {

	}
}
