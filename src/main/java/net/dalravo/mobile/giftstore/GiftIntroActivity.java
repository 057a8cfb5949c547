/*
 * Product detail screen for one gift. It shows the picture, name, price, struck-through original
 * price and sales count from the launching Intent, plus a web page loaded from its "URL" extra.
 * onCreate does all setup and registers the activity with the application object. Tapping order
 * forwards the stored name, price, position, id and raw picture URL to NewOrderActivity; the back
 * image or Back key finishes the screen.
 */
package net.dalravo.mobile.giftstore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.MyApplication;

public class GiftIntroActivity extends Activity implements View.OnClickListener {
	/**
	 * Copied from the incoming extras in onCreate and passed on unchanged when ordering.
	 */
	int position, id;
	String name, picture;
	private TextView introdesc_tv, price_tv,saleCount, fakePrice;
	private Button order_btn;
	private ImageView giftback_ly;
	private DisplayMetrics dm = new DisplayMetrics();
	MyApplication application;
	LinearLayout.LayoutParams params;
	ImageView image;
	RelativeLayout info;
	double price;
	private WebView wv;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_giftintro);
		wv=(WebView)findViewById(R.id.wv);
		application = (MyApplication) getApplication();
		// Hands the application object a reference to this activity.
		application.setGiftIntroActivity(this);
		giftback_ly = (ImageView) findViewById(R.id.giftback_ly);
		introdesc_tv = (TextView) findViewById(R.id.introdesc_tv);
		fakePrice = (TextView) findViewById(R.id.fakePrice);
		saleCount=(TextView)findViewById(R.id.saleCount);
		order_btn = (Button) findViewById(R.id.order_btn);
		price_tv = (TextView) findViewById(R.id.price_tv);
		image = (ImageView) findViewById(R.id.image_info);
		info = (RelativeLayout) findViewById(R.id.info);
		params = (LinearLayout.LayoutParams) info.getLayoutParams();
		giftback_ly.setOnClickListener(this);
		order_btn.setOnClickListener(this);
		WindowManager wm = getWindowManager();
		wm.getDefaultDisplay().getMetrics(dm);
		Intent intent = getIntent();
		// Stored in a field so onClick can forward the same value; a missing extra makes it 0.0.
		price=intent.getDoubleExtra("price",0);
		picture=intent.getStringExtra("picture");
		// Reads the same extra as picture; it is only used to load the header image.
		String uir = intent.getStringExtra("picture");
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) image
				.getLayoutParams();
		// The header image is a square as wide as the screen, e.g. 1080x1080, and the info block
		// is set to the same height.
		lp.height = wm.getDefaultDisplay().getWidth();
		lp.width = lp.height;
		params.height = lp.height;
		info.setLayoutParams(params);
		image.setLayoutParams(lp);
		ImageLoader.getInstance().displayImage(uir, image,
				ImageViewOptions.getSamplePicOptions());
		id = intent.getIntExtra("id", 0);
		name = intent.getStringExtra("Name");
		// The original price is drawn with a strike-through next to the real price.
		fakePrice.setText("¥"+intent.getDoubleExtra("originalprice", 0));
		fakePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		price_tv.setText("¥" + price);
		saleCount.setText("销量： "+intent.getIntExtra("SaleCount", 0));
		position=intent.getIntExtra("position", 0);
		introdesc_tv.setText(name);
		WebSettings settings = wv.getSettings();
		// Scripts must run for the loaded page, and the wide viewport lets a desktop-width page
		// lay out at its own width before being zoomed out.
		settings.setJavaScriptEnabled(true);
		wv.getSettings().setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true); // 以最宽的一个为准
        wv.getSettings().setBuiltInZoomControls(true);
		wv.loadUrl(intent.getStringExtra("URL"));
	
		 // Returning true after loadUrl keeps every followed link inside this WebView rather than
		 // handing it to another app.
		 wv.setWebViewClient(new WebViewClient() { 
	            @Override  
	            public boolean shouldOverrideUrlLoading(WebView view, String url) { 
	                    view.loadUrl(url);
	                    return true;  
	            }
	        });  
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	 /**
	  * Exposes this activity to page scripts under the name external3. Per WebView rules it
	  * appears only after the next page load.
	  */
	 @SuppressLint("JavascriptInterface")
	public void addJSmethod(){
		 wv.addJavascriptInterface(this, "external3");
	 }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen before the key is handled as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View view) {
		// Stays null on the back path; only the order path builds an Intent.
		Intent intent = null;
		switch (view.getId()) {
		case R.id.giftback_ly:
			finish();
			break;
		case R.id.order_btn:
			intent = new Intent(this, NewOrderActivity.class);
			intent.putExtra("name", name);
			intent.putExtra("price", price);
			intent.putExtra("position", position);
			intent.putExtra("id", id);
			// Forwards the raw picture URL, not a size-suffixed one.
			intent.putExtra("picture", picture);
			startActivity(intent);
			break;
		}

	}
}
