package com.alibaba.sdk.android.oss.model;

/**
 * Replacement for the old Aliyun OSS Android SDK (cloud storage; not served by any registry): why
 * an upload failed, handed to SaveCallback.onFailure.
 */
public class OSSException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public OSSException(String message) {
		super(message);
	}

	public OSSException(String message, Throwable cause) {
		super(message, cause);
	}
}
