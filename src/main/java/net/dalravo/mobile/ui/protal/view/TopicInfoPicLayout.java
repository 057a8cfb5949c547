/*
 * Shows a topic's first image as a banner half as tall as the screen is wide, and opens a photo
 * album screen when it is tapped. The constructor inflates the layout, sizes the image and wires
 * the click. setTopicInfo then loads the image and records its full and thumbnail URLs in the
 * lists that imageOnClick later packs into the album's bundle. With no content, the whole picture
 * block is hidden.
 */
package net.dalravo.mobile.ui.protal.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.model.TopicInfo;
import net.dalravo.mobile.model.TopicInfoContent;
import net.dalravo.mobile.ui.protal.ViewPhotoAlbumActivity_;

public class TopicInfoPicLayout extends TopicInfoBaseLayout
{
	private final String TAG = "TopicInfoPicLayout";
	private ImageView imageView;
	/**
	 * Filled once in the constructor with the screen metrics; widthPixels sets the image size
	 * requested in setTopicInfo.
	 */
	private DisplayMetrics dm;
	private ArrayList<String> photoUrlList = new ArrayList<String>();
	private ArrayList<String> photoThumUrlList = new ArrayList<String>();
	private ArrayList<Integer> photoIdList = new ArrayList<Integer>();
	private ArrayList<String> photoFuidList = new ArrayList<String>();
	private Context context;
	private RelativeLayout topicRelativeLayout;
	/**
	 * Appended to an image URL to form the thumbnail URL handed to the album.
	 */
	private String picSuffix = "@150w_150h_100q.jpg";
	public TopicInfoPicLayout(Context context)
	{
		super(context);
		
		this.context = context;
		dm = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.view_topic_layout_pic, this);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(params);
		
		topicRelativeLayout = (RelativeLayout)findViewById(R.id.topic_pic_layout);
		
		imageView = (ImageView)findViewById(R.id.topic_pic_image);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
		// The height is half the screen width, so on a 1080-pixel-wide display the image is 540
		// pixels tall; the width follows the inflated layout.
		lp.height = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth() * 1 / 2;
		imageView.setLayoutParams(lp);
		imageView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				imageOnClick();
			}
		});
	}

	@Override
	public void setTopicInfo(TopicInfo info)
	{
		super.setTopicInfo(info);
		
		
		ArrayList<TopicInfoContent> contents = info.getContentList();
		if(contents!=null&&contents.size()>0){
			TopicInfoContent content = contents.get(0);
	  	  	
	  	  	String url = content.getIMAGE_URL();
	  	  	imageView.setVisibility(View.VISIBLE);
	  		
	  	  	// Only URLs starting with this host prefix are rewritten to the second host; others
	  	  	// are used as they are.
	  	  	if(url.startsWith("http://files-a.example"))
	  	  	{
	  	  		url = url.replace("http://files-a.example", "http://images-b.example");
	  	  	}
	  	  	// The requested size is appended to the URL: with widthPixels 1080 the request ends in
	  	  	// "@1080w_540h_100q.jpg", which matches the view's half-width height.
	  	  	ImageLoader.getInstance().displayImage(url+"@"+dm.widthPixels+"w_"+dm.widthPixels * 1 / 2 +"h_"+"100q.jpg", imageView,options);
	  	  	
	  	  	// The album gets the plain URL, the URL plus picSuffix, and id 0 for this single
	  	  	// photo.
	  	  	photoUrlList.add(url);
  	  	  	photoThumUrlList.add(url+picSuffix);
  	  	  	photoIdList.add(0);
		}
		else{
			// Hiding the container as well as the image keeps an empty topic from taking up a
			// banner-sized gap.
			topicRelativeLayout.setVisibility(View.GONE);
			imageView.setVisibility(View.GONE);
		}
	}

	private void imageOnClick() {
		Intent intent = new Intent();
		intent.setClass(context, ViewPhotoAlbumActivity_.class);
		
		Bundle bundle = new Bundle();
		
		bundle.putStringArrayList("photo_url_list", photoUrlList);
	  	bundle.putStringArrayList("photo_thumb_url_list", photoThumUrlList);
	  	bundle.putIntegerArrayList("photo_id_list", photoIdList);
	  	bundle.putStringArrayList("photo_fuid_list", photoFuidList);
	  	// The album opens at index 0, the only photo setTopicInfo adds, and the hasconmment flag
	  	// is passed as 1.
	  	bundle.putInt("first_photo_index", 0);
		
	  	bundle.putInt("hasconmment", 1);
		
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
}
