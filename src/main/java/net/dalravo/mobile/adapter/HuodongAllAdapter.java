/*
 * Binds a list of activity entries to rows of listview_huodong_mine. Each row shows a square cover
 * image loaded by URL, a status badge, a title, a summary, a reformatted send time and a
 * participant count. The constructor copies the first page of entries and reads the display
 * metrics once, and addlist appends later pages to the same list. getView recycles rows through a
 * ViewHolder tag and gives each row a click listener bound to its position. A click checks that
 * the application holds a child ID and refuses pending entries with a toast. Otherwise it opens
 * WebViewActivity on the entry's link with user parameters appended.
 */
package net.dalravo.mobile.adapter;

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

public class HuodongAllAdapter extends BaseAdapter {
	private Context mContext;
	private Activity mActivity;
	private BitmapUtils mBitmapUtils;
	/**
	 * Rows are read from this list by position. It starts with the constructor's page and only
	 * grows through addlist.
	 */
	private ArrayList<HuodongBean.HuodongDetail> mList = new ArrayList<HuodongBean.HuodongDetail>();
	private WindowManager mWindowManager;
	/**
	 * Filled once in the constructor; its widthPixels sets the size requested in the cover URL.
	 */
	private DisplayMetrics dm = new DisplayMetrics();
	private ParentsDetailedlistData.ChildrenInfoItem mchildrenInfoItem;

	public HuodongAllAdapter(Activity context, HuodongBean data,
			WindowManager windowManager,
			ParentsDetailedlistData.ChildrenInfoItem childrenInfoItem) {
		mContext = context;
		mActivity = context;
		mWindowManager = windowManager;
		// data.getData() must not be null, because ArrayList.addAll rejects a null collection.
		mList.addAll(data.getData());
		mBitmapUtils = new BitmapUtils(mContext);
		windowManager.getDefaultDisplay().getMetrics(dm);
		this.mchildrenInfoItem = childrenInfoItem;
	}

	/**
	 * Appends the next page after the existing entries, so earlier positions keep their items. The
	 * list view shows the new rows only after the owner calls notifyDataSetChanged.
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
		// The position doubles as the ID. This holds because entries are only ever appended.
		return position;
	}

	class ViewHolder {
		LinearLayout mineLayout;// 最外层
		LinearLayout coverLayout;// 封面布局
		ImageView hd_cover;// 封面图
		ImageView hd_status; // 活动状态
		TextView hdtime;
		TextView hd_remained_time; // 剩余时间
		TextView attendSummary; // 参与人数
		TextView hd_title; // 主题
		TextView hd_summaryTextView; // 摘要
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated and its views looked up once. A recycled row gets its holder back
		// from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listview_huodong_mine, null);
			viewHolder.mineLayout = (LinearLayout) convertView
					.findViewById(R.id.minellayout);
			viewHolder.coverLayout = (LinearLayout) convertView
					.findViewById(R.id.cover_layout);
			viewHolder.hd_cover = (ImageView) convertView
					.findViewById(R.id.hdmine_cover);
			viewHolder.hd_status = (ImageView) convertView
					.findViewById(R.id.hd_status);
			viewHolder.hdtime = (TextView) convertView
					.findViewById(R.id.huodong_time);
			viewHolder.attendSummary = (TextView) convertView
					.findViewById(R.id.attend_summary);
			viewHolder.hd_title = (TextView) convertView
					.findViewById(R.id.hd_title);
			viewHolder.hd_summaryTextView = (TextView) convertView
					.findViewById(R.id.huodong_summary);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The cover layout's params are resized to a square a quarter of the screen width and then
		// set on the cover image. For example, a 1080-pixel display gives 270 by 270.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.coverLayout
				.getLayoutParams();
		params.height = mWindowManager.getDefaultDisplay().getWidth() * 1 / 4;
		params.width = params.height;
		viewHolder.hd_cover.setLayoutParams(params);
		// The requested image size goes after "@". On a 1080-pixel-wide display the suffix is
		// "@1080w_360h_100q.jpg": the full screen width and a third of it as the height.
		StringBuilder coverUrl = new StringBuilder(String.valueOf(mList.get(position).cover));
		coverUrl.append("@");
		coverUrl.append(dm.widthPixels);
		coverUrl.append("w_");
		coverUrl.append(dm.widthPixels/3);
		coverUrl.append("h_");
		coverUrl.append("100q.jpg");
		String coverString = coverUrl.toString();
		// The load_riv drawable shows while loading, for an empty URI and on failure. The bitmap
		// is cached in memory and on disk and fades in over 200 ms.
		ImageLoader.getInstance().displayImage(coverString, viewHolder.hd_cover,
				new DisplayImageOptions.Builder()
						.showStubImage(R.drawable.load_riv)
						.showImageForEmptyUri(R.drawable.load_riv)
						.showImageOnFail(R.drawable.load_riv).cacheInMemory(true)
						.cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(200)).build());

		viewHolder.hd_title.setText(mList.get(position).getTitle());
		viewHolder.hd_summaryTextView.setText(mList.get(position).getSummary());
		
		//活动状态
		if ("processing".equals(mList.get(position).getStatus())) {
		    // Only the values processing, pending and terminated pick a badge, shown as red,
		    // yellow and grey subscripts.
		    viewHolder.hd_status.setImageResource(R.drawable.subscript_red_r);
		}else if ("pending".equals(mList.get(position).getStatus())) {
		    viewHolder.hd_status.setImageResource(R.drawable.subscript_yellow_r);
		}else if ("terminated".equals(mList.get(position).getStatus())) {
		    viewHolder.hd_status.setImageResource(R.drawable.subscript_grey_r);
		}

		// The send time is parsed with Util.mDateFormat5 and rewritten with Util.mDateFormat1. A
		// null value or a parse failure leaves the time text unchanged.
		String origintime = mList.get(position).getSendAt();
		if (origintime != null) {
			Date datenew;
			try {
				datenew = Util.mDateFormat5.parse(origintime);
				String time = Util.mDateFormat1.format(datenew);
				viewHolder.hdtime.setText(time);
			} catch (ParseException e) {
			    e.printStackTrace();
			}
		}
		// The count is shown with its suffix, so 12 becomes "12人参与".
		String huodongAttendCount = String.valueOf(mList.get(position)
				.getParticipateCount())
				+ "人参与";
		viewHolder.attendSummary.setText(huodongAttendCount);// 参与人数

		// A fresh listener on each bind captures this row's position, so a recycled row opens its
		// current entry.
		viewHolder.mineLayout.setOnClickListener(new ItemOnClickListener(
				position));

		return convertView;
	}

	class ItemOnClickListener implements View.OnClickListener {
		int position;

		public ItemOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			// Nothing opens until the application holds a child ID; without one, a toast is shown
			// instead.
			if (((MyApplication) mActivity.getApplication()).getIDOfChild() != null) {
				if ("pending".equals(mList.get(position).getStatus())) {
					ToastFactory.showToast(mActivity, "活动未开始");
				} else {
					StringBuilder link = new StringBuilder(mList.get(position)
							.getLink());
					// The separator depends on whether the link already has a query. "a.html"
					// becomes "a.html?utype=1&uid=…", while "a.html?x=1" becomes
					// "a.html?x=1&utype=1&uid=…".
					int i = mList.get(position).getLink().indexOf("?");
					if (i < 0) {
						link.append("?");
					} else if (mList.get(position).getLink().substring(i + 1) != null) {
						link.append("&");
					}
					link.append("utype=1&uid=");
					// The uid comes from the logged-in user held by the application, so
					// getUser_2() and its login info must be non-null at this point.
					link.append(((MyApplication) mActivity.getApplication())
							.getUser_2().getLoginInfo().getUserid());
					link.append("&source=android幼儿园在线");
				
					Intent intent = new Intent(mActivity, WebViewActivity.class);
					intent.putExtra("URL", link.toString());
					// Only engageable entries pass FROM 1002 with the entry's id, addition and
					// type. Other entries open the page with the URL extra alone.
					if (mList.get(position).getEngageable()) {
						intent.putExtra("FROM", 1002);
						intent.putExtra("id",
								String.valueOf(mList.get(position).getId()));
						intent.putExtra("addition",
								mList.get(position).getAddition());
						intent.putExtra("type", mList.get(position).getType());
					}
					mActivity.startActivity(intent);
				}
			} else {
				ToastFactory.showToast(mActivity, "请为孩子选择幼儿园");
			}
		}
	};
}
