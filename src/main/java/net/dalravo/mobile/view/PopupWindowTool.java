/*
 * Builds the settings popup. onCreate loads the pop_setting titles with five fixed icons into a
 * list, and FindListviewAdapter binds each row and maps its position to an action. Rows 0, 1 and 3
 * start a screen and dismiss the popup. Rows 2 and 4 dismiss it and open an ActionSheetDialog with
 * one entry, which clears the cache or logs out. Logging out sends message 1001 to the handler
 * passed to the constructor, then saves and empties the application's upload list. Two static
 * fields expose the latest instance and a flag that is set on logout.
 */
package net.dalravo.mobile.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.autoupdate.AppUpdate;
import net.dalravo.mobile.autoupdate.AppUpdateService;
import net.dalravo.mobile.ui.CheckNewVersionFragmentActivity_;
import net.dalravo.mobile.ui.protal.MyProfileFragmentActivity_;
import net.dalravo.mobile.ui.protal.UpdatePwdFragmentActivity_;
import net.dalravo.mobile.uploadvideo.UploadVideoListData;
import net.dalravo.mobile.utils.ClearDisCache;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.PopupWindowUtil;
import net.dalravo.mobile.widget.ActionSheetDialog;

public class PopupWindowTool extends PopupWindowUtil {
	/**
	 * Assigned in onCreate, so it always refers to the most recently built popup. Nothing here
	 * clears it.
	 */
	public static PopupWindowTool intance =null;
	/**
	 * Becomes true once the logout entry is tapped, after the upload list is saved. Nothing here
	 * resets it.
	 */
	public static  boolean issave = false;
	private ListView mNotifyListView;
	String[] mTitle;
	private String TAG = "PopupWindowTool";
	AppUpdate appUpdate; // 版本更新业务逻辑处理类
	private Handler mHandler;
    MyApplication application;
	public PopupWindowTool(View anchor, Activity activity,Handler handler,MyApplication application) {
		super(anchor, activity, null);
		appUpdate = AppUpdateService.getAppUpdate(activity);
		mHandler = handler;
		this.application=application;
		onCreate();
	}

	@Override
	protected void onCreate() {
		intance = this;
		LayoutInflater inflater = (LayoutInflater) anchor.getContext().getSystemService(
		        Context.LAYOUT_INFLATER_SERVICE);
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		View root = inflater.inflate(R.layout.popup_top_right_notify, null);
		mNotifyListView = (ListView)root.findViewById(R.id.pop_nitify_listview);
		mTitle = activity.getResources().getStringArray(R.array.pop_setting);
		// Icons are matched to titles by index, so pop_setting must not hold more than five
		// titles, or getView reads past the icon array.
		FindListviewAdapter filFindListviewAdapter = new FindListviewAdapter(mTitle,
				new int[]{R.drawable.pop_password,R.drawable.pop_info,R.drawable.pop_cache,R.drawable.pop_version,R.drawable.pop_account});
		mNotifyListView.setAdapter(filFindListviewAdapter);
		
		setContentView(root);
	}

	class FindListviewAdapter extends BaseAdapter {
		String[] mTitle;
		int[] mDrawable;

		public FindListviewAdapter(String[] mTitle, int[] mDrawable) {
			this.mTitle = mTitle;
			this.mDrawable = mDrawable;
		}

		@Override
		public int getCount() {
			return mTitle.length;
		}

		@Override
		public Object getItem(int position) {
			return mTitle[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			HoldView holdView;
			if (convertView == null) {
				holdView = new HoldView();
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.pop_notify_item, null);
				convertView.setTag(holdView);
				holdView.popNotifyImage = (ImageView) convertView
						.findViewById(R.id.pop_notify_item_image);
				holdView.popNotifyText = (TextView) convertView
						.findViewById(R.id.pop_notify_item_text);
				holdView.popNotifyLayout = (LinearLayout) convertView.findViewById(R.id.pop_notify_item_layout);
			} else {
				holdView = (HoldView) convertView.getTag();
			}

			if (mDrawable == null) {
				LogHelper.i("", "mDrawable == null");
			} else {
				holdView.popNotifyImage.setImageResource(mDrawable[position]);
			}
			holdView.popNotifyText.setText(mTitle[position]);

			// The position is kept as the layout's tag and read back on click, so a recycled row
			// acts on the row it now shows.
			holdView.popNotifyLayout.setTag(position);
			// A final copy, so the cache-clearing callback can hand this row's layout view to
			// ClearDisCache.
			final HoldView holder = holdView;
			holdView.popNotifyLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();
					switch (position) {
					case 0: //修改密码
						activity.startActivity(new Intent(activity,UpdatePwdFragmentActivity_.class));
						dismiss();
						break;
					case 1://我的信息
						activity.startActivity(new Intent(activity,MyProfileFragmentActivity_.class));
						dismiss();
						break;
					case 2:
						dismiss();
						// Any open action sheet is stopped before a new one starts. The TreeMap
						// orders entries by key, which only matters when more than one entry is
						// added.
						ActionSheetDialog.stopDialog();
						Map<String, View.OnClickListener> map = new TreeMap<String, View.OnClickListener>();
						map.put("清除缓存", new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								ActionSheetDialog.stopDialog();
								// 清除缓存
								new ClearDisCache(activity,holder.popNotifyLayout).execute(); 	
							}
						});
						ActionSheetDialog.startDialog(activity, map, null);
						break;
					case 3:
						activity.startActivity(new Intent(activity,CheckNewVersionFragmentActivity_.class));
						dismiss();
						break;
					case 4:
						dismiss();
						ActionSheetDialog.stopDialog();
						Map<String, View.OnClickListener> changeMap = new TreeMap<String, View.OnClickListener>();
						changeMap.put("退出帐号", new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								ActionSheetDialog.stopDialog();
								// The handler is notified first. Then the current upload list is
								// saved and replaced with an empty one, so the application holds
								// no upload entries after logout.
								mHandler.sendEmptyMessage(1001);
								application.saveUploadList();//保存视频文件的列表
								ArrayList<UploadVideoListData.VideoUploadData> uploadVideoList = new ArrayList<UploadVideoListData.VideoUploadData>();
								application.setUploadList(uploadVideoList);
								issave = true;
								
							}
						});
						ActionSheetDialog.startDialog(activity, changeMap, null);
						
						break;

					default:
						break;
					}
				}
			});
			return convertView;
		}

		class HoldView {
			public ImageView popNotifyImage;
			public TextView popNotifyText;
			public LinearLayout popNotifyLayout;
		}
	}

	
}
