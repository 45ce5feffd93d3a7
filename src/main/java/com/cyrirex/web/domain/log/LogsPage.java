/*
 * Timing log row keyed by page and minute; count and averageCost summarise the requests merged
 * into it.
 */
package com.cyrirex.web.domain.log;

import com.cyrirex.domain.log.LogDO;

public class LogsPage extends LogDO {

	private static final long serialVersionUID = 1L;

	private String page;

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}
}
