/*
 * Returns the lowercase hex MD5 of a string's UTF-8 bytes.
 */
package com.happyPlay.sdk.tools;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Rsa {
	public static String getMD5(String str) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(
					str.getBytes(StandardCharsets.UTF_8));
			// BigInteger(1, ...) reads the digest as positive and %032x pads with zeros, so a
			// digest that begins with a zero byte still gives 32 digits.
			return String.format("%032x", new BigInteger(1, md5));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
