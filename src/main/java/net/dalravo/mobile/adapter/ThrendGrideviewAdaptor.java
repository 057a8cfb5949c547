/*
 * Fills the image grid of one trend entry, sizing each cell as an mWidth square and loading its
 * picture by URL through Universal Image Loader with the person-picture display options.
 */
package net.dalravo.mobile.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.ui.bean.ThrendListBean;

public class ThrendGrideviewAdaptor extends BaseAdapter {
	public ArrayList<ThrendListBean.ThrendListDetail.Imagedetail> mList;
	public Activity mActivity;
	/**
	 * Cell side in pixels, applied as both the width and the height of each image.
	 */
	public int mWidth;

	public ThrendGrideviewAdaptor(final Activity activity, ArrayList<ThrendListBean.ThrendListDetail.Imagedetail> list,int width) {
		this.mActivity = activity;
		this.mList = list;
		this.mWidth = width;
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
		Viewholder holder;
		if (convertView == null) {
			holder = new Viewholder();
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.timelineimageview, parent, false);
			convertView.setTag(holder);

		} else {
			holder = (Viewholder) convertView.getTag();

		}
		// The ImageView is looked up on every bind, not only after inflating, so the holder field
		// always matches the current view.
		holder.imagview=(ImageView)convertView.findViewById(R.id.tv_timeline_gridview);
		// The cast requires the image's parent in this layout to be a LinearLayout; the same
		// params object is edited and set back so the new size takes effect.
		LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams)holder.imagview.getLayoutParams();
		lp.width=mWidth;
		lp.height=mWidth;
		holder.imagview.setLayoutParams(lp);
		// displayImage runs on every bind, so a recycled cell is given the URL of its new
		// position.
		ImageLoader.getInstance().displayImage(mList.get(position).getImgUrl(),  holder.imagview,ImageViewOptions.getPersonPicOptions());
		return convertView;
	}

	public class Viewholder {
		public ImageView imagview;
	}
}
