package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.callback.SaveCallback;

/**
 * Replacement for the old Aliyun OSS Android SDK (cloud storage; not served by any registry): an
 * object uploaded from bytes in memory. See {@link Upload} for where the bytes go.
 */
public class OSSData {

	private final OSSBucket bucket;
	private final String objectKey;
	private byte[] data;
	private String contentType;
	private boolean checkMd5;

	public OSSData(OSSBucket bucket, String objectKey) {
		this.bucket = bucket;
		this.objectKey = objectKey;
	}

	public void setData(byte[] data, String contentType) {
		this.data = data;
		this.contentType = contentType;
	}

	/** Sends the Content-MD5 of the bytes, so the server can check what it received. */
	public void enableUploadCheckMd5sum() {
		checkMd5 = true;
	}

	/** Starts the upload on a background thread; the callback is called on that thread. */
	public TaskHandler uploadInBackground(SaveCallback callback) {
		Upload upload = new Upload(bucket.bucketName, objectKey, data, null, contentType, checkMd5, callback);
		upload.start();
		return new TaskHandler(upload);
	}

	/** http://bucket.hostId/objectKey */
	public String getResourceURL() {
		return Upload.resourceUrl(bucket.bucketName, objectKey);
	}
}
