/*
 * Search-source log row whose page, userType, action, firstFrom and lastFrom, together with
 * LogDO's time, decide equality, so rows merge only when all of them match; LogRowsTest expects
 * two identical source clicks to give count 2.
 */
package com.cyrirex.web.domain.log;

import com.cyrirex.domain.log.LogDO;

public class SearchEngineLog extends LogDO {

	private static final long serialVersionUID = 1L;

	private String page;
	private String userType;
	private String action;
	private String firstFrom;
	private String lastFrom;

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getFirstFrom() {
		return firstFrom;
	}

	public void setFirstFrom(String firstFrom) {
		this.firstFrom = firstFrom;
	}

	public String getLastFrom() {
		return lastFrom;
	}

	public void setLastFrom(String lastFrom) {
		this.lastFrom = lastFrom;
	}
}
