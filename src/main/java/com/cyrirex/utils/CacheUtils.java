/*
 * Reads the thread's refresh flag; unset (null) and false both count as off.
 */
package com.cyrirex.utils;

import com.cyrirex.cache.CacheContext;

public class CacheUtils {

	public static boolean isRefreshFlag() {
		return Boolean.TRUE.equals(CacheContext.refreshFlag.get());
	}
}
