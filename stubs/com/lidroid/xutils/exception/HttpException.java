package com.lidroid.xutils.exception;

/**
 * Replacement for xUtils 2 (not served by any registry): the error handed to
 * RequestCallBack.onFailure, either an HTTP status outside 2xx or the I/O error that stopped the
 * request.
 */
public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpException(String detailMessage) {
		super(detailMessage);
	}

	public HttpException(String detailMessage, Throwable cause) {
		super(detailMessage, cause);
	}
}
