/*
 * Tracks where visitors come from through long-lived cookies, for every request that is neither a
 * static file nor an item or go2.jsp page. It reads the first_from, new_domain, nick and
 * cyrirex_cookieid cookies. Missing ones are issued, and when a c parameter is present it logs a
 * SearchEngineLog and may store a CookieTrace. The WebAsyncLogger and CookieTraceLogDAO come from
 * the Spring context into static fields. The refresh flag is reset after the chain.
 */
package com.cyrirex.servlet;

import com.cyrirex.cache.CacheContext;
import com.cyrirex.web.common.WebAsyncLogger;
import com.cyrirex.web.dao.CookieTraceLogDAO;
import com.cyrirex.web.domain.log.CookieTrace;
import com.cyrirex.web.domain.log.SearchEngineLog;

import java.io.IOException;
import java.util.UUID;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class SourceFilter extends HttpServlet implements Filter,
		ApplicationContextAware {

	private static final long serialVersionUID = -9095111384509924604L;

	private static Log log = LogFactory.getLog(SourceFilter.class);

	private static WebAsyncLogger webAsyncLogger;
	private static CookieTraceLogDAO cookieTraceLogDAO;

	public void init(FilterConfig filterConfig) throws ServletException {
		log.error("SourceFilter init....");
	}

	public void setApplicationContext(ApplicationContext applicationContext)
			throws BeansException {
		if (log.isDebugEnabled()) {
			log.debug("aware application context : SourceFilter");
		}
		webAsyncLogger = (WebAsyncLogger) applicationContext
				.getBean("webAsyncLogger");
		cookieTraceLogDAO = (CookieTraceLogDAO) applicationContext
				.getBean("cookieTraceLogDAO");
	}

	public void doFilter(ServletRequest req, ServletResponse resp,
			FilterChain chain) throws IOException, ServletException {

		HttpServletRequest request = (HttpServletRequest) req;
		HttpServletResponse response = (HttpServletResponse) resp;
		String methodName = request.getRequestURI();
		// Static files return early, before the try/finally below, so the refresh flag is not
		// reset for them.
		if (methodName.endsWith(".js") || methodName.endsWith(".css")
				|| methodName.endsWith(".png") || methodName.endsWith(".gif")
				|| methodName.endsWith(".swf") || methodName.endsWith(".jpg")) {
			chain.doFilter(request, response);
			return;
		}
		// Item and go2.jsp pages skip tracking but still pass through the chain and the flag
		// reset.
		if (methodName.indexOf("/item/") < 0 
				&& methodName.indexOf("/item2/") < 0
				&& methodName.indexOf("/item3/") < 0
				&& methodName.indexOf("/go2.jsp") < 0) {
			String firstFrom = null;
			String lastFrom = request.getParameter("c");
			String cookieId = null;
			// isOldDomain stays true until a new_domain cookie is seen; that cookie is only issued
			// together with a domain-scoped first_from.
			boolean isNewVisitor = true;
			boolean isOldDomain = true;
			boolean isOldMember = false;

			if (request.getCookies() != null) {
				for (Cookie cookie : request.getCookies()) {
					if (cookie.getName().equals("first_from")) {
						firstFrom = cookie.getValue();
						isNewVisitor = false;
					} else if (cookie.getName().equals("new_domain")) {
						isOldDomain = false;
					} else if(cookie.getName().equals("nick")){
						isOldMember = true;
					}else if (cookie.getName().equals("cyrirex_cookieid")) {
						cookieId = cookie.getValue();
					}
				}
				// A first_from from before new_domain existed is expired. The request cookie has
				// no domain, so the deletion targets the host-only copy, and it is then re-issued
				// below with the domain set.
				if (isOldDomain && firstFrom != null) {
					for (Cookie cookie : request.getCookies()) {
						if (cookie.getName().equals("first_from")) {
							cookie.setMaxAge(0);
							response.addCookie(cookie);
						}
					}
				}
			}
			// Generates a 32-hex-digit id from a UUID with dashes removed. 60*60*24*3650 is
			// 315,360,000 seconds, about ten years, which fits in an int.
			if (cookieId == null) {
				try {
					cookieId = UUID.randomUUID().toString()
							.replace("-", "");
					Cookie cookieidCookie = new Cookie("cyrirex_cookieid",
							cookieId);
					cookieidCookie.setMaxAge(60 * 60 * 24 * 3650);
					response.addCookie(cookieidCookie);
				} catch (Exception e) {
					log.error("SourceFilter:" + "cookieId error:", e);
				}
			}

			// Example: "/list?c=abc" with no cookies gives first_from=abc, new_domain=yes,
			// last_from=abc and user type new_visitor. Without c, first_from falls back to "tf8".
			if (firstFrom == null || isOldDomain) {
				try {
					Cookie firstFromCookie;
					if (firstFrom == null) {
						firstFromCookie = new Cookie("first_from",
								(lastFrom == null) ? "tf8" : lastFrom);
					} else {
						firstFromCookie = new Cookie("first_from", firstFrom);
					}
					firstFromCookie.setMaxAge(60 * 60 * 24 * 3650);
					firstFromCookie.setDomain(".shop.example");
					response.addCookie(firstFromCookie);
					Cookie newDomainCookie = new Cookie("new_domain", "yes");
					newDomainCookie.setMaxAge(60 * 60 * 24 * 365);
					response.addCookie(newDomainCookie);
				} catch (Exception e) {

				}
			}

			// Source logging happens only when the request carries the c parameter.
			if (lastFrom != null) {
				try {

					Cookie lastFromCookie = new Cookie("last_from", lastFrom);
					lastFromCookie.setMaxAge(60 * 60 * 24 * 3650);
					response.addCookie(lastFromCookie);

					SearchEngineLog searchEngine = new SearchEngineLog();
					searchEngine.setFirstFrom((firstFrom == null) ? ""
							: firstFrom);
					searchEngine.setLastFrom(lastFrom);
					CookieTrace trace = new CookieTrace();
					trace.setCookieId(cookieId);
					trace.setRefer(lastFrom);
					trace.setPage(methodName);

					// A nick cookie wins over the visitor checks, and CookieTrace rows are written
					// only for non-members.
					if (isOldMember) {
						searchEngine.setUserType("old_user");
					} else if (isNewVisitor) {
						searchEngine.setUserType("new_visitor");
						cookieTraceLogDAO.addCookieTrace(trace);
					} else {
						searchEngine.setUserType("old_visitor");
						cookieTraceLogDAO.addCookieTrace(trace);
					}
					searchEngine.setAction("click");
					searchEngine.setPage(methodName);

					log.error("access info: " + "page="
							+ searchEngine.getPage() + ", userType="
							+ searchEngine.getUserType() + ", actioin="
							+ searchEngine.getAction() + ", firstFrom="
							+ searchEngine.getFirstFrom() + ", lastFrom="
							+ searchEngine.getLastFrom());

					webAsyncLogger.log(searchEngine);
				} catch (Exception e) {
					log.error("SourceFilter:" + "asyncLogger.log ERROR:"
							+ e.getMessage(), e);
				}
			}
		}
		// Runs for tracked and untracked pages alike. Exceptions are logged and rethrown, and the
		// refresh flag is always reset afterwards.
		try {
			chain.doFilter(request, response);
		} catch (Exception e) {
			log.error("chain.doFilter ERROR:" + e.getMessage(), e);
			throw e;
		} finally {
			CacheContext.refreshFlag.set(false);// 移除级联缓存刷新标志位
		}

	}

	public void destroy() {

	}
}
