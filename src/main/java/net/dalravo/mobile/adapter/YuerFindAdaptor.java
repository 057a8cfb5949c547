/*
 * Shows a list of articles for a find page, each with a square cover image, title, summary, view
 * count and relative send time. Tapping a row opens a WebViewActivity with the article link plus
 * user parameters and the item's details as extras. The adapter keeps the caller's list object
 * itself, so addlist grows that same list and also records the page number the click handler
 * passes on. A click proceeds only when the application holds a child id; otherwise a toast is
 * shown instead.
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
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.WebViewActivity;
import net.dalravo.mobile.ui.bean.ParentsDetailedlistData;
import net.dalravo.mobile.ui.bean.YuerNewInfo;
import net.dalravo.mobile.ui.bean.YuerNewInfoList;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.view.RoundedImageView;

/**
 * 发现页List
 */
public class YuerFindAdaptor extends BaseAdapter {

	private ParentsDetailedlistData.ChildrenInfoItem mchildrenInfoItem;
	// 资讯载体
	public ArrayList<YuerNewInfo> list = new ArrayList<YuerNewInfo>();

	private Context mContext;

	private BitmapUtils mBitmaputils;

	private DisplayMetrics dm = new DisplayMetrics();

	private WindowManager mWinManager;

	private Activity mActivity;
	private String categorieString;
	/**
	 * Page number sent with the click intent. A value of 0 is passed through unchanged; any other
	 * value is recomputed from the clicked row.
	 */
	private int pageNo;
	/**
	 * Passed through unchanged as the "index" extra.
	 */
	private int index;
	public YuerFindAdaptor(Activity context, List<YuerNewInfo> list,
							WindowManager wm, ParentsDetailedlistData.ChildrenInfoItem childrenInfoItem, String categorie, int pageNo,
							int index) {
		mWinManager = wm;
		mContext = context;
		mActivity = context;
		mBitmaputils = new BitmapUtils(mContext);
		// The passed list must be an ArrayList because of this cast. It is the same object, not a
		// copy.
		this.list = (ArrayList<YuerNewInfo>) list;
		mchildrenInfoItem = childrenInfoItem;
		wm.getDefaultDisplay().getMetrics(dm);
		this.categorieString = categorie;
		this.pageNo = pageNo;
		this.index = index;
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addlist(YuerNewInfoList newInfiList, int pageNo) {
		this.list.addAll(newInfiList.getData());
		this.pageNo = pageNo;
	}

	class Viewholder {
		/**
		 * 标题
		 */
		public TextView tv_title;
		/**
		 * 正文
		 */
		public TextView tv_summary;
		/**
		 * 图像
		 */
		public RoundedImageView iv_image;
		/**
		 * 时间显示
		 */
		public TextView tv_time;

		/**
		 * 观看数
		 */
		public TextView tv_number;
	}

	@Override
	public View getView(final int position, View view, ViewGroup v) {
		Viewholder holder;
		if (view == null) {
			holder = new Viewholder();

			view = LayoutInflater.from(mContext).inflate(
					R.layout.listview_yuer_new, null);
			holder.tv_title = (TextView) view
					.findViewById(R.id.tv_title_listview_yuer);
			holder.tv_summary = (TextView) view
					.findViewById(R.id.tv_summary_listview_yuer);
			holder.iv_image = (RoundedImageView) view
					.findViewById(R.id.tv_listview_yuer);
			holder.tv_time = (TextView) view
					.findViewById(R.id.tv_time_listview_yuer);
			holder.tv_number = (TextView)view
					.findViewById(R.id.tv_number_listview_yuer);
			view.setTag(holder);

		} else {
			holder = (Viewholder) view.getTag();

		}
		// The image is forced visible and sized square on each bind. For example, a display width
		// of 1080 gives 1080*4/17 = 254 pixels for both width and height.
		holder.iv_image.setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams lp = holder.iv_image.getLayoutParams();
		lp.width = mWinManager.getDefaultDisplay().getWidth() * 4 / 17;
		lp.height = lp.width;
		holder.iv_image.setLayoutParams(lp);
		
		
		// The cover URL gets a size suffix from the screen width. For example, widthPixels 1080
		// appends "@1080w_270h_100q.jpg". The stub image stands in while loading, for an empty URI
		// and on failure.
		ImageLoader.getInstance().displayImage(
				list.get(position).getCover() + "@" + dm.widthPixels + "w_"
				+ dm.widthPixels/4 + "h_" + "100q.jpg", holder.iv_image,
				new DisplayImageOptions.Builder()
						.showStubImage(R.drawable.load_riv)
						.showImageForEmptyUri(R.drawable.load_riv)
						.showImageOnFail(R.drawable.load_riv)
						.cacheInMemory(true).cacheOnDisc(true)
						.displayer(new FadeInBitmapDisplayer(200)).build());
		
		
		holder.tv_title.setText(list.get(position).getTitle());
		holder.tv_summary.setText(list.get(position).getSummary());
		holder.tv_number.setText(list.get(position).getPV()+"");

		String originTime = list.get(position).getSendAt();
		// 将返回的时间字符串转换为可解析的格式
		if (originTime != null) {
			String parsedOriginTime = originTime.substring(0, 19).replace(
					"T", " ");
			try {
				long time = Util.mDateFormat5.parse(parsedOriginTime).getTime();
				holder.tv_time.setText(Util.getTimeAgoYuer(time,mContext));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		

		// A new listener is attached on each bind so it carries this row's position.
		view.setOnClickListener(new onListItemClick(position));
		return view;
	}

	class onListItemClick implements View.OnClickListener {
		public int mPosition;

		public onListItemClick(int position) {
			mPosition = position;
		}

		@Override
		public void onClick(View view) {
			if (((MyApplication) mActivity.getApplication()).getIDOfChild() != null) {
				StringBuilder url = new StringBuilder(list.get(mPosition)
						.getLink());
				// A link with no "?" gets "?" before the added parameters, and one that already
				// has "?" gets "&".
				int index = list.get(mPosition).getLink().indexOf("?");
				if (index < 0) {
					url.append("?");
				} else {
					if (list.get(mPosition).getLink().substring(index + 1) != null) {
						url.append("&");
					}
				}
				url.append("utype=1&uid=");
				url.append(((MyApplication) mActivity.getApplication())
						.getUser_2().getLoginInfo().getUserid());
				url.append("&source=android幼儿园在线");
				// Recomputes the page from 15 rows per page. For example, row 31 gives 31/15 = 2,
				// so pageNo becomes 3.
				if (pageNo!=0) {
					int i = (int) Math.floor(mPosition / 15);
					pageNo = i+1;
				}
				// The link with user parameters, the item's like count, id, liked flag, title,
				// summary, cover and position, plus the category string, page number and index,
				// all go to the web view as extras.
				Intent in = new Intent(mContext, WebViewActivity.class);
				in.putExtra("URL", url.toString());
				in.putExtra("FROM", 1001);
				in.putExtra("pageNo",pageNo);
				in.putExtra("LIKE",list.get(mPosition).getLikeCount());
				in.putExtra("id",list.get(mPosition).getId()+"");
				in.putExtra("islike",list.get(mPosition).isLiked());
				in.putExtra("title",list.get(mPosition).getTitle());
				in.putExtra("summary",list.get(mPosition).getSummary());
				in.putExtra("categories",categorieString);
				in.putExtra("pageNo",pageNo+"");
				in.putExtra("position",mPosition);
				in.putExtra("cover",list.get(mPosition).getCover());
				in.putExtra("index", YuerFindAdaptor.this.index);
				mContext.startActivity(in);
			} else {
				ToastFactory.showToast(mActivity, "请为孩子选择幼儿园");
			}
		}
	}

}
