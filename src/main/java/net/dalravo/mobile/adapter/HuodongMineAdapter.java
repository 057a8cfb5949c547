/*
 * Shows the user's own activity entries, using the same row layout and binding as the
 * all-activities list. Each row has a quarter-width square cover, a status badge, a title, a
 * summary, a reformatted send time and a participant count. Entries come from the constructor's
 * page plus any pages appended by addlist, and rows are recycled through a ViewHolder tag. A click
 * needs the application to hold a child ID, and no status check gates it. It opens WebViewActivity
 * on the entry's result URL when that is non-blank. Otherwise it opens the entry's link with a
 * province ID added and, for engageable entries, extra fields.
 */
package net.dalravo.mobile.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.WebViewActivity;
import net.dalravo.mobile.ui.bean.HuodongBean;
import net.dalravo.mobile.ui.bean.ParentsDetailedlistData;
import net.dalravo.mobile.utils.Util;

public class HuodongMineAdapter extends BaseAdapter {
	private Context mContext;
	private Activity mActivity;
	private BitmapUtils mBitmapUtils;
	/**
	 * Rows are read from this list by position; it only grows, through the constructor and
	 * addlist.
	 */
	private ArrayList<HuodongBean.HuodongDetail> mList = new ArrayList<HuodongBean.HuodongDetail>();
	/**
	 * Read once in the constructor; widthPixels sets the image size requested in each cover URL.
	 */
	private DisplayMetrics dm = new DisplayMetrics();
	private WindowManager windowManager;
	private net.dalravo.mobile.ui.bean.ParentsDetailedlistData.ChildrenInfoItem mChildrenInfoItem;

	public HuodongMineAdapter(Activity context, HuodongBean data,
			WindowManager windowManager, net.dalravo.mobile.ui.bean.ParentsDetailedlistData.ChildrenInfoItem childrenInfoItem) {
		mContext = context;
		mActivity = context;
		// data.getData() must not be null, because addAll rejects a null collection.
		mList.addAll(data.getData());
		this.windowManager = windowManager;
		mBitmapUtils = new BitmapUtils(mContext);
		windowManager.getDefaultDisplay().getMetrics(dm);
		this.mChildrenInfoItem = childrenInfoItem;
	}

	/**
	 * Appends after the existing entries. The owner must call notifyDataSetChanged for the new
	 * rows to appear.
	 */
	public void addlist(HuodongBean data) {
		mList.addAll(data.getData());
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the ID, which stays stable because entries are only appended.
		return position;
	}
	class ViewHolder{
		LinearLayout mineLayout;//最外层
		LinearLayout coverLayout;//封面布局
		ImageView hd_cover;//封面图
		ImageView hd_status;		//活动状态
		TextView hdtime;       
		TextView hd_remained_time; //剩余时间
		TextView attendSummary; //参与人数
        TextView hd_title; //主题
        TextView hd_summaryTextView; //摘要
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	    ViewHolder viewHolder;
		// Views are looked up once per inflated row and reused through the tag afterwards.
		if (convertView == null) {
		    viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_huodong_mine, null);
			viewHolder.mineLayout = (LinearLayout)convertView.findViewById(R.id.minellayout);
			viewHolder.coverLayout = (LinearLayout)convertView.findViewById(R.id.cover_layout);
			viewHolder.hd_cover = (ImageView)convertView.findViewById(R.id.hdmine_cover);
            viewHolder.hd_status = (ImageView)convertView.findViewById(R.id.hd_status);
			viewHolder.hdtime = (TextView)convertView.findViewById(R.id.huodong_time);
			viewHolder.attendSummary = (TextView)convertView.findViewById(R.id.attend_summary);
			viewHolder.hd_title = (TextView) convertView.findViewById(R.id.hd_title);
			viewHolder.hd_summaryTextView = (TextView)convertView.findViewById(R.id.huodong_summary);
			convertView.setTag(viewHolder);
		}else {
		    viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The cover is a square a quarter of the screen width, e.g. 270 by 270 on a 1080-pixel
		// display. The cover layout's params object is reused for the image.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.coverLayout.getLayoutParams();
		params.height = windowManager.getDefaultDisplay().getWidth() * 1/4;
		params.width = params.height;
		viewHolder.hd_cover.setLayoutParams(params);
		
		// The appended suffix asks for the full screen width and a third of it as the height, e.g.
		// "@1080w_360h_100q.jpg" at 1080 pixels.
		StringBuilder coverUrl = new StringBuilder(String.valueOf(mList.get(position).cover));
		coverUrl.append("@");
		coverUrl.append(dm.widthPixels);
		coverUrl.append("w_");
		coverUrl.append(dm.widthPixels/3);
		coverUrl.append("h_");
		coverUrl.append("100q.jpg");
		// One placeholder drawable covers loading, empty URI and failure. Images are cached in
		// memory and on disk and fade in over 200 ms.
		ImageLoader.getInstance().displayImage(coverUrl.toString(), viewHolder.hd_cover,
				new DisplayImageOptions.Builder()
						.showStubImage(R.drawable.load_riv)
						.showImageForEmptyUri(R.drawable.load_riv)
						.showImageOnFail(R.drawable.load_riv).cacheInMemory(true)
						.cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(200)).build());

		viewHolder.hd_title.setText(mList.get(position).getTitle());
		viewHolder.hd_summaryTextView.setText(mList.get(position).getSummary());
		
		// Only three status values set a badge: processing red, pending yellow, terminated grey.
		if ("processing".equals(mList.get(position).getStatus())) {
			
		    viewHolder.hd_status.setImageResource(R.drawable.subscript_red_r);
		} else if ("pending".equals(mList.get(position).getStatus())) {
			viewHolder.hd_status.setImageResource(R.drawable.subscript_yellow_r);
		} else if ("terminated".equals(mList.get(position).getStatus())) {
		    viewHolder.hd_status.setImageResource(R.drawable.subscript_grey_r);
		}
		//时间戳转换
		String origintime = mList.get(position).getSendAt();
		// A null send time or a parse failure leaves the time text as it was. Otherwise the value
		// moves from mDateFormat5 to mDateFormat1.
		if (origintime!=null) {
			try {
				Date datenew = Util.mDateFormat5.parse(origintime);
				String time = Util.mDateFormat1.format(datenew);
				viewHolder.hdtime.setText(time);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// Shows the count with its suffix, e.g. 5 becomes "5人参与".
		String huodongAttendCount = String.valueOf(mList.get(position).getParticipateCount())+"人参与";
		viewHolder.attendSummary.setText(huodongAttendCount);
		
		// The listener is rebuilt on every bind so that its position matches the entry now in this
		// row.
		viewHolder.mineLayout.setOnClickListener(new OnItemClickListener(position));

		return convertView;
	}

	class OnItemClickListener implements View.OnClickListener {
		int position;

		public OnItemClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			// The application must hold a child ID; without one, only a toast is shown.
			if (((MyApplication) mActivity.getApplication()).getIDOfChild() != null) {
				// A result URL takes priority. A null result, or one that is blank after trimming,
				// falls through to the link.
				if (mList.get(position).getResult() != null) {
					// trim() makes a result made only of spaces count as blank.
					if (!mList.get(position).getResult().trim().equals("")) {
						
						// The result URL gets utype, uid and source but no provinceId. Its intent
						// carries only the URL, never the engageable extras.
						StringBuilder link = new StringBuilder(mList.get(position).getResult());
						// With no "?", one is added, e.g. "r.html" becomes "r.html?utype=1&uid=…".
						// With a "?" present, "&" joins the new parameters after the existing
						// ones.
						int i = mList.get(position).getResult().indexOf("?");
						if (i < 0) {
							link.append("?");
						} else if (mList.get(position).getResult().substring(i+1) != null) {
							link.append("&");
						}
						link.append("utype=1&uid=");
						// getUser_2() and its login info must be non-null here, since the uid is
						// read from them.
						link.append(((MyApplication) mActivity.getApplication())
								.getUser_2().getLoginInfo().getUserid());
						link.append("&source=android幼儿园在线");
						
						// mContext holds the same Activity as mActivity, so starting from either
						// behaves alike.
						Intent intent = new Intent(mContext,WebViewActivity.class);
						intent.putExtra("URL", link.toString());
						mActivity.startActivity(intent);
					}
					else{
						// The link path is the same in this blank-result branch and the
						// null-result branch below.
						StringBuilder link = new StringBuilder(mList.get(position)
								.getLink());
						int i = mList.get(position).getLink().indexOf("?");
						if (i < 0) {
							link.append("?");
						} else if (mList.get(position).getLink().substring(i+1) != null) {
							link.append("&");
						}
						link.append("utype=1&uid=");
						link.append(((MyApplication) mActivity.getApplication())
								.getUser_2().getLoginInfo().getUserid());
						link.append("&source=android幼儿园在线");
						// Unlike the result URL, the link carries the application's province ID as
						// its last parameter.
						link.append("&provinceId="+((MyApplication) mActivity.getApplication()).getProvinceId());
						Intent intent = new Intent(mActivity,WebViewActivity.class);
						intent.putExtra("URL", link.toString());
						// Engageable entries also pass FROM 1002 with the entry's id, addition and
						// type. Other entries send only the URL.
						if (mList.get(position).getEngageable()) {
							intent.putExtra(
									"FROM",
									1002);
							intent.putExtra("id",
									String.valueOf(mList.get(position).getId()));
							intent.putExtra("addition",
									mList.get(position).getAddition());
							intent.putExtra("type",
									mList.get(position).getType());
						}
						mActivity.startActivity(intent);
					}
				}
				else{
					// A null result takes the same path as a blank one: the link with provinceId
					// and, when engageable, the extra fields.
					StringBuilder link = new StringBuilder(mList.get(position)
							.getLink());
					int i = mList.get(position).getLink().indexOf("?");
					if (i < 0) {
						link.append("?");
					} else if (mList.get(position).getLink().substring(i+1) != null) {
						link.append("&");
					}
					link.append("utype=1&uid=");
					link.append(((MyApplication) mActivity.getApplication())
							.getUser_2().getLoginInfo().getUserid());
					link.append("&source=android幼儿园在线");
					link.append("&provinceId="+((MyApplication) mActivity.getApplication()).getProvinceId());
				
					Intent intent = new Intent(mActivity,WebViewActivity.class);
					intent.putExtra("URL", link.toString());
					if (mList.get(position).getEngageable()) {
						intent.putExtra(
								"FROM",
								1002);
						intent.putExtra("id",
								String.valueOf(mList.get(position).getId()));
						intent.putExtra("addition",
								mList.get(position).getAddition());
						intent.putExtra("type",
								mList.get(position).getType());
					}
					mActivity.startActivity(intent);
				}
			}else {
				// Shown whenever no child ID is set, whatever the entry's result or link.
				ToastFactory.showToast(mActivity, "请为孩子选择幼儿园");
			}
			
		}

	};
	
}
