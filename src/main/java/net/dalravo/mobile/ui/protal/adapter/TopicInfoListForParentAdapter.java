/*
 * Parent-side version of the month topic list: each topic row is labelled completed or not
 * completed from the topic's hasData string. Tapping a row builds a TopicInfo and a bundle for
 * that topic and opens a screen chosen by topic type. The screen is started for a result with one
 * of two request codes, depending on completion, so the host context must be an Activity that
 * handles those results.
 */
package net.dalravo.mobile.ui.protal.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import net.dalravo.mobile.model.TopicInfo;
import net.dalravo.mobile.model.TopicListInfo;
import net.dalravo.mobile.model.TopicMonthInfo;
import net.dalravo.mobile.ui.protal.TopicImageAndWordActivity_;
import net.dalravo.mobile.ui.protal.TopicTableActivity_;
import net.dalravo.mobile.ui.protal.TopicVideoActivity_;

public class TopicInfoListForParentAdapter extends TopicInfoListAdapter {
	/**
	 * Shared by every row: it is overwritten each time a row is bound and again on each tap, so it
	 * holds only the most recently handled topic's state.
	 */
	protected boolean isFinish = false;
	private Context context = null;

	public TopicInfoListForParentAdapter(Context context) {
		super(context);
		this.context = context;
	}

	public void setIsFinish(boolean isFinish) {
		this.isFinish = isFinish;
	}

	@Override
	public void initListViewFirst(HoldView holdView,
			TopicMonthInfo topicMonthInfo) {

	}

	@Override
	public void initListViewSecond(TopicInfoListViewAdapter.HoldView holdView,
			final TopicListInfo topicInfo) {
		// parseBoolean is true only for "true" in any letter case; null or any other text counts
		// as not completed.
		isFinish = Boolean.parseBoolean(topicInfo.getHasData());
		if (isFinish) {
			holdView.topicCountText.setText("已完成");
			holdView.topicCountText.setTextColor(Color.parseColor("#969696"));

		} else {
			holdView.topicCountText.setText("未完成");
			holdView.topicCountText.setTextColor(Color.parseColor("#ff8500"));
		}
		holdView.topicInfoLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Recomputed on tap because another row may have changed the shared field since
				// this row was bound.
				isFinish = Boolean.parseBoolean(topicInfo.getHasData());
				TopicInfo topicInfoItem = new TopicInfo();
				topicInfoItem.setTopicID(topicInfo.getTopicID());
				topicInfoItem.setTopicType(topicInfo.getTopicType());
				topicInfoItem.setTitle(topicInfo.getTitle());
				// PersonID is kept as a string and must parse as an int, or the tap throws
				// NumberFormatException.
				topicInfoItem.setPersonID(Integer.parseInt(topicInfo
						.getPersonID()));
				// LIMITX is copied only when positive; otherwise the new TopicInfo keeps its own
				// default.
				if (topicInfo.getLIMITX() > 0)
					topicInfoItem.setLIMITX(topicInfo.getLIMITX());
				Intent intent = new Intent();

				Bundle bundle = new Bundle();
				bundle.putSerializable("key_data_Serializable", topicInfoItem);
				bundle.putString("key_year", topicInfo.getTopicYear());
				bundle.putString("key_month", topicInfo.getTopicMonth());
				bundle.putInt("key_upload_limit", topicInfo.getLIMITZ());

				// Completed topics are also flagged as a single topic; topics that are not
				// completed carry only the type marker.
				if (isFinish) {
					bundle.putString("key_select_student_type", "Finish");
					bundle.putBoolean("key_one_topic", true);
				} else {
					bundle.putString("key_select_student_type", "NotFinish");
				}
				intent.putExtras(bundle);

				// Aideo, Image, MultImage and Text share the image-and-text screen, the three
				// table kinds share the table screen, and Video has its own; any other type leaves
				// the intent without a target class.
				switch (TopicInfo.TopicInfoType
						.StringToEnum(topicInfo.getTopicType())) {
				case Aideo:
				case Image:
				case MultImage:
				case Text:
					intent.setClass(context, TopicImageAndWordActivity_.class);
					break;
				case TableAssess:
				case TableMultiple:
				case TableScore:
					intent.setClass(context, TopicTableActivity_.class);
					break;
				case Video:
					intent.setClass(context, TopicVideoActivity_.class);
					break;
				default:
					break;
				}
				// The cast fails unless the context is an Activity; the request code tells the
				// caller which case returned.
				if (isFinish)
					((Activity) context).startActivityForResult(intent,
							20482);
				else
					((Activity) context).startActivityForResult(intent,
							20481);

			}
		});
	}
}
