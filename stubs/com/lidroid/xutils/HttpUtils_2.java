package com.lidroid.xutils;

/**
 * HttpUtils under the second name the project calls it by (defined nowhere else, not even in
 * xUtils); same behaviour as {@link HttpUtils}.
 */
public class HttpUtils_2 extends HttpUtils {

	public HttpUtils_2() {
		super();
	}

	public HttpUtils_2(int connTimeout) {
		super(connTimeout);
	}
}
