/*
 * Creates the fragment's view in code instead of from a layout: one WebView that fills its parent,
 * with JavaScript on and a client that reloads each requested URL in place. It then starts loading
 * Constants.FindSecret and returns that WebView.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.googlecode.androidannotations.annotations.EFragment;

import net.dalravo.mobile.api.Constants;

/**
 * 找回密码: shows the password-recovery web page Constants.FindSecret in a WebView, following its
 * links inside the same view. Hosted by FindSecretActivity.
 */
@EFragment
public class FindSecretFragment extends Fragment {

	private WebView mWebView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mWebView = new WebView(getActivity());
		mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Loading the url here and returning true tells the WebView the navigation is handled, so
		// followed pages open in this view instead of being passed to another app.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.loadUrl(Constants.FindSecret);
		return mWebView;
	}
}
