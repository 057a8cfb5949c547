package net.dalravo.mobile.utils;

import android.util.Base64;

import java.io.IOException;

/**
 * Encodes login fields before they are posted: Base64 of the UTF-8 bytes on one line, which the
 * server decodes back.
 */
public class EncodeUtils {

	public static String encodeParam(String param) throws IOException {
		// NO_WRAP leaves out line breaks and the trailing newline. For example, "abc" becomes
		// "YWJj".
		return Base64.encodeToString(param.getBytes("UTF-8"), Base64.NO_WRAP);
	}

}
