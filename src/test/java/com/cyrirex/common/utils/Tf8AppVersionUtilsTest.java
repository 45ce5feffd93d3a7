/*
 * Checks isHigherVersion: 8.10 beats 8.2 as integers, an extra part beats its prefix, an equal or
 * lower version loses, and a string without digits is never higher.
 */
package com.cyrirex.common.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class Tf8AppVersionUtilsTest {

	@Test
	public void versionsAreComparedNumberByNumber() {
		assertTrue(Tf8AppVersionUtils.isHigherVersion("Android_8.2.1", 8.2f));
		assertTrue(Tf8AppVersionUtils.isHigherVersion("IPhone8.10", 8.2f));
		assertFalse(Tf8AppVersionUtils.isHigherVersion("IPhone8.2", 8.2f));
		assertFalse(Tf8AppVersionUtils.isHigherVersion("IPhone7.9.9", 8.2f));
		assertFalse(Tf8AppVersionUtils.isHigherVersion("IPhone", 8.2f));
	}
}
