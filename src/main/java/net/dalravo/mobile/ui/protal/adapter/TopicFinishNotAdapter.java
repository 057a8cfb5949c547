/*
 * List adapter for topic entries that are not finished. Each row shows the student name and a logo
 * loaded through Universal Image Loader, with the avatar drawable as placeholder. When editing is
 * enabled, tapping a row packs the topic, year, month and upload limit into an intent and opens
 * the editor that matches the topic type, for a result. Year, month and limit come from the
 * TopicListInfo given to setTopicListInfo, which must be set before any row is tapped. The context
 * must be an Activity, because clicks cast it to start the editor.
 */
package net.dalravo.mobile.ui.protal.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.model.TopicInfo;
import net.dalravo.mobile.model.TopicListInfo;
import net.dalravo.mobile.ui.protal.TopicImageAndWordActivity_;
import net.dalravo.mobile.ui.protal.TopicTableActivity_;
import net.dalravo.mobile.ui.protal.TopicVideoActivity_;

public class TopicFinishNotAdapter extends
		PullToRefreshListViewAdapter<TopicInfo> {
	private TopicListInfo topicListInfo;
	/**
	 * True by default, so rows show the edit label and arrow and respond to taps until
	 * setEnableEdit(false).
	 */
	private boolean isEnableEdit = true;
	protected Context context;
	protected DisplayImageOptions options;

	public TopicFinishNotAdapter(Context context) {
		this.context = context;
		// One avatar image covers loading, an empty URL and a failed load; images are cached in
		// memory and on disk and fade in over 200 ms.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.message_avatar)
				.showImageForEmptyUri(R.drawable.message_avatar)
				.showImageOnFail(R.drawable.message_avatar).cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new FadeInBitmapDisplayer(200)).build();
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position is also the id.
		return position;
	}

	public void setTopicListInfo(TopicListInfo topicListInfo) {
		this.topicListInfo = topicListInfo;
	}
	public void setEnableEdit(boolean isEnableEdit){
		this.isEnableEdit=isEnableEdit;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView;
		// Views are inflated only when no recycled row is given; recycled rows reuse the lookups
		// stored in their tag.
		if (convertView == null) {
			holdView = new HoldView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_topic_finish_not_item, null);
			holdView.notfinishLayout = (LinearLayout) convertView
					.findViewById(R.id.topic_notfinish_layout);
			holdView.headImageView = (ImageView) convertView
					.findViewById(R.id.topic_image);
			holdView.nameTextView = (TextView) convertView
					.findViewById(R.id.topic_name);
			holdView.editTextView = (TextView) convertView
					.findViewById(R.id.topic_edit);
			holdView.arrowImageView = (ImageView) convertView
					.findViewById(R.id.topic_arrow);

			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		// Every bound field is set again on each call, so a recycled row never keeps the previous
		// item's name or image.
		final TopicInfo info = infos.get(position);
		holdView.nameTextView.setText(info.getStudentName());
		String url = info.getLogo();

		ImageLoader.getInstance().displayImage(url, holdView.headImageView,
				options);
		if(isEnableEdit){
			holdView.arrowImageView.setVisibility(View.VISIBLE);
			holdView.editTextView.setVisibility(View.VISIBLE);
			// info is final so each listener opens the topic of its own row.
			holdView.notfinishLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("key_data_Serializable", info);
					bundle.putString("key_select_student_type", "NotFinish");
					bundle.putString("key_year", topicListInfo.getTopicYear());
					bundle.putString("key_month", topicListInfo.getTopicMonth());
					// The upload limit comes from getLIMITZ on the list-level info, not from the
					// topic.
					bundle.putInt("key_upload_limit", topicListInfo.getLIMITZ());
					intent.putExtras(bundle);
					// open the editor that matches the topic type
					switch (TopicInfo.TopicInfoType.StringToEnum(info.getTopicType())) {
					case Image:
					case MultImage:
					case Aideo:
					case Text:
						intent.setClass(context,
								TopicImageAndWordActivity_.class);
						((Activity) context).startActivityForResult(intent,
								20481);
						break;
					case TableScore:
					case TableMultiple:
					case TableAssess:
						intent.setClass(context, TopicTableActivity_.class);
						((Activity) context).startActivityForResult(intent,
								20481);
						break;
					case Video:
						intent.setClass(context, TopicVideoActivity_.class);
						((Activity) context).startActivityForResult(intent,
								20481);
						break;

					default:
						break;
					}

				}
			});
		}else{
			// Disabling edit hides the label and arrow; the row stays visible.
			holdView.editTextView.setVisibility(View.GONE);
			holdView.arrowImageView.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holds the row's child views so getView skips findViewById on recycled rows.
	 */
	public class HoldView {
		public LinearLayout notfinishLayout;
		public ImageView headImageView;
		public TextView nameTextView;
		public TextView editTextView;
		public ImageView arrowImageView;
	}
}
