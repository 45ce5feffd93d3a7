/*
 * Checks that mix round-trips empty, ASCII and multibyte values with separators and hides the
 * original, and that unmix turns foreign input into an empty string.
 */
package com.cyrirex.common.utils.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class MixUtilsTest {

	@Test
	public void unmixRestoresEveryMixedValue() {
		for (String value : new String[] { "", "12345", "中文 值=a&b" }) {
			assertEquals(value, MixUtils.unmix(MixUtils.mix(value)));
		}
		assertNotEquals("12345", MixUtils.mix("12345"));
	}

	@Test
	public void unmixOfForeignValueIsEmpty() {
		assertEquals("", MixUtils.unmix("12345"));
		assertEquals("", MixUtils.unmix("not base64!"));
	}
}
