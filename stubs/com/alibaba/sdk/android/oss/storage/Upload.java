package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.TokenGenerator;

import java.io.File;
import java.net.HttpURLConnection;

/**
 * One upload of the replacement OSS SDK, sent by the "mbaas" replacement's transfer
 * (com.aliyun.mbaas.oss.storage.Upload): an HTTP PUT of the object's bytes to
 * {@code <oss.endpoint>/<bucket>/<objectKey>} on the project's backend replacement server, where
 * the server keeps the bytes for GET at the same URL. The request carries Date, Content-Type,
 * Content-MD5 (when checking was enabled) and, when a token generator was set, the Authorization
 * it makes. The callback gets onProgress while the body is sent, then onSuccess for a 2xx reply
 * or onFailure for anything else, an I/O error or a cancel.
 */
class Upload extends com.aliyun.mbaas.oss.storage.Upload {

	Upload(String bucketName, String objectKey, byte[] data, File file, String contentType, boolean checkMd5,
			final SaveCallback callback) {
		super(bucketName, objectKey, data, file, contentType, checkMd5,
				new com.aliyun.mbaas.oss.callback.SaveCallback() {
					@Override
					public void onSuccess(String objectKey) {
						callback.onSuccess(objectKey);
					}

					@Override
					public void onProgress(String objectKey, int byteCount, int totalSize) {
						callback.onProgress(objectKey, byteCount, totalSize);
					}

					@Override
					public void onFailure(String objectKey, com.aliyun.mbaas.oss.model.OSSException e) {
						callback.onFailure(objectKey, e.getCause() == null ? new OSSException(e.getMessage())
								: new OSSException(e.getMessage(), e.getCause()));
					}
				});
	}

	/** The object's URL in the SDK's form, under the host set on OSSClient. */
	static String resourceUrl(String bucketName, String objectKey) {
		return "http://" + bucketName + "." + OSSClient.getGlobalDefaultHostId() + "/" + encodePath(objectKey);
	}

	@Override
	protected void addHeaders(HttpURLConnection conn, String md5, String type, String date) {
		TokenGenerator generator = OSSClient.getGlobalDefaultTokenGenerator();
		if (generator != null) {
			conn.setRequestProperty("Authorization",
					generator.generateToken("PUT", md5, type, date, "", "/" + bucketName + "/" + objectKey));
		}
	}
}
