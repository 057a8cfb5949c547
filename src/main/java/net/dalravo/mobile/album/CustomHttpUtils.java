/*
 * Posts URL-encoded forms through one HttpClient per instance, created on first use with 10-second
 * timeouts, and returns the response body as text.
 */
package net.dalravo.mobile.album;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 描述：表单 POST 工具，返回应答字符串
 */
public class CustomHttpUtils {

	/**
	 * In milliseconds; used for both the connection timeout and the socket read timeout.
	 */
	private static final int TIMEOUT = 10000;

	private HttpClient httpClient;

	/**
	 * 取得（首次时创建）带超时设置的 HttpClient
	 */
	public HttpClient getHttpClient() {
		// Built on the first call and reused by later calls on the same instance.
		if (httpClient == null) {
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, TIMEOUT);
			httpClient = new DefaultHttpClient(params);
		}
		return httpClient;
	}

	/**
	 * 以 UTF-8 表单 POST params，返回应答内容；状态码不是 200 时返回 ""
	 */
	public String doPost(String url, List<NameValuePair> params) throws IOException {
		HttpPost httpPost = new HttpPost(url);
		httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		// Blocks until a response arrives or a timeout occurs. Network failures reach the caller
		// as IOException, while a status such as 404 or 500 returns "", the same value as an empty
		// 200 body.
		HttpResponse httpResponse = getHttpClient().execute(httpPost);
		if (httpResponse.getStatusLine().getStatusCode() == 200) {
			return EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
		}
		return "";
	}
}
