package com.aliyun.mbaas.oss.storage;

import com.aliyun.mbaas.oss.model.AccessControlList;

/**
 * Replacement for the Aliyun OSS "mbaas" Android SDK (cloud storage; not served by any registry): a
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
