/*
 * Returns the MD5 digest of the string's UTF-8 bytes as 32 lowercase hex characters, with a zero
 * added before any byte value below 0x10.
 */
package com.solterix.spring.util;

import java.security.MessageDigest;

public class HashUtils {
	
	public static String toHexDigest(String str) {
		
		StringBuilder sb = null;
		try {
			final byte[] rawDigest = MessageDigest.getInstance("MD5").digest(
					str.getBytes("UTF-8"));
			sb = new StringBuilder(rawDigest.length * 2);
			for (byte b : rawDigest) {
				int intVal = b & 0xFF;
				if (intVal < 0x10) {
					sb.append("0");
				}
				sb.append(Integer.toHexString(intVal));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// If hashing throws before the builder is created, String.valueOf returns the text "null".
		return String.valueOf(sb);
	}
}
