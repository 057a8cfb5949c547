/*
 * Fills a grid of square thumbnails from a list of ImgInfo items. The constructor takes the screen
 * width minus Utils.Dp2Px(activity, 34), splits it by three to get one cell side, and builds the
 * image options. getView sizes each cell's ImageView to that square, center-crops it, and loads
 * the item's URL with picSuffix appended.
 */
package net.dalravo.mobile.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ui.bean.ImgInfo;
import net.dalravo.mobile.utils.Utils;

public class NoticeImgAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private int screenWidthDip;
	/**
	 * Static and non-final, so changing it affects every instance. It is appended unchanged to
	 * every URL; a null URL would become the text "null" followed by the suffix.
	 */
	public static String picSuffix = "@150w_150h_100q.jpg";// 图片后缀
	private Activity activity;
	/**
	 * Replaced in the constructor by the caller's list itself, not a copy.
	 */
	private ArrayList<ImgInfo> mNoticeImgList = new ArrayList<ImgInfo>();
	protected DisplayImageOptions options;

	public NoticeImgAdapter(Activity activity, ArrayList<ImgInfo> noticeImgList) {
		this.activity = activity;
		mInflater = LayoutInflater.from(activity);
		this.mNoticeImgList = noticeImgList;

		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int space = Utils.Dp2Px(activity, 34.0F);
		// Integer division truncates the result. For example, 1080 minus a return of 102 is 978,
		// and 978 / 3 gives a 326 px side.
		screenWidthDip = (dm.widthPixels - space) / 3;
		
		// The same image_loading drawable serves as the loading, empty-URI and failure image.
		// Results are cached in memory and on disk and fade in over 200 ms.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.image_loading) // 加载过程中显示的图片
		.showImageForEmptyUri(R.drawable.image_loading)
		.showImageOnFail(R.drawable.image_loading).cacheInMemory(true)
		.cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(200)).build();
	}

	@Override
	public int getCount() {
		return mNoticeImgList.size();
	}

	@Override
	public Object getItem(int position) {
		return mNoticeImgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View childView;
		final NoticeHolder noticeHolder;

		if (convertView == null) {
			childView = mInflater.inflate(R.layout.photo_album_detail_item,
					parent, false);
			noticeHolder = new NoticeHolder();
			noticeHolder.picture = (ImageView) childView
					.findViewById(R.id.photo_album_gridview_imageview);
			childView.setTag(noticeHolder);
		} else {
			childView = convertView;
			noticeHolder = (NoticeHolder) childView.getTag();
		}
		// Uses RelativeLayout params with the same width and height, so every cell is square no
		// matter what size the source image is.
		RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(screenWidthDip,
				screenWidthDip);
		noticeHolder.picture.setLayoutParams(mParams);
		// CENTER_CROP fills the square and trims whichever side of the image is longer.
		noticeHolder.picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(mNoticeImgList.get(position).getImgUrl() + picSuffix,
				noticeHolder.picture, options);

		return childView;
	}

	private class NoticeHolder {
		private ImageView picture;
	}
}
