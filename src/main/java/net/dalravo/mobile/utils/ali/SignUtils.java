package net.dalravo.mobile.utils.ali;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * RSA signature (SHA1withRSA, PKCS#8 private key in Base64) of an Alipay order string.
 */
public class SignUtils {

	private static final String ALGORITHM = "RSA";
	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";
	private static final String DEFAULT_CHARSET = "UTF-8";

	/** The Base64 signature, or an empty one when the key can't be used. */
	public static String sign(String content, String privateKey) {
		try {
			// Any failure (bad Base64, wrong key type, missing algorithm) is logged and ends in
			// the empty return below.
			PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey priKey = KeyFactory.getInstance(ALGORITHM).generatePrivate(priPKCS8);
			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initSign(priKey);
			// UTF-8 bytes, matching the _input_charset the order string declares.
			signature.update(content.getBytes(DEFAULT_CHARSET));
			// NO_WRAP keeps the signature on one line for the order string.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
