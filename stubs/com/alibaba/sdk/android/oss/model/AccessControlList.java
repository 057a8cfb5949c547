package com.alibaba.sdk.android.oss.model;

/**
 * Replacement for the old Aliyun OSS Android SDK (cloud storage; not served by any registry):
 * access levels of a bucket. The replacement server keeps no access control, so setting one has
 * no effect.
 */
public enum AccessControlList {
	PRIVATE, PUBLIC_READ_WRITE
}
