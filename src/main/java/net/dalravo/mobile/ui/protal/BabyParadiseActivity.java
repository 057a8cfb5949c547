/*
 * Shows a fixed web page inside a WebView under a custom action bar, with a back action that walks
 * the page history first and a share button. onCreate inflates the layout and wires the back
 * action, then getBabyParadiseUrl sets the url field and configures and loads the WebView. The
 * share action reads that same url field later, when it is tapped. onResume and onPause report the
 * page start and end to the analytics helper, and onKeyDown gives the hardware back key the same
 * history-first behaviour as the action bar.
 */
package net.dalravo.mobile.ui.protal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.markupartist.android.widget.ActionBar;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.widget.ShareDialog;
import net.dalravo.umeng.ShareUtils;
import net.dalravo.umeng.UmengAnalytics;

/**
 * @description：打开宝贝乐园
 */
public class BabyParadiseActivity extends Activity {
	protected MyApplication application;
	private ActionBar mActionBar;
	private WebView wv;
	private String url;

	public BabyParadiseActivity() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jifenshangcheng);
		mActionBar = (ActionBar) findViewById(R.id.action_bar);
		// 返回：网页能后退则后退，否则关闭页面
		mActionBar.setHomeLeftBackAction(new ActionBar.IntentAction(this) {
			@Override
			public void performAction(View view) {
				if (wv.canGoBack()) {
					wv.goBack();
				} else {
					onBackPressed();
				}
			}
		});
		mActionBar.setTitle("宝贝乐园");
		wv = (WebView) findViewById(R.id.wv);
		application = (MyApplication) getApplication();
		// Must run after wv is looked up, because it configures and loads that WebView. It also
		// fills url, which the share action below reads when tapped.
		getBabyParadiseUrl();
		
		//添加分享操作
		mActionBar.setHomeRightAction(
				new ActionBar.IntentAction(this){
					@Override
					public void performAction(View view) {
						super.performAction(view);
						ShareDialog mShareDialog = new ShareDialog(BabyParadiseActivity.this);
				    	// The title and summary fields are assigned here, right before the share
				    	// dialog is built, so they hold values only once share has been tapped.
				    	title = "宝贝乐园";
				    	summary = "宝贝爱听的，爱看的，都在这里~";
				        ShareUtils.getInstance(BabyParadiseActivity.this).initShareDialog(BabyParadiseActivity.this, url, title, 
				        		summary, mShareDialog, null);
				        mShareDialog.show();
					}
				},R.drawable.icon_share);
	}

	private String logTag = "BabyParadiseActivity";
	/**
	 * The same string goes to onPageStart and onPageEnd, so the analytics start and end events
	 * pair up.
	 */
	private static final String UmengPage = "宝贝乐园： "+BabyParadiseActivity.class.getSimpleName();
	private String title;
	private String summary;

	@Override
	protected void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(this); // Activity 的结束
	}

	@SuppressLint("JavascriptInterface")
	public void addJSmethod() {
		// Exposes this activity to page script under the name external3, but only on API level 17
		// or higher; older devices get no bridge at all.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			wv.addJavascriptInterface(this, "external3");
		}
	}

	public void getBabyParadiseUrl() {
		//宝贝乐园的url
		url = "http://m.miguxue.com/p/topic_bhyfzq.jsp?cm=J003007P";
		
		if (url != null) {
			WebSettings settings = wv.getSettings();
	
			// webSetting 设置
			settings.setJavaScriptEnabled(true);
			settings.setUseWideViewPort(true);
			settings.setLoadWithOverviewMode(true);
			settings.setBuiltInZoomControls(true);
	
			wv.loadUrl(url);
			// Loading the requested url in the same view and returning true keeps every link the
			// page follows inside this WebView.
			wv.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}
			});
			addJSmethod();
		}else {
			ToastFactory.showToast(this, "网址解析出错");
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the page has history, the back key steps back one page; otherwise the default
		// handling closes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv.canGoBack()) {
			wv.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
