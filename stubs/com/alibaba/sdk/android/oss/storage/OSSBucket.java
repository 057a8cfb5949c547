package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.model.AccessControlList;

/**
 * Replacement for the old Aliyun OSS Android SDK (cloud storage; not served by any registry): a
 * bucket, by name.
 */
public class OSSBucket {

	final String bucketName;

	public OSSBucket(String bucketName) {
		this.bucketName = bucketName;
	}

	/** Has no effect: the replacement server keeps no access control. */
	public void setBucketACL(AccessControlList acl) {
	}
}
