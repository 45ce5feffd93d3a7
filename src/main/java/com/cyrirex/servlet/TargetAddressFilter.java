/*
 * Maps the request URI to a short method key and stores it in CacheContext.method before the rest
 * of the chain runs. A URI that contains one of the mapped fragments is reduced to that fragment's
 * value. Any other URI is stored unchanged.
 */
package com.cyrirex.servlet;

import com.cyrirex.cache.CacheContext;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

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

public class TargetAddressFilter extends HttpServlet implements Filter,
		ApplicationContextAware {

	private static final long serialVersionUID = -8792480836545493789L;

	private static Log log = LogFactory.getLog(TargetAddressFilter.class);

	/**
	 * Fragment to key. The "actShow_item_" and "act_" fragments lose their trailing underscore in
	 * the stored value.
	 */
	private static Map<String, String> url2MethodMapping = new HashMap<String, String>();

	static {
		url2MethodMapping.put("item/", "item/");
		url2MethodMapping.put("item2/", "item2/");
		url2MethodMapping.put("item3/", "item3/");
		url2MethodMapping.put("actShow_item_", "actShow_item");
		url2MethodMapping.put("act_", "act");
	}

	public void init(FilterConfig filterConfig) throws ServletException {
		log.error("TargetAddressFilter init....");
	}

	public void setApplicationContext(ApplicationContext applicationContext)
			throws BeansException {
		if (log.isDebugEnabled()) {
			log.debug("aware application context : TargetAddressFilter");
		}
	}

	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		HttpServletRequest req = (HttpServletRequest) request;
		String targetAddress = req.getRequestURI();
		for (String key : url2MethodMapping.keySet()) {
			// Needs a match after position 0; "/item2/7" matches "item2/" at index 1. HashMap
			// order is not defined, so if a URI holds two fragments, which one is used is not
			// fixed.
			if (targetAddress.indexOf(key) > 0) {
				targetAddress = url2MethodMapping.get(key);
				break;
			}
		}
		// Set on every request, so a previous request's value never survives into this one.
		CacheContext.method.set(targetAddress);
		chain.doFilter(request, response);
	}
}
