/*
 * Shows one product from the SelfServiceResultItem passed in the intent: its picture, sized to the
 * screen width, and its description. A buy button forwards the same item to SureBuyProActivity.
 * onCreate computes the picture size and the loader options before initView uses them.
 */
package net.dalravo.mobile.ui.ali;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.markupartist.android.widget.ActionBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ui.bean.SelfServiceResultItem;
import net.dalravo.mobile.utils.Utils;

public class ProDetailActivity extends Activity implements View.OnClickListener {
	private ImageView mProImage;
	private int picWidth;
	private int picHeigh;
	private DisplayImageOptions options;
	private SelfServiceResultItem mSelfServiceResultItem;
	private TextView mProText;
	private TextView mSureBuy;
	private ActionBar mActionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pro_detail);
		mSelfServiceResultItem = (SelfServiceResultItem) getIntent().getSerializableExtra("key_serializable");

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// With a screen 1080 px wide and 60 px returned here, picWidth is 1020 and picHeigh is
		// 1020*370/600 = 629 after integer division.
		int space = Utils.Dp2Px(this, 20.0F);
		// 获取图片宽度
		picWidth = dm.widthPixels - space;
		// 获取图片高度
		picHeigh = (picWidth * 370) / 600;
		// The same placeholder is shown while loading, for an empty URI and on failure; loaded
		// images are cached in memory and on disk and fade in over 200 ms.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.message_avatar)
				.showImageForEmptyUri(R.drawable.message_avatar).showImageOnFail(R.drawable.message_avatar)
				.cacheInMemory(true).cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(200)).build();
		initView();
	}

	protected void onResume() {
		super.onResume();
	}

	// 初始化界面
	private void initView() {
		mActionBar = (ActionBar) findViewById(R.id.action_bar);
		mActionBar.setHomeLeftBackAction(new ActionBar.IntentAction(this) {
			@Override
			public void performAction(View view) {
				ProDetailActivity.this.onBackPressed();
			}
		});
		mActionBar.setTitle("产品详情");
		mProImage = (ImageView) findViewById(R.id.selfservice_item_image);
		// The parent must be a RelativeLayout for these params to apply, and picWidth and picHeigh
		// must already be set in onCreate.
		RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(picWidth, picHeigh);
		mProImage.setLayoutParams(mParams);
		ImageLoader.getInstance().displayImage(mSelfServiceResultItem.getOrigPicture(), mProImage, options);
		mProText = (TextView) findViewById(R.id.pro_des_text);
		mProText.setText(mSelfServiceResultItem.getProdIntr());
		mSureBuy = (TextView) findViewById(R.id.pro_buy_text);
		mSureBuy.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pro_buy_text:
			Intent intent = new Intent();
			intent.setClass(this, SureBuyProActivity.class);
			Bundle bundle = new Bundle();
			// Forwards the item under the same key this activity read it from.
			bundle.putSerializable("key_serializable", mSelfServiceResultItem);
			intent.putExtras(bundle);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

}
