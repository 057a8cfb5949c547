/*
 * Runs the update check off the main thread and reports the result on it. The requestFailed flag,
 * set in doInBackground, lets onPostExecute tell a failed request from an empty parse result; both
 * come back as a null Version.
 */
package net.dalravo.mobile.autoupdate.internal;

import android.content.Context;
import android.os.AsyncTask;

import net.dalravo.mobile.autoupdate.ResponseParser;
import net.dalravo.mobile.autoupdate.Version;
import net.dalravo.mobile.service.GetServerData;

/**
 * 后台 GET 版本地址（地址里带着当前版本名，服务端只在有更新的版本时返回 version），用 parser 解析成 Version：
 * 有则回调 onFoundLatestVersion，否则 onCurrentIsLatest；请求失败时若回调实现了 RequestFailure 则调用
 * onRequestFailure。
 */
public class VerifyTask extends AsyncTask<String, Integer, Version> {

	private Context context;
	private ResponseParser parser;
	private ResponseCallback callback;
	private boolean requestFailed;

	public VerifyTask(Context context, ResponseParser parser, ResponseCallback callback) {
		this.context = context;
		this.parser = parser;
		this.callback = callback;
	}

	@Override
	protected Version doInBackground(String... urls) {
		// Only the first URL is used. A null response means the request failed; a null from the
		// parser means there is no newer version.
		String response = GetServerData.getSynDataString(urls[0]);
		if (response == null) {
			requestFailed = true;
			return null;
		}
		return parser.parser(response);
	}

	@Override
	protected void onPostExecute(Version version) {
		// When the callback does not implement RequestFailure, a failed request notifies it of
		// nothing at all.
		if (requestFailed) {
			if (callback instanceof RequestFailure) {
				((RequestFailure) callback).onRequestFailure();
			}
			return;
		}
		if (version != null) {
			callback.onFoundLatestVersion(version);
		} else {
			callback.onCurrentIsLatest();
		}
	}
}
