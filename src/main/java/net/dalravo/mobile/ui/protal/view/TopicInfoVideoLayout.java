/*
 * Shows a topic's video as a preview image half as tall as the screen is wide. Tapping the block
 * hands the video URL to any app that plays MP4. setTopicInfo takes the first content item, loads
 * its image and installs the click handler, which checks the URL before launching.
 */
package net.dalravo.mobile.ui.protal.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.model.TopicInfo;
import net.dalravo.mobile.model.TopicInfoContent;

public class TopicInfoVideoLayout  extends TopicInfoBaseLayout{
	private final String TAG = "TopicInfoVideoLayout";
	public ImageView imageView;
	public Context context;
	public LinearLayout layout;
	List<TopicInfoContent> contents = new ArrayList<TopicInfoContent>();
	public TopicInfoVideoLayout(Context context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_topic_layout_video, this);
		imageView = (ImageView)findViewById(R.id.topic_video_image);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
		// The height is half the screen width, so a 720-pixel-wide display gives 360.
		lp.height = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth() * 1 / 2;
		imageView.setLayoutParams(lp);
		layout = (LinearLayout)findViewById(R.id.topic_video_layout);
	}
	
	@Override
	public void setTopicInfo(TopicInfo info){
		super.setTopicInfo(info);
		// Replaces the list field with the topic's own list; when that list is null or empty, no
		// image is loaded and no click handler is set.
		contents = info.getContentList();
		if(contents!=null&&contents.size()>0){
			TopicInfoContent content = contents.get(0);
			String urlImage=content.getIMAGE_URL();
			final String urlVideo=content.getVIDEO_URL();
			ImageLoader.getInstance().displayImage(urlImage,imageView,ImageViewOptions.getSamplePicOptions());
			layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only URLs that start with http and end with mp4 are launched, so a URL
					// ending in .mp4 passes while one ending in .m3u8 gets the format toast.
					if(urlVideo == null || urlVideo.equals("") || !urlVideo.startsWith("http") || !urlVideo.endsWith("mp4"))
					{
						Toast.makeText(context, "对不起视频格式不正确！", Toast.LENGTH_SHORT).show();
					}
					else
					{
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// Opens the URL with ACTION_VIEW and type video/mp4, after "https" in the
						// URL is changed to "http".
						intent.setDataAndType(Uri.parse(urlVideo.replace("https", "http")), "video/mp4");
						context.startActivity(intent);
					}					
				}
			});


		}
		
	}
	
}
