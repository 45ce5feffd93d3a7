/*
 * Static delegates to commons-lang StringUtils for blank (whitespace-only counts) and empty
 * checks.
 */
package com.cyrirex.common.utils;

import org.apache.commons.lang.StringUtils;

public class Tf8StringUtils {

	public static boolean isBlank(String str) {
		return StringUtils.isBlank(str);
	}

	public static boolean isEmpty(String str) {
		return StringUtils.isEmpty(str);
	}
}
