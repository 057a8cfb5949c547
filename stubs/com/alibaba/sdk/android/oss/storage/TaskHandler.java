package com.alibaba.sdk.android.oss.storage;

/**
 * Replacement for the old Aliyun OSS Android SDK (cloud storage; not served by any registry): the
 * handle of a running upload.
 */
public class TaskHandler {

	private final Upload upload;

	TaskHandler(Upload upload) {
		this.upload = upload;
	}

	/** Stops the upload; its callback then gets onFailure (unless it had already finished). */
	public void cancel() {
		upload.cancel();
	}
}
