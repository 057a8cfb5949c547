package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.TokenGenerator;

/**
 * Replacement for the old Aliyun OSS Android SDK (cloud storage; not served by any registry): the
 * global settings of the storage classes. Uploads really store the bytes on the project's backend
 * replacement server (see storage.OSSData / OSSFile).
 */
public class OSSClient {

	/** Host of the resource URLs when none was set (the region the app's buckets are in). */
	private static final String DEFAULT_HOST_ID = "oss-cn-hangzhou.aliyuncs.com";

	private static String hostId = DEFAULT_HOST_ID;
	private static TokenGenerator tokenGenerator;

	/** Nothing here needs a context. */
	public static void setApplicationContext(Context context) {
	}

	/** Host the resource URLs are named under: http://bucket.hostId/objectKey. */
	public static void setGlobalDefaultHostId(String id) {
		// Names resource URLs only; uploads go to oss.endpoint, unlike the OSS SDK.
		hostId = id;
	}

	/** Has no effect: the replacement server keeps no access control. */
	public static void setGlobalDefaultACL(AccessControlList acl) {
	}

	/** Makes the Authorization header sent with every upload. */
	public static void setGlobalDefaultTokenGenerator(TokenGenerator generator) {
		tokenGenerator = generator;
	}

	/** For the storage classes. */
	public static String getGlobalDefaultHostId() {
		return hostId;
	}

	/** For the storage classes. */
	public static TokenGenerator getGlobalDefaultTokenGenerator() {
		return tokenGenerator;
	}
}
