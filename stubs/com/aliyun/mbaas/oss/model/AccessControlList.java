package com.aliyun.mbaas.oss.model;

/**
 * Replacement for the Aliyun OSS "mbaas" Android SDK (cloud storage; not served by any registry):
 * access levels of a bucket. The replacement server keeps no access control, so setting one has
 * no effect.
 */
public enum AccessControlList {
	PUBLIC_READ
}
