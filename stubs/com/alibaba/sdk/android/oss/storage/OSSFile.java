package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.callback.SaveCallback;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Replacement for the old Aliyun OSS Android SDK (cloud storage; not served by any registry): an
 * object uploaded from a local file. See {@link Upload} for where the bytes go.
 */
public class OSSFile {

	private final OSSBucket bucket;
	private final String objectKey;
	private File file;
	private String contentType;
	private boolean checkMd5;

	public OSSFile(OSSBucket bucket, String objectKey) {
		this.bucket = bucket;
		this.objectKey = objectKey;
	}

	public void setUploadFilePath(String filePath, String contentType) throws FileNotFoundException {
		File f = new File(filePath);
		if (!f.isFile()) {
			throw new FileNotFoundException(filePath);
		}
		this.file = f;
		this.contentType = contentType;
	}

	/** Sends the Content-MD5 of the file, so the server can check what it received. */
	public void enableUploadCheckMd5sum() {
		checkMd5 = true;
	}

	/** Starts the upload on a background thread; the callback is called on that thread. */
	public TaskHandler uploadInBackground(SaveCallback callback) {
		Upload upload = new Upload(bucket.bucketName, objectKey, null, file, contentType, checkMd5, callback);
		upload.start();
		return new TaskHandler(upload);
	}

	/**
	 * Same as {@link #uploadInBackground}: the replacement server takes whole objects only, so a
	 * resumed upload sends the whole file again.
	 */
	public TaskHandler ResumableUploadInBackground(SaveCallback callback) {
		return uploadInBackground(callback);
	}

	/** http://bucket.hostId/objectKey */
	public String getResourceURL() {
		return Upload.resourceUrl(bucket.bucketName, objectKey);
	}
}
