/*
 * Shows the points-mall web page inside a WebView. onCreate sets up the action-bar back arrow and
 * then calls getpointUrl, which posts the current user's ID to a service. When the reply has an
 * ErrorCode of 0, it reads the page address from commonreturn.stringvalue, configures the WebView
 * and loads that page. Both the back arrow and the hardware back key first step back through the
 * WebView history, and leave the activity only when there is no page to go back to.
 */
package net.dalravo.mobile.myself;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.List;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.umeng.UmengAnalytics;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FindGiftFragmentActivity extends Activity{
	private ActionBar mActionBar;
	private WebView wv;
	private String url;
	private String tag = "FindGiftFragmentActivity ";
	protected MyApplication application;
	// 友盟页面统计标识
	private static final String UmengPage = "积分商城： FindGiftFragmentActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jifenshangcheng);
		mActionBar = (ActionBar) findViewById(R.id.action_bar);
		mActionBar
				.setHomeLeftBackAction(new ActionBar.IntentAction(FindGiftFragmentActivity.this) {
					@Override
					public void performAction(View view) {
						// Pages visited inside the WebView are walked back one at a time before
						// the activity itself is closed.
						if(wv.canGoBack())
							wv.goBack();
						else
							FindGiftFragmentActivity.this.onBackPressed();
					}
				});
		mActionBar.setTitle("积分商城");

		// wv and application must be set before getpointUrl runs, because the request body reads
		// the user from application and the response callback configures wv.
		wv = (WebView) findViewById(R.id.wv);
		application = (MyApplication) getApplication();
		getpointUrl();
	}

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
		UmengAnalytics.onPause(this);
	}

	//js调用此方法传值给我
	@SuppressLint("JavascriptInterface")
	public void addJSmethod(){
		// Page scripts can reach this activity under the name external3, but only on API level 17
		// or higher; on older versions no interface is added.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			wv.addJavascriptInterface(this, "external3");
		}
	}
	
	//获得积分商城的网址
	public void getpointUrl()
	{

		List<NameValuePair> params=new ArrayList<NameValuePair>();
		// userID is the logged-in user's ID, turned into text by the string concatenation;
		// userType is always sent as "1".
		params.add(new BasicNameValuePair("userID",application.getUser_2().getLoginInfo().getUserid()+""));
		params.add(new BasicNameValuePair("userType", "1"));
		HttpUtils_2 httputils =new HttpUtils_2();
		RequestParams requestParam=new RequestParams();
		requestParam.addBodyParameter(params);
		httputils.send(HttpRequest.HttpMethod.POST, "http://api.service.example/photo.asmx/GetDuiLoginUrl", requestParam, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				JSONObject responseObj;
				try {
					responseObj = new JSONObject(response.result);

					// A nonzero ErrorCode ends the callback without loading anything or showing a
					// message.
					int errorcode=responseObj.getInt("ErrorCode");
					if (errorcode==0) {
						JSONObject commonreturn=responseObj.getJSONObject("commonreturn");
						url = commonreturn.getString("stringvalue");
						if(url!=null){
							//设置与页面相对应的属性，才能跟页面执行操作
							WebSettings webSettings1 = wv.getSettings();
							// JavaScript is turned on so the loaded page's scripts can run. Wide
							// viewport with overview mode fits the page to the screen width, and
							// the built-in controls allow zooming.
							webSettings1.setJavaScriptEnabled(true);
							webSettings1.setUseWideViewPort(true);  
							webSettings1.setLoadWithOverviewMode(true);  
							webSettings1.setBuiltInZoomControls(true);				
							wv.loadUrl(url);  
							// Loading each clicked link in the same view and returning true keeps
							// navigation inside this WebView rather than handing links to another
							// app.
							wv.setWebViewClient(new WebViewClient(){
								@Override
								public boolean shouldOverrideUrlLoading(WebView view, String url) {
									view.loadUrl(url);
									return true;
								}
							});
							// The script interface is registered only on this path, once an
							// address has been read and loaded.
							addJSmethod();
						}else{
							ToastFactory.showToast(FindGiftFragmentActivity.this, "网址解析出错");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} 
		});
	}

	 @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean  returnvalues;
			// When the WebView has history, the back key goes back one page and returning true
			// consumes the event; otherwise the default handling applies, which closes the
			// activity on back.
			if (keyCode == KeyEvent.KEYCODE_BACK &&wv.canGoBack()) { 
				wv.goBack(); // goBack()表示返回WebView的上一页面  
				returnvalues = true;
			}else	 returnvalues= super.onKeyDown(keyCode, event);
			
			return returnvalues;
		}  



}
