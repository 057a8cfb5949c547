/*
 * Checked exception that carries only a message, with no cause.
 */
package net.dalravo.mobile.shortcutbadger;

public class ShortcutBadgeException extends Exception {

	public ShortcutBadgeException(String message) {
		super(message);
	}

}
