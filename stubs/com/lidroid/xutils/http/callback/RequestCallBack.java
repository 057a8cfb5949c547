package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Replacement for xUtils 2 (not served by any registry). HttpUtils calls exactly one of the two
 * methods, on the main thread.
 */
public abstract class RequestCallBack<T> {

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
