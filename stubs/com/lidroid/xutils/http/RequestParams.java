package com.lidroid.xutils.http;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Replacement for xUtils 2 (not served by any registry): headers and form fields of one request.
 * HttpUtils sends the string fields as the query string of a GET, as an urlencoded form body of a
 * POST, or as a multipart/form-data body once a File has been added.
 */
public class RequestParams {

	private final List<NameValuePair> headers = new ArrayList<NameValuePair>();
	private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
	private final Map<String, File> fileParams = new LinkedHashMap<String, File>();

	public void addHeader(String name, String value) {
		headers.add(new BasicNameValuePair(name, value));
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new BasicNameValuePair(name, value));
	}

	public void addBodyParameter(String name, File file) {
		fileParams.put(name, file);
	}

	public void addBodyParameter(NameValuePair nameValuePair) {
		bodyParams.add(nameValuePair);
	}

	public void addBodyParameter(List<NameValuePair> nameValuePairs) {
		bodyParams.addAll(nameValuePairs);
	}

	/** For HttpUtils. */
	public List<NameValuePair> getHeaders() {
		return headers;
	}

	/** For HttpUtils. */
	public List<NameValuePair> getBodyParams() {
		return bodyParams;
	}

	/** For HttpUtils. */
	public Map<String, File> getFileParams() {
		return fileParams;
	}
}
