/*
 * Returns the lowercase hex MD5 of a string, or "" when no MD5 digest is available. Each char
 * contributes one byte, taken from its low 8 bits.
 */
package com.lz.localgamehrdxl.utils;

import java.security.MessageDigest;

public class Md5Util {

	public static String MD5(String input) {
		MessageDigest digester;
		try {
			digester = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

		char[] chars = input.toCharArray();
		byte[] buffer = new byte[chars.length];

		for (int i = 0; i < chars.length; i++) {
			buffer[i] = (byte) chars[i];
		}

		byte[] md5Byte = digester.digest(buffer);
		StringBuffer hexValue = new StringBuffer();
		for (int i = 0; i < md5Byte.length; i++) {
			int val = md5Byte[i] & 0xff;
			// Bytes below 0x10 get a leading zero, so 0x0a becomes "0a" and the result is always
			// 32 characters long.
			if (val < 0x10) {
				hexValue.append("0");
			}
			hexValue.append(Integer.toHexString(val));
		}
		return hexValue.toString();
	}

}
