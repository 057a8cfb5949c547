/*
 * Shows a fixed help page in a WebView under an action bar whose back button acts like the system
 * back key, and keeps every link clicked in that page inside the same WebView.
 */
package net.dalravo.mobile.ui.ali;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.markupartist.android.widget.ActionBar;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.api.Constants;

public class CommonQuestionActivity extends Activity {

	private ActionBar mActionBar;
	
	private WebView mWebView;

	/**
	 * Built once per instance from the self-service base URL with the answer page name appended.
	 */
	private final String mCommonUrl = Constants.Http.Url_SelfService + "answer.html";
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_question);
		initView();
	}

	protected void onResume() {
		super.onResume();
	}

	private void initView() {

		mActionBar = (ActionBar) findViewById(R.id.action_bar);
		mActionBar.setHomeLeftBackAction(new ActionBar.IntentAction(this) {
			@Override
			public void performAction(View view) {
				onBackPressed();
			}
		});
		mActionBar.setTitle("常见问题");
		
		
		
		mWebView =  (WebView)findViewById(R.id.common_question_webview);
		//如果访问的页面中有Javascript，则webview必须设置支持Javascript
		mWebView.getSettings().setJavaScriptEnabled(true); 
		mWebView.loadUrl(mCommonUrl);
		mWebView.setWebViewClient(new HelloWebViewClient());
		
	}
	
	//Web视图   
    private class HelloWebViewClient extends WebViewClient   
    {  
         /**
          * Loading the URL here and returning true keeps the navigation in this WebView rather
          * than passing the link to another app.
          */
         public boolean shouldOverrideUrlLoading(WebView view, String url)   
         {  
              view.loadUrl(url);
              return true;  
         }  
    } 	

}
