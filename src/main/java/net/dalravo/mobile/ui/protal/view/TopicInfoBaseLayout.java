/*
 * Base LinearLayout for topic views: setTopicInfo stores the topic in info for subclasses, and
 * options gives them shared loading settings that show one failure drawable as stub, for empty
 * URIs and on error, cache in memory and on disc, and fade images in over 200 ms.
 */
package net.dalravo.mobile.ui.protal.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.model.TopicInfo;

public class TopicInfoBaseLayout extends LinearLayout implements
		TopicInfoLayoutInterface {

	protected TopicInfo info;

	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.image_load_faileure)
			.showImageForEmptyUri(R.drawable.image_load_faileure)
			.showImageOnFail(R.drawable.image_load_faileure).cacheInMemory(true)
			.cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(200))
			.build();

	public TopicInfoBaseLayout(Context context) {
		super(context);
	}

	@Override
	public void setTopicInfo(TopicInfo info) {
		this.info = info;
	}
}
