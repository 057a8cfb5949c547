/*
 * Shows a topic's picture set as one header image with a count, and opens the album screen when
 * tapped. setTopicInfo rebuilds parallel lists of full-size URLs, thumbnail URLs and ids from the
 * topic's contents, then loads the header image sized to the screen. Tapping the header starts
 * ViewPhotoAlbumActivity_ at index 0 with those lists; the inner adapter renders one cell per
 * content and starts the same screen at the tapped index. The listeners read the lists at tap
 * time, so they pass whatever the latest setTopicInfo filled in.
 */
package net.dalravo.mobile.ui.protal.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.model.TopicInfo;
import net.dalravo.mobile.model.TopicInfoContent;
import net.dalravo.mobile.ui.protal.ViewPhotoAlbumActivity_;

/**
 * 图集
 * 
 */
public class TopicInfoAltasLayout extends TopicInfoBaseLayout {
	private final String TAG = "TopicInfoPicLayout";
	private Context context;
	private TextView counTextView;
	private ImageView imageView;
	private RelativeLayout topicRelativeLayout;

	/**
	 * Format template; String.format fills it with the count in setTopicInfo.
	 */
	private String conutString = "%1$d";

	/**
	 * Appended to a full URL to form its thumbnail URL, both in the album lists and in grid cells.
	 */
	private String picSuffix = "@140w_140h_100q.jpg";
	private DisplayMetrics dm;
	private int screenWidth;
	private ArrayList<String> photoUrlList = new ArrayList<String>();

	private ArrayList<String> photoThumUrlList = new ArrayList<String>(); // 缩略图的Url地址
	private ArrayList<Integer> photoIdList = new ArrayList<Integer>();
	private ArrayList<String> photoFuidList = new ArrayList<String>();
	/**
	 * Package-visible and replaced wholesale by setTopicInfo; the adapter reads it on each call.
	 */
	ArrayList<TopicInfoContent> contents = new ArrayList<TopicInfoContent>();

	/**
	 * The context is cast to Activity for display metrics and the window manager, so it must be
	 * one.
	 */
	public TopicInfoAltasLayout(Context context) {
		super(context);
		// 初始化需要用到的属性值
		this.context = context;
		dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// Screen width less 33 pixels, used for grid cell height; e.g. 1080 gives 1047.
		screenWidth = (dm.widthPixels - 33);

		// 获取布局
		((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.view_topic_layout_altas, this);

		counTextView = (TextView) findViewById(R.id.topic_altas_count);
		topicRelativeLayout = (RelativeLayout) findViewById(R.id.topic_altas_layout);
		imageView = (ImageView) findViewById(R.id.topic_pic_image);
		// The header image is half as tall as the screen is wide, e.g. 540 pixels on a 1080-wide
		// screen.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView
				.getLayoutParams();
		// 根据屏幕宽度，计算图片高度
		params.height = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth()
				* 1
				/ 2;
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(context, ViewPhotoAlbumActivity_.class);
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("photo_url_list", photoUrlList);
				bundle.putStringArrayList("photo_thumb_url_list",
						photoThumUrlList);
				bundle.putIntegerArrayList("photo_id_list", photoIdList);
				bundle.putStringArrayList("photo_fuid_list", photoFuidList);
				bundle.putInt("first_photo_index", 0);
				bundle.putInt("hasconmment", 1);
				intent.putExtras(bundle);
				context.startActivity(intent);

			}

		});

	}

	/**
	 * Renders one image cell per entry in contents; each cell is a quarter of screenWidth tall,
	 * e.g. 261 pixels for a screenWidth of 1047.
	 */
	class TopicInfoAltasLayoutAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return contents.size();
		}

		@Override
		public Object getItem(int item) {
			// Returns the position itself, not the content object.
			return item;
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ImageView imageView;
			if (convertView == null) {
				imageView = new ImageView(context);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						LayoutParams.FILL_PARENT, screenWidth / 4);
				imageView.setLayoutParams(params);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setBackgroundResource(R.color.video_bg_gray_top);
				// This later call decides the scale type, so cells are center-cropped.
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

			} else {
				imageView = (ImageView) convertView;
			}

			if (contents != null && contents.size() > 0) {
				TopicInfoContent content = contents.get(position);
				String url = "";
				if (content != null) {
					url = content.getIMAGE_URL();
					// Addresses on the origin host are rewritten to the image host before the
					// thumbnail suffix is added, as setTopicInfo does for the stored URLs.
					if (url.startsWith("http://files-origin.example")) {
						url = url.replace("http://files-origin.example",
								"http://images-cdn.example");
					}
				}

				ImageLoader.getInstance().displayImage(url + picSuffix,
						imageView, options);
			}

			// The listener is set on every bind, so a recycled cell opens the position it now
			// shows.
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					imageOnClick(position);
				}

			});
			return imageView;
		}

		// 照片点击处理
		private void imageOnClick(int index) {
			Intent intent = new Intent();
			intent.setClass(context, ViewPhotoAlbumActivity_.class);
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("photo_url_list", photoUrlList);
			bundle.putStringArrayList("photo_thumb_url_list", photoThumUrlList);
			bundle.putIntegerArrayList("photo_id_list", photoIdList);
			bundle.putStringArrayList("photo_fuid_list", photoFuidList);
			bundle.putInt("first_photo_index", index);
			bundle.putInt("hasconmment", 1);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}

	}

	@Override
	public void setTopicInfo(TopicInfo info) {
		super.setTopicInfo(info);
		// The content list is taken as given, and the photo lists are cleared so a reused view
		// carries nothing from an earlier topic.
		this.contents = info.getContentList();
		photoUrlList.clear();
		photoThumUrlList.clear();
		photoIdList.clear();
		photoFuidList.clear();
		if (contents != null && contents.size() > 0) {
			// 将所有照片记录下来
			int id = 0;
			// Only contents with a non-empty URL enter the lists, and ids count those entries
			// alone: for contents a, empty, b the ids are 0 and 1.
			for (TopicInfoContent content : contents) {
				String url = content.getIMAGE_URL();
				if (url != null && !url.equals("")) {
					if (url.startsWith("http://files-origin.example")) {
						url = url.replace("http://files-origin.example",
								"http://images-cdn.example");
					}
					photoUrlList.add(url);
					photoThumUrlList.add(url + picSuffix);
					photoIdList.add(id);
					id++;
				}
			}

			// The count shown is of all contents, including those skipped above.
			counTextView.setText(String.format(conutString, contents.size()));
			// The header URL carries the screen width and half of it, e.g. @1080w_540h_100q.jpg on
			// a 1080-pixel-wide screen.
			ImageLoader.getInstance().displayImage(
					contents.get(0).getIMAGE_URL() + "@" + dm.widthPixels
							+ "w_" + dm.widthPixels * 1 / 2 + "h_" + "100q.jpg",
					imageView, options);
			
		} else {
			// With no contents the lists stay empty and the count text keeps its previous value.
			imageView.setVisibility(View.VISIBLE);
		}

	}

}
