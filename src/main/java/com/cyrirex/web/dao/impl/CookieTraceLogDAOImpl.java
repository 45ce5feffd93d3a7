/*
 * Saves a CookieTrace through the generic DAO insert under the statement name addCookieTrace, and
 * returns that result cast to Long.
 */
package com.cyrirex.web.dao.impl;

import com.cyrirex.dao.GenericDAO;
import com.cyrirex.web.dao.CookieTraceLogDAO;
import com.cyrirex.web.domain.log.CookieTrace;

public class CookieTraceLogDAOImpl extends GenericDAO<CookieTrace> implements CookieTraceLogDAO {

	@Override
	public Long addCookieTrace(CookieTrace cookieTrace) {
		return (Long) super.insert("addCookieTrace", cookieTrace);
	}

}
