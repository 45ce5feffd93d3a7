/*
 * Times page requests that carry a pageHref parameter and hands the page and duration to a
 * WebAsyncLogger. The logger bean comes from the Spring context, and the cascading-cache refresh
 * flag is reset after each request. On shutdown, JDBC drivers are deregistered.
 */
package com.cyrirex.servlet;

import com.cyrirex.cache.CacheContext;
import com.cyrirex.web.common.WebAsyncLogger;
import com.cyrirex.web.domain.log.LogsPage;

import java.io.IOException;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Enumeration;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class LogFilter extends HttpServlet implements Filter,
		ApplicationContextAware {

	private static Log log = LogFactory.getLog(LogFilter.class);

	private static final long serialVersionUID = -2992597978761510952L;

	/**
	 * Static, so every instance shares the bean set in setApplicationContext, including one the
	 * servlet container builds.
	 */
	private static WebAsyncLogger webAsyncLogger;

	public void init(FilterConfig config) throws ServletException {
		log.error("LogFilter init....");
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext)
			throws BeansException {
		if (log.isDebugEnabled()) {
			log.debug("aware application context : LogFilter");
		}
		webAsyncLogger = (WebAsyncLogger) applicationContext
				.getBean("webAsyncLogger");
	}

	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		HttpServletRequest req = (HttpServletRequest) request;
		try {
			String uri = req.getParameter("pageHref");
			// Requests without pageHref pass through untimed.
			if (uri != null) {

				LogsPage logsPage = new LogsPage();
				logsPage.setPage(uri);
				long inTime = System.currentTimeMillis();
				chain.doFilter(request, response);
				long outTime = System.currentTimeMillis();
				long costTime = outTime - inTime;
				// Runs only if the chain returned normally; a thrown exception skips the log
				// entry.
				webAsyncLogger.log(logsPage, costTime);
			} else {
				chain.doFilter(request, response);
			}
		} catch (Exception e) {
			// Logged here and rethrown, so the container still sees the failure.
			log.error(e.getMessage(), e);
			throw e;
		} finally {
			// Runs on success and on failure, so the flag does not carry over to later work.
			CacheContext.refreshFlag.set(false);// 移除级联缓存刷新标志位
		}
	}

	public void destroy() {

		// DriverManager only lists drivers visible to this class's loader. An SQLException on one
		// driver is ignored so the loop goes on to the rest.
		Enumeration<Driver> drivers = DriverManager.getDrivers();
		while (drivers.hasMoreElements()) {
			Driver driver = drivers.nextElement();
			try {
				DriverManager.deregisterDriver(driver);

			} catch (SQLException e) {

			}
		}
	}
}
