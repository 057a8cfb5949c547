/*
 * Fills a grid with one square cell per AlbumItemInfo from a list owned by the caller; each cell's
 * side is a third of the given width. Cloud entries load through ImageLoader from their URL, after
 * a known storage host is swapped for another and picSuffix is appended. Local entries load from a
 * file URI.
 */
package net.dalravo.mobile.recipe;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.album.AlbumItemInfo;
import net.dalravo.mobile.album.AlbumThumbLoad;

public class RecipeShowAdapter extends BaseAdapter {

	private AlbumThumbLoad mImageLoader;
	private LayoutInflater mInflater;
	/**
	 * Replaced by the caller's list in the constructor, so changes the caller makes show after
	 * notifyDataSetChanged.
	 */
	private ArrayList<AlbumItemInfo> mUploadPicList =new ArrayList<AlbumItemInfo>();
	/**
	 * Appended to every cloud image URL before loading.
	 */
	private String picSuffix = "@150w_150h_100q.jpg";
	private int screenWidthDip;
	
  public  RecipeShowAdapter(Activity activity,ArrayList<AlbumItemInfo> mUploadPicList,int screenWidthDip,int mUploadNumLimit){
	
	  	mImageLoader=AlbumThumbLoad.getInstance(activity);
		mInflater=LayoutInflater.from(activity);
		this.mUploadPicList = mUploadPicList;
		this.screenWidthDip = screenWidthDip;

	}

	@Override
	public int getCount() {
		return mUploadPicList.size();
	}

	@Override
	public Object getItem(int position) {
		return mUploadPicList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		PicHolder albumFileHolder;
		if(null == convertView){
			view=mInflater.inflate(R.layout.photo_album_detail_item, parent,false);
			albumFileHolder=new PicHolder();	
			
			view.setTag(albumFileHolder);
		}else{
			view=convertView;
			 albumFileHolder=(PicHolder)view.getTag();
		}
		// The child views are looked up on each call, even for a recycled cell.
		albumFileHolder.picture=(ImageView)view.findViewById(R.id.photo_album_gridview_imageview);
		albumFileHolder.addIcon=(ImageView)view.findViewById(R.id.photo_album_gridview_add);
		albumFileHolder.uploadResult=(ImageView)view.findViewById(R.id.photo_album_upload_result);
		albumFileHolder.uploadProgress=(TextView)view.findViewById(R.id.photo_album_upload_progress);
		
		// Example: a width of 1020 gives cells of 340 by 340.
		RelativeLayout.LayoutParams mParams=new RelativeLayout.LayoutParams(screenWidthDip/3, screenWidthDip/3);
		albumFileHolder.addIcon.setLayoutParams(mParams);
		albumFileHolder.picture.setLayoutParams(mParams);

		// Each cell first shows the placeholder, so a recycled cell does not keep its old photo
		// while the new one loads.
		albumFileHolder.picture.setImageResource(R.drawable.place_holder);
		albumFileHolder.picture.setVisibility(View.VISIBLE);
		albumFileHolder.addIcon.setVisibility(View.GONE);
		
		if(mUploadPicList.get(position).isClouded() ){
			String url = ""; 
			if(mUploadPicList.get(position) != null){
				url = mUploadPicList.get(position).getPath();
				// Each check swaps one storage host prefix for a display host; a URL that matches
				// none is used unchanged.
				if(url.startsWith("http://topic-files-test.oss-cn-hangzhou.aliyuncs.com")){
					url = url.replace("http://topic-files-test.oss-cn-hangzhou.aliyuncs.com", "http://img-topic.example");
				}
				if(url.startsWith("http://cloud-files.oss-cn-hangzhou.aliyuncs.com")){
					url = url.replace("http://cloud-files.oss-cn-hangzhou.aliyuncs.com", "http://img-cloud.example");
				}
				if(url.startsWith("http://cloud-files-test.oss-cn-hangzhou.aliyuncs.com")){
					url = url.replace("http://cloud-files-test.oss-cn-hangzhou.aliyuncs.com", "http://img-cloud.example");
				}
			        
			}
			ImageLoader.getInstance().displayImage(url + picSuffix, albumFileHolder.picture,
					ImageViewOptions.getSamplePicOptions());
		}else{
			String url = mUploadPicList.get(position).getPath();
			ImageLoader.getInstance().displayImage("file://" + url, albumFileHolder.picture,
					ImageViewOptions.getSamplePicOptions());
		}
		return view ;
	}  
	
	/**
	 * Holds the cell's views; the adapter stores it as the view tag.
	 */
	public class PicHolder{
		 public ImageView picture;
		 public ImageView addIcon;
		 public ImageView uploadResult;
		 private TextView uploadProgress;
	}
}
