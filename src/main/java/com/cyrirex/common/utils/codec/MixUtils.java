/*
 * Encodes cookie values with mix and reverses them with unmix, which rejects foreign input through
 * the trailing check byte.
 */
package com.cyrirex.common.utils.codec;

import java.nio.charset.Charset;
import java.util.Base64;

/**
 * cookie值的可逆混淆: UTF-8字节逐位异或后加一个校验字节, 再做URL安全的Base64.
 * 不是加密, 只让cookie不直接显示原值.
 */
public class MixUtils {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private static final byte[] KEY = "cyrirex".getBytes(UTF8);

	public static String mix(String value) {
		byte[] bytes = value.getBytes(UTF8);
		byte[] mixed = new byte[bytes.length + 1];
		mixed[bytes.length] = check(bytes);
		for (int i = 0; i < bytes.length; i++) {
			// XOR with the cycled key byte and the index's low 8 bits; applying the same XOR in
			// unmix undoes it.
			mixed[i] = (byte) (bytes[i] ^ KEY[i % KEY.length] ^ i);
		}
		return Base64.getUrlEncoder().withoutPadding().encodeToString(mixed);
	}

	/** 不是 mix 生成的值返回空串 */
	public static String unmix(String mixed) {
		byte[] bytes;
		try {
			bytes = Base64.getUrlDecoder().decode(mixed);
		} catch (IllegalArgumentException e) {
			return "";
		}
		// mix always emits at least the check byte, so an empty decode cannot be its output.
		if (bytes.length == 0) {
			return "";
		}
		byte[] plain = new byte[bytes.length - 1];
		for (int i = 0; i < plain.length; i++) {
			plain[i] = (byte) (bytes[i] ^ KEY[i % KEY.length] ^ i);
		}
		if (check(plain) != bytes[plain.length]) {
			return "";
		}
		return new String(plain, UTF8);
	}

	private static byte check(byte[] bytes) {
		int sum = 0x5a;
		for (byte b : bytes) {
			// Overflow wraps silently; only the low byte of the sum is kept.
			sum = sum * 31 + b;
		}
		return (byte) sum;
	}
}
