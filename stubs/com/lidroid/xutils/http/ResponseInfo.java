package com.lidroid.xutils.http;

/**
 * Replacement for xUtils 2 (not served by any registry): the reply handed to
 * RequestCallBack.onSuccess; result is the response body.
 */
public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
