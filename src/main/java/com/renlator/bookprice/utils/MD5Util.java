/*
 * Hashes text with MD5 over its UTF-8 bytes and writes the 16 bytes as 32 lower-case hex digits.
 */
package com.renlator.bookprice.utils;

import java.security.MessageDigest;

public class MD5Util {
	/**
	 * 32 lower-case hex digits of the UTF-8 text's MD5.
	 */
	public static String md5s(String plainText) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(plainText.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// & 0xff turns the signed byte into 0..255, so -1 prints as ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
