/*
 * Sizes and fills the square cells of a photo grid from a list of photo entries, making each cell
 * larger as the count shrinks. Video entries show an image loaded from their file name, with an
 * overlay icon. Other entries show their thumbnail.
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
import net.dalravo.mobile.ui.bean.PhotoListData.DayData.SinglePhotoData;
import net.dalravo.mobile.utils.Utils;

public class GridViewTimeLineAdaptor extends BaseAdapter   {
	private Activity mActivity;
	private ArrayList<SinglePhotoData> mlist;
	private int mViewwidth;
	public GridViewTimeLineAdaptor(Activity context, ArrayList<SinglePhotoData> arrayList,int viewwidth) {
		mActivity=context;
		mlist=arrayList;
		mViewwidth=viewwidth;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mlist.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Viewholder holder;
		final View item;
		if (convertView != null) {
			item = convertView;
			holder=(Viewholder) convertView.getTag();
		} else {
			item = LayoutInflater.from(mActivity).inflate(R.layout.timelineimageview, parent, false);
			holder=new Viewholder();
			holder.imagview=(ImageView) item.findViewById(R.id.tv_timeline_gridview);
			holder.imageViewVideo=(ImageView) item.findViewById(R.id.tv_timeline_gridview_video);
			item.setTag(holder);
		}
		// The cast needs the image view to sit directly inside a LinearLayout in the cell layout.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.imagview.getLayoutParams();
		
		// Sizes use integer division of the passed width; for a width of 600, one item gets
		// (120-6)*3 = 342, two get 200-6 = 194, and three or more get 150-6 = 144 per side.
		if(getCount()==1){
			lp.width = (mViewwidth/5-6)*3;
	        lp.height = (mViewwidth/5-6)*3;
	        
	        holder.imagview.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}else if(getCount()==2){
			 lp.width = mViewwidth/3-6;
			 lp.height = mViewwidth/3-6;
			 holder.imagview.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}else{
			 lp.width = mViewwidth/4-6;
			 lp.height = mViewwidth/4-6;
			 holder.imagview.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		
        holder.imagview.setLayoutParams(lp);
        
       // A cell counts as a video only when the prefix Utils derives from the file path equals
       // "mp4"; any other value takes the image branch.
       String prefix = Utils.getPreFix(mlist.get(position).getFilepath());
		
		if(prefix.equals("mp4")){
			ImageLoader.getInstance().displayImage(mlist.get(position).getFilename(),
		        holder.imagview, ImageViewOptions.getPersonPicOptions());
			// The overlay is shown for videos and hidden for images, since cell views are recycled.
			holder.imageViewVideo.setVisibility(View.VISIBLE);
		}else{
			ImageLoader.getInstance().displayImage(mlist.get(position).getThumburl(),
			        holder.imagview, ImageViewOptions.getPersonPicOptions());
			holder.imageViewVideo.setVisibility(View.GONE);
		}
		return item;
	}
	
	public class Viewholder{
		public ImageView imagview;
		public ImageView imageViewVideo;

	}

}
