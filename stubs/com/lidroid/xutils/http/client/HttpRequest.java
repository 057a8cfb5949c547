package com.lidroid.xutils.http.client;

/**
 * Replacement for xUtils 2 (not served by any registry): only the request method names that
 * HttpUtils.send takes.
 */
public class HttpRequest {

	public enum HttpMethod {
		GET, POST
	}
}
