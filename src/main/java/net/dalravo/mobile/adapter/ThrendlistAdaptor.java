/*
 * Backs a feed list where each entry shows the creator's avatar, name, time, text, a photo-count
 * label and a nested MyGridView of its images. Entries come from a ThrendListBean, and addList
 * appends a further bean's entries to the same list. Each grid gets a ThrendGrideviewAdaptor with
 * the cell width given here. Tapping a cell starts ViewPhotoAlbumActivity_ with every image URL of
 * that entry and the tapped index.
 */
package net.dalravo.mobile.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.ui.bean.ThrendListBean;
import net.dalravo.mobile.ui.protal.ViewPhotoAlbumActivity_;
import net.dalravo.mobile.widget.xml.MyGridView;

public class ThrendlistAdaptor extends BaseAdapter {
	public ArrayList<ThrendListBean.ThrendListDetail> mList = new ArrayList<ThrendListBean.ThrendListDetail>();
	public Activity mActivity;
	public int mWidth;

	public ThrendlistAdaptor(final Activity activity, ThrendListBean bean,
			int width) {
		mList.clear();
		this.mActivity = activity;
		// mList becomes the bean's own list rather than a copy, so later addList calls grow that
		// list too.
		this.mList = bean.getDatas();
		this.mWidth = width;
	}

	/**
	 * Appends only and does not call notifyDataSetChanged, so the caller must do that before the
	 * new entries are drawn.
	 */
	public void addList(ThrendListBean bean) {
		mList.addAll(bean.getDatas());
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.item_threndlistview, null);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Views are looked up on every bind, including for recycled rows, so the holder fields are
		// overwritten before each use.
		holder.iv_operator = (ImageView) convertView
				.findViewById(R.id.iv_item_threndlistview);
		holder.tv_operator = (TextView) convertView
				.findViewById(R.id.tv_operator_threndlistlistview);
		holder.tv_time = (TextView) convertView
				.findViewById(R.id.tv_time_threndlistview);
		holder.tv_content = (TextView) convertView
				.findViewById(R.id.tv_content_threndlistview);
		holder.tv_num = (TextView) convertView
				.findViewById(R.id.tv_num_threndlistview);
		holder.gv = (MyGridView) convertView
				.findViewById(R.id.gv_item_threndlistview);
		// With no logo the image loader is given no URI, so the previous entry's avatar is
		// replaced.
		if (!TextUtils.isEmpty(mList.get(position).getOperLogo())) {
			ImageLoader.getInstance().displayImage(
					mList.get(position).getOperLogo(), holder.iv_operator,
					ImageViewOptions.getPersonPicOptions());
		} else {
			ImageLoader.getInstance().displayImage(null, holder.iv_operator,
					ImageViewOptions.getPersonPicOptions());
		}
		holder.tv_operator.setText(mList.get(position).getOperName());
		holder.tv_time.setText(mList.get(position).getCreateTime());
		holder.tv_content.setText(mList.get(position).getTrendDesc());
		// Both start visible because a recycled row may have hidden them for an earlier entry.
		holder.tv_num.setVisibility(View.VISIBLE);
		holder.gv.setVisibility(View.VISIBLE);
		// A count above 0 shows "N张照片", so 3 images give "3张照片". The one exception is a count of 1
		// whose only URL is blank after trim, which hides the label.
		if (mList.get(position).getImgCount() > 0) {
			if (1 == mList.get(position).getImgCount()) {
				// When the count is 1, this check needs at least one image in the list, with a
				// non-null URL.
				if (mList.get(position).getImgList().get(0).getImgUrl().trim()
						.equals("")) {
					holder.tv_num.setVisibility(View.GONE);
				} else {
					holder.tv_num.setVisibility(View.VISIBLE);
				}
			}
			// When the image count is 0, the label is hidden instead.
			holder.tv_num
					.setText(mList.get(position).getImgCount() + "张照片");
		} else {
			holder.tv_num.setVisibility(View.GONE);
		}
		// The grid follows the same rule as the label; a count above 1 always leaves it visible.
		if (mList.get(position).getImgCount() > 0) {
			if (1 == mList.get(position).getImgCount()) {
				if (mList.get(position).getImgList().get(0).getImgUrl().trim()
						.equals("")) {
					holder.gv.setVisibility(View.GONE);
				} else {
					holder.gv.setVisibility(View.VISIBLE);
				}
			}
			// A new grid adapter and click listener are set on each bind, so a recycled grid shows
			// and opens this entry's images.
			holder.gv.setAdapter(new ThrendGrideviewAdaptor(mActivity, mList
					.get(position).getImgList(), mWidth));
			holder.gv.setOnItemClickListener(new onGrideitemListener(position));
		} else {
			holder.gv.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Keeps the feed row it was made for, because onItemClick's position is the grid cell index,
	 * not the row.
	 */
	public class onGrideitemListener implements AdapterView.OnItemClickListener {
		public int mPosition;

		public onGrideitemListener(int position) {
			this.mPosition = position;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Collects the URLs of all of the row's images in list order. The same list is sent as
			// both the full and the thumbnail URLs, and the tapped cell's index picks the first
			// photo shown.
			int temp = mList.get(mPosition).getImgList().size();
			ArrayList<String> list = new ArrayList<String>();
			list.clear();
			for (int i = 0; i < temp; i++) {
				list.add(mList.get(mPosition).getImgList().get(i).getImgUrl());
			}
			Intent intent = new Intent();
			intent.setClass(mActivity, ViewPhotoAlbumActivity_.class);
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("photo_url_list", list);
			bundle.putStringArrayList("photo_thumb_url_list", list);
			bundle.putInt("first_photo_index", position);
			bundle.putInt("hasconmment", 1);
			intent.putExtras(bundle);
			mActivity.startActivity(intent);

		}

	}

	public class ViewHolder {
		public ImageView iv_operator; // 创建者的头像
		public TextView tv_operator; // 创建者的名字
		public TextView tv_time; // 创建的时间
		public TextView tv_content; // 创建的内容
		public MyGridView gv; // 创建的网格图片显示
		public TextView tv_num; // 本动态的图片的数量
	}
}
