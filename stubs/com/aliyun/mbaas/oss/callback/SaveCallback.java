package com.aliyun.mbaas.oss.callback;

import com.aliyun.mbaas.oss.model.OSSException;

/**
 * Replacement for the Aliyun OSS "mbaas" Android SDK (cloud storage; not served by any registry): the
 * progress and outcome of an upload, called on the upload's own background thread.
 */
public abstract class SaveCallback {

	public abstract void onSuccess(String objectKey);

	/**
	 * @param byteCount bytes sent so far
	 * @param totalSize bytes to send
	 */
	public abstract void onProgress(String objectKey, int byteCount, int totalSize);

	public abstract void onFailure(String objectKey, OSSException ossException);
}
