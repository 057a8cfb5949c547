/*
 * Helpers for blocking requests made with the kevinsawicki HttpRequest client. execute sets
 * 30-second connect and read timeouts and marks POST and PUT bodies as JSON. It then turns any
 * status other than 200 into an IOException that carries the code. fromJsonWithObj reads the
 * response body and maps it onto the requested class through Jacksons.
 */
package net.dalravo.mobile.myself;

import com.github.kevinsawicki.http.HttpRequest;

import java.io.IOException;
import java.io.Reader;

import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.Jacksons;

public class IntegralUtil {
	private static final int TIMEOUT = 30000;
	protected MyApplication myApplication;
	public IntegralUtil(MyApplication application){
		this.myApplication = application;
	}
	
	private <V> V fromJsonWithObj(final HttpRequest request,
			final Class<V> returnClass) throws IOException {
		final Reader reader = request.bufferedReader();

		try {
			// Any mapping failure is printed to standard error and rethrown as a
			// Jacksons.JsonException; the reader is closed whether mapping succeeds or fails.
			return new Jacksons().getObjectFromReader(reader, returnClass);
		} catch (final Exception e) {
			System.err.print(e);
			throw new Jacksons.JsonException(e);
		} finally {
			try {
				reader.close();
			} catch (final IOException e) {
				throw e;
			}
		}
	}

	protected HttpRequest execute(HttpRequest request) throws IOException {
		// Configuration must come before ok(), because asking for the status code sends the
		// request and timeouts or content type set after that have no effect.
		configure(request);
		if (!request.ok()) {
			throw new IOException("Unexpected response code: "
					+ request.code());
		}

		return request;
	}
	
	private HttpRequest configure(HttpRequest request) {
		request.connectTimeout(TIMEOUT).readTimeout(TIMEOUT);
		if(isPostOrPut(request)) request.contentType("application/json");
		return addCredentialsTo(request);
	}

	
	private boolean isPostOrPut(HttpRequest request) {
		// The method is read from the underlying HttpURLConnection, so only an exact "POST" or
		// "PUT" gets the JSON content type.
		return request.getConnection().getRequestMethod().equals("POST") || request.getConnection().getRequestMethod().equals("PUT");
	}
	
	
	private HttpRequest addCredentialsTo(final HttpRequest request) {
		return request;
	}
}
