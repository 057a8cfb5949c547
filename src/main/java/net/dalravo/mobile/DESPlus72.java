package net.dalravo.mobile;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) with a key fixed when the object is made, for the token another app
 * passes at launch. The cipher text is hex (two characters per byte, either case); only the first
 * 8 bytes of the key are used.
 */
public class DESPlus72 {

	private final Cipher decryptCipher;

	public DESPlus72(String key) throws Exception {
		// DESKeySpec takes only the first 8 bytes of the UTF-8 key. A key shorter than 8 bytes
		// fails here with InvalidKeyException.
		SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(
				new DESKeySpec(key.getBytes("UTF-8")));
		decryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		decryptCipher.init(Cipher.DECRYPT_MODE, secretKey);
	}

	/**
	 * The UTF-8 text of the hex cipher text.
	 */
	public String decrypt(String hex) throws Exception {
		// Each byte takes two hex digits, so an odd length cannot be split into bytes.
		if (hex.length() % 2 != 0) {
			throw new IllegalArgumentException("odd hex length: " + hex.length());
		}
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			// For example, "3f" gives 63 and "ff" gives 255, which the cast turns into -1. Non-hex
			// characters throw NumberFormatException.
			data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		// One Cipher serves every call. doFinal resets it for the next call, and it throws if the
		// data length or padding does not fit the key.
		return new String(decryptCipher.doFinal(data), "UTF-8");
	}

}
