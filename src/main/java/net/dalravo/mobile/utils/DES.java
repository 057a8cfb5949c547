package net.dalravo.mobile.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) for values the order server sends encrypted, such as the Alipay
 * partner and seller ids. The cipher text is Base64; only the first 8 bytes of the key are used.
 */
public class DES {

	public static String decryptDES(String decryptString, String decryptKey) throws Exception {
		byte[] data = Base64.decode(decryptString, Base64.DEFAULT);
		// DESKeySpec throws InvalidKeyException when the key is shorter than 8 UTF-8 bytes.
		SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(
				new DESKeySpec(decryptKey.getBytes("UTF-8")));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key);
		// A wrong key or damaged text usually fails the padding check, and the exception goes to
		// the caller.
		return new String(cipher.doFinal(data), "UTF-8");
	}

}
