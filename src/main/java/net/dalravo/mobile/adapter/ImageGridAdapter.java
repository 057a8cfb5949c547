/*
 * Fills a grid with image URLs. Each cell is sized to a third of the screen width at a 3:2 ratio
 * and loaded through BitmapUtils with a size suffix. Cells are recycled through a ViewHolder tag.
 * Tapping a cell opens WendaViewPhotoActivity with the whole URL list and the tapped index.
 */
package net.dalravo.mobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ui.parenting.WendaViewPhotoActivity;

public class ImageGridAdapter extends BaseAdapter {
	private Context mContext;
	private BitmapUtils mBitmapUtils;
	/**
	 * Held as passed in, so the grid follows the caller's list. It must not be null, since
	 * getCount reads its size.
	 */
	private ArrayList<String> images;
	private DisplayMetrics dm = new DisplayMetrics();
	
	public ImageGridAdapter(Context context,ArrayList<String> imgs,WindowManager windowManager){
		images = imgs;
		mContext = context;
		windowManager.getDefaultDisplay().getMetrics(dm);
		mBitmapUtils = new BitmapUtils(mContext);
	}
	
	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int arg0) {
		return images.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	
	class ViewHolder{	
		ImageView imageView;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_grid_image, null);
			viewHolder.imageView = (ImageView) view.findViewById(R.id.gridimage);
			view.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// The width is a third of the screen and the height two ninths, giving a 3:2 cell; 1080
		// pixels gives 360 by 240.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHolder.imageView.getLayoutParams();
		lp.width = dm.widthPixels / 3 ;
		lp.height = dm.widthPixels * 2/9 ;
		viewHolder.imageView.setLayoutParams(lp);
		// Null or empty entries skip loading entirely.
		if(images.get(position)!=null && !images.get(position).isEmpty()){
			// The cell's own size is requested, e.g. "@360w_240h_100q.jpg" for a 360 by 240 cell.
			StringBuilder coverUrl = new StringBuilder(images.get(position));
			coverUrl.append("@");
			coverUrl.append(lp.width);
			coverUrl.append("w_");
			coverUrl.append(lp.height);
			coverUrl.append("h_");
			coverUrl.append("100q.jpg");
			mBitmapUtils.display(viewHolder.imageView, coverUrl.toString());
		}
		// A new listener per bind keeps the captured position in line with the entry now shown in
		// the cell.
		viewHolder.imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
	              ArrayList<String> list = images;
	              Intent intent = new Intent();
	              intent.setClass(mContext, WendaViewPhotoActivity.class);
	              Bundle bl = new Bundle();
	              // The full list goes under transfer_parent_photolist and the tapped index under
	              // transfer_parent_photoindex.
	              bl.putSerializable("transfer_parent_photolist", list);
	              bl.putInt("transfer_parent_photoindex", position);
	              intent.putExtras(bl);
	              mContext.startActivity(intent);
			}
		});
		return view;
	}

}
