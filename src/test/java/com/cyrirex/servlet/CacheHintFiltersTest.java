/*
 * Calls NoCacheFilter, TargetAddressFilter, SourceFilter and LogFilter directly with mock requests
 * and a stub chain, reading the per-thread cache hints from inside that chain.
 */
package com.cyrirex.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.cyrirex.cache.CacheContext;
import com.cyrirex.web.common.ServletUtils;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/** What the filters do that does not show over HTTP, seen from the next link of the chain. */
public class CacheHintFiltersTest {

	/**
	 * One-slot array so the anonymous chains can hand a value back to the test method.
	 */
	final Object[] seen = new Object[1];

	@After
	public void clear() {
		// Removes both thread-locals so a value left on this thread cannot leak into the next
		// test.
		CacheContext.refreshFlag.remove();
		CacheContext.method.remove();
	}

	@Test
	public void refreshCommandSetsTheFlagDownTheChain() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/page");
		request.setParameter("cmd", "refresh");
		new NoCacheFilter().doFilter(request, new MockHttpServletResponse(), new FilterChain() {
			public void doFilter(ServletRequest req, ServletResponse resp) throws IOException, ServletException {
				// Passes null as the request, so the expected true has to come from per-thread
				// state rather than from the cmd parameter itself.
				seen[0] = ServletUtils.isRefreshFlag(null);
			}
		});
		assertEquals(true, seen[0]);
	}

	@Test
	public void targetAddressSetsTheCacheMethod() throws Exception {
		FilterChain chain = new FilterChain() {
			public void doFilter(ServletRequest req, ServletResponse resp) throws IOException, ServletException {
				seen[0] = CacheContext.method.get();
			}
		};
		new TargetAddressFilter().doFilter(new MockHttpServletRequest("GET", "/shop/item/7"), new MockHttpServletResponse(), chain);
		// An item path maps to the method key item/, dropping the id.
		assertEquals("item/", seen[0]);
		new TargetAddressFilter().doFilter(new MockHttpServletRequest("GET", "/shop/list"), new MockHttpServletResponse(), chain);
		// Other paths keep the full request URI as the key.
		assertEquals("/shop/list", seen[0]);
	}

	@Test
	public void errorsDownTheChainReachTheContainer() throws Exception {
		FilterChain failing = new FilterChain() {
			public void doFilter(ServletRequest req, ServletResponse resp) throws IOException, ServletException {
				throw new ServletException("down the chain");
			}
		};
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/page");
		// Sets pageHref the way the timed-page requests in LogRowsTest do.
		request.setParameter("pageHref", "/page");
		for (Filter filter : new Filter[] { new SourceFilter(), new LogFilter() }) {
			try {
				filter.doFilter(request, new MockHttpServletResponse(), failing);
				// Reached only if the filter swallowed the exception.
				fail(filter.getClass().getSimpleName() + " dropped the error");
			} catch (ServletException e) {
				assertEquals("down the chain", e.getMessage());
			}
		}
	}
}
