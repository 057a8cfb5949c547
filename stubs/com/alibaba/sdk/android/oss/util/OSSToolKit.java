package com.alibaba.sdk.android.oss.util;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Replacement for the old Aliyun OSS Android SDK (cloud storage; not served by any registry).
 */
public class OSSToolKit {

	/**
	 * The OSS request signature: "OSS " + accessId + ":" + Base64(HMAC-SHA1(accessKey, content)).
	 */
	public static String generateToken(String accessId, String accessKey, String content) {
		try {
			Charset utf8 = Charset.forName("UTF-8");
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(accessKey.getBytes(utf8), "HmacSHA1"));
			byte[] signature = mac.doFinal(content.getBytes(utf8));
			return "OSS " + accessId + ":" + Base64.encodeToString(signature, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
