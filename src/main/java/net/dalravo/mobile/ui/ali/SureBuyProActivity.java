/*
 * Confirms the purchase of one self-service product. It reads the SelfServiceResultItem passed
 * under key_serializable, shows its picture, name and price, and lets the user set a quantity from
 * 1 to 99. onClick re-reads the quantity text on every tap, so typed values and the minus and plus
 * buttons share one count, and the buy button forwards the item and that count as num to
 * SureOrderActivity.
 */
package net.dalravo.mobile.ui.ali;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.markupartist.android.widget.ActionBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.change.listener.MaxNumWatchListener;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.bean.SelfServiceResultItem;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.Utils;

public class SureBuyProActivity extends Activity implements View.OnClickListener{
	
	private String TAG="SureBuyProActivity ";

	private ActionBar mActionBar;
	
	private ImageView mProImage;
	private TextView mProName;
	private TextView mProPrice;
	private ImageView mProNumMinusImage;
	private EditText mProNumTet;//得到商品的数量
	private ImageView mProNumAddImage;
	private TextView mSureBuy;
	
	/**
	 * mProNum only mirrors the text field; onClick overwrites it from the text before acting.
	 */
	private int mProNum=1;//设置默认的购买商品的数量,对该数量进行限制，不能少于1个，或者不能超过99个
	private int mMaxProNum=99;
	
	private SelfServiceResultItem mSelfServiceResultItem=null;//得到自助服务点击的那个商品
	
	private DisplayImageOptions options;
	
	
	@Override
	protected void onCreate(Bundle bundle) {
	    	super.onCreate(bundle);
	    	setContentView(R.layout.sure_buy_pro);
	    	
	    	Bundle bundleget=getIntent().getExtras();
	    	  if(bundleget!=null){
	    		  // initView reads this item's picture, name and price, so the caller must supply
	    		  // it under this key.
	    		  mSelfServiceResultItem=(SelfServiceResultItem) bundleget.getSerializable("key_serializable");
	    	  }
	    	
	    // Every loading stage uses the same avatar drawable, so a missing or failed picture still
	    // fills the image view.
	    options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.message_avatar)
					.showImageForEmptyUri(R.drawable.message_avatar)
					.showImageOnFail(R.drawable.message_avatar)
					.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
					.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
					.displayer(new FadeInBitmapDisplayer(200)) // 设置成淡入显示
					.build();
	    	// Called after options is built, because initView passes options to the image loader.
	    	initView();
	}
	
	@Override
	protected void onResume() {
	    	super.onResume();
	}
	
	private void initView(){
		
		mActionBar = (ActionBar) findViewById(R.id.action_bar);
		mActionBar.setHomeLeftBackAction(new ActionBar.IntentAction(this) {
			@Override
			public void performAction(View view) {
				onBackPressed();

			}
		});
		mActionBar.setTitle("确认商品");
		
		mProImage=(ImageView) findViewById(R.id.pro_image);
		ImageLoader.getInstance().displayImage(mSelfServiceResultItem.getOrigPicture(),mProImage, options);
		
		mProName=(TextView) findViewById(R.id.pro_name);
		mProName.setText(mSelfServiceResultItem.getProdName());
		
		mProPrice=(TextView) findViewById(R.id.pro_price);
		// The price is formatted by Utils.getTwoNumFaterPoint, then given the currency sign and
		// unit.
		mProPrice.setText("￥"+Utils.getTwoNumFaterPoint(mSelfServiceResultItem.getCashPrice())+"元");
		
		mProNumMinusImage=(ImageView) findViewById(R.id.pro_minus_image);
		mProNumMinusImage.setOnClickListener(this);
		
		mProNumAddImage=(ImageView) findViewById(R.id.pro_add_image);
		mProNumAddImage.setOnClickListener(this);
		
		mProNumTet=(EditText) findViewById(R.id.pro_num_text);
		// The field gets a MaxNumWatchListener built with the same limit of 99 as mMaxProNum.
		mProNumTet.addTextChangedListener(new MaxNumWatchListener(99, mProNumTet, this));
		
		mSureBuy=(TextView) findViewById(R.id.pro_buy_text);
		mSureBuy.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		String proNumString=mProNumTet.getText().toString().trim();
		// An empty field counts as 0, so plus gives 1, minus gives 1, and buy shows the range
		// toast.
		if(!TextUtils.isEmpty(proNumString)){
			mProNum=Integer.parseInt(proNumString);
		}else{
			mProNum=0;
		}
		switch(v.getId()){
		case R.id.pro_minus_image://点击“-”
			// At 1 or below, the field is reset to 1 instead of being decremented.
			if(mProNum>1){
				mProNum--;
				mProNumTet.setText(mProNum+"");
			}else{
				mProNum=1;
				mProNumTet.setText(mProNum+"");
			}
			break;
		case R.id.pro_add_image:
			if(mProNum<mMaxProNum){
				mProNum++;
				mProNumTet.setText(mProNum+"");
			}else{
				mProNum=mMaxProNum;
				mProNumTet.setText(mProNum+"");
				ToastFactory.showToast(this, "该商品数量不可超过99个!");
			}
			break;
		case R.id.pro_buy_text://点击去支付，购买该商品
			if(mProNum>0&&mProNum<=mMaxProNum){
				Intent intent=new Intent();
				intent.setClass(this, SureOrderActivity.class);
				Bundle bundleput=new Bundle();
		        bundleput.putSerializable("key_serializable", mSelfServiceResultItem);
		        // The count is parsed again from the text and sent as num together with the item.
		        mProNum=Integer.parseInt(mProNumTet.getText().toString().trim());
		        LogHelper.i(TAG, "mProNum:"+mProNum);
			    bundleput.putInt("num", mProNum);
		        intent.putExtras(bundleput);
				startActivity(intent);
			}else{
				ToastFactory.showToast(this, "商品数量不能少于1且不能大于99!");
			}
			break;
		}
	}
}
