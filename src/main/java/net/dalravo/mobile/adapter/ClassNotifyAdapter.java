/*
 * Backs a list of class notifications, filling each row with the sender avatar, class name, sender
 * name, time and content. Avatars load through Universal Image Loader. A placeholder is shown
 * while loading, for an empty URI and on failure, and images are cached in memory and on disk,
 * fading in over 200 ms. Tapping a row starts ClassNotifyDetailActivity_ with the item passed as a
 * Serializable extra.
 */
package net.dalravo.mobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ui.bean.ClassNotifyData;
import net.dalravo.mobile.ui.bean.ClassNotifyData.ClassNotifyItem;
import net.dalravo.mobile.ui.school.ClassNotifyDetailActivity_;

public class ClassNotifyAdapter extends BaseAdapter {
	
	/**
	 * The constructor replaces this empty list with the caller's list, so later changes the caller
	 * makes show up after a data refresh.
	 */
	private ArrayList<ClassNotifyItem> classNotifyList = new ArrayList<ClassNotifyData.ClassNotifyItem>();
	private LayoutInflater inflater;
	protected DisplayImageOptions options;
	private Context context;
	
	
	public ClassNotifyAdapter(Context context,ArrayList<ClassNotifyItem> list) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.classNotifyList = list;
		// One options object is built per adapter and shared by every row's image request.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.message_avatar)
		.showImageForEmptyUri(R.drawable.message_avatar)
		.showImageOnFail(R.drawable.message_avatar).cacheInMemory(true)
		.cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(200))
		.build();
	}


	@Override
	public int getCount() {
		return classNotifyList.size();
	}

	@Override
	public Object getItem(int position) {
		return classNotifyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		HoldView  holdView = null;
		
		if (convertView == null) {
			holdView = new HoldView();
			convertView = inflater.inflate(R.layout.list_item_class_notify, null);
			// The holder is stored as the tag before its fields are set; initView fills them just
			// after.
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();	
		}
		// initView runs for new and recycled rows alike, so the holder's fields are looked up
		// again on every call.
		initView(holdView, convertView);
		// Declared final so the click listener below captures this row's item.
		final ClassNotifyItem classNotifyItem = classNotifyList.get(position);
		ImageLoader.getInstance().displayImage(classNotifyItem.getSendLogo(), 
				holdView.notifySendAvatar, options);
		holdView.notifyClass.setText(classNotifyItem.getClassName());
		holdView.notifySendName.setText(classNotifyItem.getSendName());
		holdView.notifySendTime.setText(classNotifyItem.getDateTime());
		holdView.notifyContnet.setText(classNotifyItem.getContent());
		
		// A new listener is set on each bind, so a recycled row opens the item it shows now, not
		// the one it showed before.
		holdView.notifyItemLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, ClassNotifyDetailActivity_.class);
				Bundle bundle = new Bundle();
				// The item goes under the key key_serializable; putSerializable requires
				// ClassNotifyItem to be Serializable.
				bundle.putSerializable("key_serializable", classNotifyItem);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
	
		return convertView;
				
	}
	
	
	/**
	 * Looks up every row view by id and stores it in the given holder.
	 */
	private void initView(HoldView holdView,View convertView) {
		holdView.notifySendAvatar = (ImageView) convertView.findViewById(R.id.class_notify_avatar);
		holdView.notifyClass = (TextView) convertView.findViewById(R.id.notify_class_name);
		holdView.notifySendName = (TextView) convertView.findViewById(R.id.class_notify_send_name);
		holdView.notifySendTime = (TextView) convertView
				.findViewById(R.id.class_notify_sendtime);
		holdView.notifyContnet = (TextView) convertView
				.findViewById(R.id.class_notify_content);
		holdView.notifyItemLayout = (LinearLayout) convertView.findViewById(R.id.page_content_item);
	}
	/**
	 * Holds the views of one notification row.
	 */
	class HoldView {
		private TextView notifyClass;
		private ImageView notifySendAvatar;
		private TextView notifySendName;
		private TextView notifySendTime;
		private TextView notifyContnet;
		private LinearLayout notifyItemLayout;
	}

}
