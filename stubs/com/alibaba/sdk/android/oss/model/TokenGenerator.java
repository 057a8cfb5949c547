package com.alibaba.sdk.android.oss.model;

/**
 * Replacement for the old Aliyun OSS Android SDK (cloud storage; not served by any registry): makes
 * the Authorization header of a request from its parts.
 */
public interface TokenGenerator {

	String generateToken(String httpMethod, String md5, String type, String date, String ossHeaders,
			String resource);
}
