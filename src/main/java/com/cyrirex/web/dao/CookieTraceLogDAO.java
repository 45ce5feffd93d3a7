/*
 * Declares the single write operation for storing a cookie trace record.
 */
package com.cyrirex.web.dao;

import com.cyrirex.web.domain.log.CookieTrace;

public interface CookieTraceLogDAO {

	Long addCookieTrace(CookieTrace cookieTrace);
	
}
