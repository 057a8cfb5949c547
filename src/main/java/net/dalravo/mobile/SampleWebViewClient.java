package net.dalravo.mobile;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links that are tapped in the page inside the same WebView instead of opening a browser.
 */
public class SampleWebViewClient extends WebViewClient {

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		// Returning true tells the WebView the URL was handled. The loadUrl above keeps it in this
		// view.
		return true;
	}

}
