/*
 * Tells whether the first dotted number in a product string is above a float threshold; a null
 * string, or one without digits, is never higher.
 */
package com.cyrirex.common.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tf8AppVersionUtils {

	private static final Pattern VERSION = Pattern.compile("\\d+(\\.\\d+)*");

	/** productVersion 为平台名加版本号(如 IPhone8.1, Android_8.3), 逐段比较其版本号是否高于 version */
	public static boolean isHigherVersion(String productVersion, float version) {
		Matcher matcher = VERSION.matcher(productVersion == null ? "" : productVersion);
		if (!matcher.find()) {
			return false;
		}
		String[] app = matcher.group().split("\\.");
		String[] base = Float.toString(version).split("\\.");
		// Parts compare as integers, not decimals: IPhone8.10 splits to 8,10 and 8.2f to 8,2, so
		// 10 > 2 wins; a part one side lacks counts as 0.
		for (int i = 0; i < Math.max(app.length, base.length); i++) {
			long a = i < app.length ? Long.parseLong(app[i]) : 0;
			long b = i < base.length ? Long.parseLong(base[i]) : 0;
			if (a != b) {
				return a > b;
			}
		}
		return false;
	}
}
