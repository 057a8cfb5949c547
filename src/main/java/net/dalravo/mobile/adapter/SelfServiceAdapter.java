/*
 * Shows self-service result items in a list, each row holding a picture sized to the screen width
 * and a product name. The constructor works out the picture size once from the display metrics,
 * and getView applies that size to every row. Rows are recycled through a holder, and images come
 * from the shared ImageLoader with one set of display options. Tapping a row opens the product
 * detail screen and passes that item along, except for the last row, which opens the common
 * questions screen.
 */
package net.dalravo.mobile.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ui.ali.CommonQuestionActivity;
import net.dalravo.mobile.ui.ali.ProDetailActivity;
import net.dalravo.mobile.ui.bean.SelfServiceResultItem;
import net.dalravo.mobile.utils.Utils;

public class SelfServiceAdapter extends BaseAdapter{
	private Activity  activity;
	private LayoutInflater mInflater;
	/**
	 * The caller's list itself is kept, not a copy, so positions and the last-row check follow
	 * whatever that list holds.
	 */
	private ArrayList<SelfServiceResultItem> selfServiceResultItemList;
	/**
	 * Shared by every row: the avatar drawable is shown while loading, for an empty URI and on
	 * failure, and downloads are cached in memory and on disc with a 200 ms fade-in.
	 */
	protected DisplayImageOptions options;
	private int picWidth;
	private int picHeigh;
	public SelfServiceAdapter(Activity activity,ArrayList<SelfServiceResultItem> selfServiceResultItemList){
		this.activity=activity;
		mInflater = LayoutInflater.from(activity);
		this.selfServiceResultItemList=selfServiceResultItemList;
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.message_avatar) //设置图片下载期间显示的图片  
		.showImageForEmptyUri(R.drawable.message_avatar)  //设置图片Uri为空或是错误的时候显示的图片  
		.showImageOnFail(R.drawable.message_avatar)  //设置图片加载/解码过程中错误时候显示的图片  
		.cacheInMemory(true)  //设置下载的图片是否缓存在内存中  
		.cacheOnDisc(true)  //设置下载的图片是否缓存在SD卡中  
		.displayer(new FadeInBitmapDisplayer(200)) // 淡入  
		.build();  
		
		
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Worked example: if the 20 dp margin comes to 60 px on a 1080 px wide screen, the width
		// is 1020 and the height is 1020*370/600 = 629. Multiplying before dividing keeps the
		// 600:370 ratio without losing the fraction too early.
		int space=Utils.Dp2Px(activity, 20);
		picWidth=dm.widthPixels-space;
		picHeigh=picWidth*370/600;
		
	}
	@Override
	public int getCount() {
		return selfServiceResultItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return selfServiceResultItemList.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	};
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		SelfServiceHolder selfServiceHolder;
		if (convertView == null) {
			view=mInflater.inflate(R.layout.selfservice_item, parent,false);
			selfServiceHolder=new SelfServiceHolder();
			selfServiceHolder.sellItemImg=(ImageView) view.findViewById(R.id.selfservice_item_image);
			selfServiceHolder.proNameText=(TextView) view.findViewById(R.id.pro_name_text);
			selfServiceHolder.selfServiceItemLayout=(RelativeLayout) view.findViewById(R.id.selfservice_item_layout);
			view.setTag(selfServiceHolder);
		}else {
			view=convertView;
			selfServiceHolder=(SelfServiceHolder)view.getTag();
		}	
		// New params are set on every bind, so a recycled row also gets the fixed size. The
		// RelativeLayout params type expects the image's parent to be a RelativeLayout.
		RelativeLayout.LayoutParams mParams=new RelativeLayout.LayoutParams(picWidth, picHeigh);
		selfServiceHolder.sellItemImg.setLayoutParams(mParams);
		ImageLoader.getInstance().displayImage(selfServiceResultItemList.get(position).getOrigPicture(), selfServiceHolder.sellItemImg, options);
		selfServiceHolder.proNameText.setText(selfServiceResultItemList.get(position).getProdName());
		// The listener is replaced on each bind, so a recycled row captures its current final
		// position and not the one it was first bound with.
		selfServiceHolder.selfServiceItemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//自助服务中的最后一个选项为常见问题
				Intent intent = new Intent();  
				// The last position is checked at click time. With 4 items, positions 0 to 2 open
				// the detail screen and position 3 opens common questions.
				if (position!=selfServiceResultItemList.size()-1){
					Bundle bundle = new Bundle();  
					// The cast requires the item to implement Serializable. Anything that reads it
					// back must use this same key.
					bundle.putSerializable("key_serializable",(Serializable)selfServiceResultItemList.get(position));  
					intent.putExtras(bundle);  
					intent.setClass(activity, ProDetailActivity.class);
				}else{
					intent.setClass(activity, CommonQuestionActivity.class);
				}
			    activity.startActivity(intent);  
			}
		});
		return view;
	}
	/**
	 * Caches the three child views found once per inflated row, so rebinding skips findViewById.
	 */
	private class SelfServiceHolder {
		private ImageView sellItemImg;
		private TextView proNameText;
		private RelativeLayout selfServiceItemLayout;
	}
}
