package net.dalravo.mobile.utils;

import java.util.regex.Pattern;

/**
 * Checks push aliases and tags before they are registered.
 */
public class ExampleUtil {

	/**
	 * Letters, digits, Chinese characters and the symbols _ ! @ # $ & * + = . | are allowed; an
	 * empty string is not valid.
	 */
	private static final Pattern TAG_ALIAS = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");

	public static boolean isValidTagAndAlias(String s) {
		// matches() requires the whole string to fit. A null s throws NullPointerException.
		return TAG_ALIAS.matcher(s).matches();
	}

}
