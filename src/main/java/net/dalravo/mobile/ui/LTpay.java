/*
 * Opens the address passed in the "URL" intent extra in a WebView with JavaScript, wide viewport
 * and zoom enabled, and keeps every followed link inside that same WebView. onCreate wires the
 * back action and calls getpointUrl, which loads the page and, from API 17 on, registers this
 * activity as the JavaScript interface "external3"; a missing extra only shows a toast. onResume
 * and onPause report page start and end to UmengAnalytics under one page name.
 */
package net.dalravo.mobile.ui;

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
import net.dalravo.umeng.UmengAnalytics;

public class LTpay extends Activity {
    /**
     * One page name for both onResume and onPause, so that start and end events pair up.
     */
    private static final String UmengPage = "在线缴费： LTpay";
    private WebView wv;
    private String url;
    private ActionBar mActionBar;
    protected MyApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jifenshangcheng);
        mActionBar = (ActionBar)findViewById(R.id.action_bar);
        mActionBar.setHomeLeftBackAction(new ActionBar.IntentAction(LTpay.this) {
                                             @Override
                                             public void performAction(View view) {
                                                 onBackPressed();
                                             }
                                         }
        );
        mActionBar.setTitle("在线缴费");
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


    @SuppressLint("JavascriptInterface")
    public void addJSmethod(){
        // JELLY_BEAN_MR1 is API 17; on older versions no interface is added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wv.addJavascriptInterface(this,"external3");
        }
    }

    public void getpointUrl(){
        url = getIntent().getStringExtra("URL");
        if(url != null){
            //访问内容
            WebSettings webSettings = wv.getSettings();
            //设置WebView属性，能够执行JavaScript脚本
            webSettings.setJavaScriptEnabled(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setBuiltInZoomControls(true);
            wv.loadUrl(url);
            // 链接在当前WebView内打开
            wv.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView wv, String url) {
                    wv.loadUrl(url);
                    return true;
                }
            });
            addJSmethod();
        }else{
            ToastFactory.showToast(this, "网址解析出错");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity, and the event is then still passed on to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
