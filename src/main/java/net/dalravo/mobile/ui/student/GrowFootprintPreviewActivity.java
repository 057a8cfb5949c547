/*
 * Shows a growth-record preview page in a WebView for the logged-in user's garden and grade.
 * afterViews sets up the WebView, reads an optional topicId and posts a request for published
 * templates. On success, gainTemplateid takes the first template, builds the preview URL from it
 * plus login info, and loads it, or shows a no-content image when the list is empty. A second path
 * runs through mHandler: a token reply (10016) goes to gainToken, which stores the token and asks
 * for the template id, whose reply (10015) ends in gainTemplateid as well.
 */
package net.dalravo.mobile.ui.student;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.EActivity;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.service.ApiService;
import net.dalravo.mobile.service.NetworkResult;
import net.dalravo.mobile.service.ServerContents;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.umeng.UmengAnalytics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.view_grow_preview)
public class GrowFootprintPreviewActivity extends BaseFragmentActivity {

	/**
	 * Page name passed to the analytics helper; onResume and onPause use the same string so each
	 * page start pairs with a page end.
	 */
	private static final String UmengPage = "成长档案3.5（预览）： GrowFootprintPreviewActivity";
	private WebView mWebView;
	private ImageView back;
	private ImageView previewNocontent;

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

	/**
	 * The application object and topicId are set before getPublishedTemplates runs, because the
	 * request reads login info from mMyApplication and the response builds the URL with topicId.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void afterViews() {
		back = (ImageView) findViewById(R.id.grow_Preview_iv);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		previewNocontent = (ImageView) findViewById(R.id.preview_no_content);
		mMyApplication = (MyApplication) getApplication();
		mWebView = (WebView) findViewById(R.id.webview_preview);
		// These settings let the preview page run scripts, fit the screen on first load and be
		// zoomed.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setGeolocationEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
		// to another app.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient());

		topicId = getIntent().getStringExtra("topicId");
		getPublishedTemplates();
	}

	/**
	 * Posts the method name, app identifiers, garden id and grade id as form fields, with a 15000
	 * ms timeout and a 1000 ms cache expiry; the response body goes to gainTemplateid.
	 */
	public void getPublishedTemplates() {
		HttpUtils_2 httpUtils = new HttpUtils_2(15000);
		httpUtils.configCurrentHttpCacheExpiry(1000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("Method",
				"BBC.GardenTemplate.GetPublishedTemplates");
		params.addBodyParameter("AppKey", "SGA_APPKEY");
		params.addBodyParameter("AppCode", "SGA");
		params.addBodyParameter("Format", "Json");
		params.addBodyParameter("GardenID", mMyApplication.getUser_2()
				.getLoginInfo().getGardenID());
		params.addBodyParameter("Grade", mMyApplication.getUser_2().getLoginInfo()
				.getGradeid());
		httpUtils.send(HttpRequest.HttpMethod.POST, ServerContents.Root_WebService, params,
				new RequestCallBack<String>() {

					// A failed request does nothing, so neither the WebView nor the no-content
					// image is made visible here.
					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						gainTemplateid(responseInfo.result);
					}
				});
	}

	/**
	 * Runs the ApiService call off the main thread; its result is posted back through the handler
	 * with the given request code.
	 */
	public void getTermSession(String gardenid, Handler mHandler, int request) {
		new Thread() {
			public void run() {
				ApiService.getTermSession(mGardenidString, mHandler, request);
			}
		}.start();
	}

	/**
	 * mTokenString is filled by gainToken before getTemplateId reads it.
	 */
	private String mTokenString, mGardenidString, mUnameString;
	private MyApplication mMyApplication;
	/**
	 * Taken from the "topicId" intent extra; null when the caller did not supply one.
	 */
	private String topicId;

	/**
	 * The reply arrives in mHandler as 10015 and is parsed by gainTemplateid.
	 */
	public void getTemplateId() {
		new Thread() {
			public void run() {
				ApiService.getTemplateId(mTokenString, mHandler, 10015);
			}
		}.start();
	}

	/**
	 * First step of the token chain: the reply arrives as 10016, gainToken stores the token, then
	 * getTemplateId runs.
	 */
	public void getBBCAPIToekn() {
		new Thread() {
			public void run() {
				ApiService.getBBCAPIToken(mUnameString, mHandler, 10016);
			}
		}.start();
	}

	/**
	 * Continues the chain only when "Success" is true; a missing key throws JSONException, which
	 * is printed and stops the chain.
	 */
	public void gainToken(String json) {
		JSONObject ob;
		try {
			ob = new JSONObject(json);
			if (ob.getBoolean("Success")) {
				JSONObject r = ob.getJSONObject("Data");
				mTokenString = r.getString("Token");
				getTemplateId();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Nothing is shown when "Success" is false or parsing fails; otherwise only the first array
	 * element is used.
	 */
	public void gainTemplateid(String json) {
		JSONObject ob;
		try {
			ob = new JSONObject(json);
			if (ob.getBoolean("Success")) {
				JSONArray array = ob.getJSONArray("Data");
				if (array.length() > 0) {
					JSONObject tempJsonObject = (JSONObject) array.get(0);
					String Session = tempJsonObject.getString("Session");
					String Term = tempJsonObject.getString("Term");
					String templateid = tempJsonObject.getString("ID");

					// Example: ID "a1b2", Term "1", Session "3" gives
					// ".../produce/preview.html?templateId=A1B2&gardenId=…&studentId=…&gradeNum=…&term=1&session=3".
					StringBuilder url = new StringBuilder(ServerContents.DANGAN_35_URLString
							+ "/produce/preview.html?");
					url.append("templateId=" + templateid.toUpperCase());
					url.append("&gardenId="
							+ mMyApplication.getUser_2().getLoginInfo()
									.getGardenID());
					url.append("&studentId="
							+ mMyApplication.getUser_2().getLoginInfo()
									.getUserid());
					url.append("&gradeNum="
							+ mMyApplication.getUser_2().getLoginInfo()
									.getGradeid());
					url.append("&term=" + Term);
					url.append("&session=" + Session);

					// topicId is appended only when the intent supplied one.
					if (topicId != null) {
						url.append("&topicId=" + topicId);
					}

					mWebView.setVisibility(View.VISIBLE);
					mWebView.loadUrl(url.toString());
				} else {
					// An empty "Data" array means no published template, so the no-content image
					// is shown instead of the page.
					previewNocontent.setVisibility(View.VISIBLE);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created during activity construction, so messages are handled on the main thread; 10014
	 * shows the returned text as a toast, and unlisted codes are ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String data;
			switch (msg.what) {
			case 10014:
				data = msg.getData().getString(NetworkResult.data);
				Toast.makeText(GrowFootprintPreviewActivity.this, data,
						Toast.LENGTH_SHORT).show();
				break;
			case 10015:
				data = msg.getData().getString(NetworkResult.data);
				gainTemplateid(data);
				break;
			case 10016:
				data = msg.getData().getString(NetworkResult.data);
				gainToken(data);
				break;
			}
		}
	};
}
