/*
 * Hashes text, encoded in a charset the caller chooses, to MD5 and returns it as hex.
 */
package com.cyrirex.common.utils.codec;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Encrypt {

	/** 32位小写十六进制 MD5 */
	public static String md5(String text, String charset) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(charset));
			// Signum 1 keeps the digest positive; %032x restores the leading zero nibbles that
			// BigInteger would drop.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
