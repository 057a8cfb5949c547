package com.aliyun.mbaas.oss;

import android.content.Context;

/**
 * Replacement for the Aliyun OSS "mbaas" Android SDK (cloud storage; not served by any registry).
 * Uploads really store the bytes on the project's backend replacement server (see
 * storage.OSSData).
 */
public class OSSClient {

	/** Nothing here needs a context. */
	public static void setApplicationContext(Context context) {
	}
}
