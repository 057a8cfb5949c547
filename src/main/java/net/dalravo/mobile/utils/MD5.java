package net.dalravo.mobile.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a string, as 32 lowercase hex characters.
 */
public class MD5 {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * Hashes the UTF-8 bytes of str. For example "abc" gives
	 * "900150983cd24fb0d6963f7d28e17f72".
	 */
	public static String get32MD5Str(String str) {
		MessageDigest digest;
		byte[] bytes;
		try {
			digest = MessageDigest.getInstance("MD5");
			bytes = digest.digest(str.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			// MD5 and UTF-8 are always present in Java, so these exceptions are not passed on as
			// checked ones.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		// A 16-byte digest gives 32 characters.
		char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			// The mask is needed because bytes are signed: 0x9a (-102) shifted right stays
			// negative, and & 0x0f turns it into 9. The pair becomes "9a".
			out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
			out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
		}
		return new String(out);
	}

}
