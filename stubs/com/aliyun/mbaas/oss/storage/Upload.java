package com.aliyun.mbaas.oss.storage;

import android.util.Base64;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One upload of the replacement OSS "mbaas" SDK: an HTTP PUT of the object's bytes to
 * {@code <oss.endpoint>/<bucket>/<objectKey>} on the project's backend replacement server, where
 * the system property oss.endpoint defaults to http://127.0.0.1:8089/oss and the server keeps the
 * bytes for GET at the same URL. The request carries Date, Content-Type and Content-MD5 (when
 * checking was enabled). The
 * callback gets onProgress while the body is sent, then onSuccess for a 2xx reply or onFailure
 * for anything else, an I/O error or a cancel. The other OSS replacement
 * (com.alibaba.sdk.android.oss.storage.Upload) sends its uploads through this class too.
 */
public class Upload extends Thread {

	/** Host of the resource URLs (the region the app's buckets are in); this SDK sets none. */
	private static final String HOST_ID = "oss-cn-hangzhou.aliyuncs.com";
	private static final String DEFAULT_ENDPOINT = "http://127.0.0.1:8089/oss";
	private static final int TIMEOUT = 30 * 1000;

	protected final String bucketName;
	protected final String objectKey;
	private final byte[] data;
	private final File file;
	private final String contentType;
	private final boolean checkMd5;
	private final SaveCallback callback;

	private volatile boolean cancelled;
	private volatile HttpURLConnection connection;

	protected Upload(String bucketName, String objectKey, byte[] data, File file, String contentType,
			boolean checkMd5, SaveCallback callback) {
		super("OSSUpload");
		this.bucketName = bucketName;
		this.objectKey = objectKey;
		this.data = data;
		this.file = file;
		this.contentType = contentType;
		this.checkMd5 = checkMd5;
		this.callback = callback;
		setDaemon(true);
	}

	/** The URL the bytes are stored at (and can be fetched back from). */
	static String storageUrl(String bucketName, String objectKey) {
		String endpoint = System.getProperty("oss.endpoint", DEFAULT_ENDPOINT);
		if (endpoint.endsWith("/")) {
			endpoint = endpoint.substring(0, endpoint.length() - 1);
		}
		return endpoint + "/" + encodePath(bucketName) + "/" + encodePath(objectKey);
	}

	/** The object's URL in the SDK's form. */
	static String resourceUrl(String bucketName, String objectKey) {
		return "http://" + bucketName + "." + HOST_ID + "/" + encodePath(objectKey);
	}

	public void cancel() {
		cancelled = true;
		HttpURLConnection conn = connection;
		if (conn != null) {
			conn.disconnect();
		}
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			if (data == null && file == null) {
				throw new IOException("no data set for " + objectKey);
			}
			long length = data != null ? data.length : file.length();
			String md5 = checkMd5 ? md5Base64() : "";
			String type = contentType != null ? contentType : "";
			SimpleDateFormat rfc1123 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
			rfc1123.setTimeZone(TimeZone.getTimeZone("GMT"));
			String date = rfc1123.format(new Date());

			conn = (HttpURLConnection) new URL(storageUrl(bucketName, objectKey)).openConnection();
			connection = conn;
			if (cancelled) {
				throw new IOException("cancelled");
			}
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("PUT");
			conn.setDoOutput(true);
			conn.setFixedLengthStreamingMode((int) length);
			conn.setRequestProperty("Date", date);
			conn.setRequestProperty("Content-Type", type);
			if (checkMd5) {
				conn.setRequestProperty("Content-MD5", md5);
			}
			addHeaders(conn, md5, type, date);

			in = data != null ? new ByteArrayInputStream(data) : new FileInputStream(file);
			OutputStream out = conn.getOutputStream();
			byte[] buf = new byte[8192];
			int sent = 0;
			int n;
			while ((n = in.read(buf)) != -1) {
				if (cancelled) {
					throw new IOException("cancelled");
				}
				out.write(buf, 0, n);
				sent += n;
				callback.onProgress(objectKey, sent, (int) length);
			}
			out.close();

			int code = conn.getResponseCode();
			if (cancelled) {
				throw new IOException("cancelled");
			}
			if (code < 200 || code >= 300) {
				callback.onFailure(objectKey, new OSSException("upload of " + objectKey + " failed: " + code + " "
						+ conn.getResponseMessage()));
				return;
			}
			callback.onSuccess(objectKey);
		} catch (IOException e) {
			callback.onFailure(objectKey, new OSSException(
					cancelled ? "upload of " + objectKey + " cancelled" : "upload of " + objectKey + " failed: " + e, e));
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// nothing left to do with it
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** More request headers, from the values already sent; this SDK adds none. */
	protected void addHeaders(HttpURLConnection conn, String md5, String type, String date) {
	}

	private String md5Base64() throws IOException {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		if (data != null) {
			digest.update(data);
		} else {
			InputStream in = new FileInputStream(file);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					digest.update(buf, 0, n);
				}
			} finally {
				in.close();
			}
		}
		return Base64.encodeToString(digest.digest(), Base64.NO_WRAP);
	}

	/** Percent-encodes each segment of a slash-separated path. */
	protected static String encodePath(String path) {
		StringBuilder sb = new StringBuilder();
		String[] segments = path.split("/", -1);
		try {
			for (int i = 0; i < segments.length; i++) {
				if (i > 0) {
					sb.append('/');
				}
				sb.append(URLEncoder.encode(segments[i], "UTF-8").replace("+", "%20"));
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
