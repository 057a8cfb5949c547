package net.dalravo.mobile.utils;

/**
 * Turns a home-grid label into the mode key that PersonModeInfo lists the module under.
 * <p>
 * The key of a module is its label written as Java unicode escapes with lowercase hex; characters
 * below 128 are kept as they are. As Java string literals: "相册" gives "\\u76f8\\u518c" and
 * "成长档案3.0" gives "\\u6210\\u957f\\u6863\\u68483.0".
 */
public class UToStringUtil {

	public static String judgeToU(String label) {
		StringBuilder key = new StringBuilder();
		for (int i = 0; i < label.length(); i++) {
			// Works on UTF-16 units, so a character outside the BMP becomes two escapes.
			char c = label.charAt(i);
			if (c < 128) {
				key.append(c);
			} else {
				String hex = Integer.toHexString(c);
				key.append("\\u");
				for (int j = hex.length(); j < 4; j++) {
					key.append('0');
				}
				key.append(hex);
			}
		}
		return key.toString();
	}

}
