/*
 * Binds a two-level list of topics grouped by month: each outer row shows a month heading above an
 * inner list, and each inner row shows one topic. getView builds the heading from the month's date
 * string and gives a fresh inner adapter that month's topics. Each inner row gets the topic's
 * icon, title and done/total progress, and a tap on its preview view opens the footprint preview
 * screen with the topic id. Subclasses finish binding through two hooks: initListViewFirst runs
 * once per month row after its inner adapter is set, and initListViewSecond runs per topic row
 * after the common fields are set, so it can override them.
 */
package net.dalravo.mobile.ui.protal.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.model.TopicListInfo;
import net.dalravo.mobile.model.TopicMonthInfo;
import net.dalravo.mobile.ui.student.GrowFootprintPreviewActivity_;
import net.dalravo.mobile.widget.xml.MyListView;

public abstract class TopicInfoListAdapter extends
		PullToRefreshListViewAdapter<TopicMonthInfo> {
	/**
	 * Used to inflate rows, look up drawables and start activities, including from the inner
	 * adapter's click listeners.
	 */
	protected Context context;

	public TopicInfoListAdapter(Context context) {
		this.context = context;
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
		// Row ids are plain positions, so they are not stable if the month list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView;
		// Rows are recycled: a view is inflated only when no convertView is passed, and its child
		// views are kept in a HoldView tag so reuse skips findViewById.
		if (null == convertView) {
			holdView = new HoldView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_topic_list_month, null);
			holdView.monthTextView = (TextView) convertView
					.findViewById(R.id.view_topic_month_name);
			holdView.topicListView = (MyListView) convertView
					.findViewById(R.id.view_topic_month_listview);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		TopicMonthInfo topicMonthInfo = infos.get(position);
		// A null month clears the recycled row's text and inner list, since a reused view could
		// still show the previous month.
		if (topicMonthInfo == null) {
			holdView.monthTextView.setText("");
			holdView.topicListView.setAdapter(null);
			return convertView;
		}
		if (topicMonthInfo != null) {
			// A month that holds a single "Aideo" topic is shown without its month title. A null
			// month has already returned above, before this step and the date code below.
			if (1 == topicMonthInfo.getList().size()
					&& topicMonthInfo.getList().get(0).getTopicType()
							.equals("Aideo"))
				holdView.monthTextView.setVisibility(View.GONE);
			else
				holdView.monthTextView.setVisibility(View.VISIBLE);
		}
		// The date string must hold at least two parts separated by '-'; a value "A-B-C" becomes
		// "A年B月", and anything after the second part is ignored.
		String[] dateArray = topicMonthInfo.getDateTime().split("-");
		String date = dateArray[0] + "年" + dateArray[1] + "月";
		holdView.monthTextView.setText(date);

		// A new inner adapter is made on every bind, so a recycled row keeps nothing from the
		// month it showed before.
		TopicInfoListViewAdapter adapter = new TopicInfoListViewAdapter();
		holdView.topicListView.setAdapter(adapter);

		adapter.setTopicInfos(topicMonthInfo.getList());
		// The subclass hook runs last, after the heading and the inner list are set.
		initListViewFirst(holdView, topicMonthInfo);

		return convertView;
	}

	public abstract void initListViewFirst(HoldView holdView,
			TopicMonthInfo topicMonthInfo);

	public abstract void initListViewSecond(
			TopicInfoListViewAdapter.HoldView holdView,
			final TopicListInfo topicInfo);

	/**
	 * Adapter for one month's topics; it shares the outer class's context and calls
	 * initListViewSecond for each row.
	 */
	public class TopicInfoListViewAdapter extends BaseAdapter {
		ArrayList<TopicListInfo> topicInfos = new ArrayList<TopicListInfo>();

		public void setTopicInfos(ArrayList<TopicListInfo> infos) {
			// Stores the given list itself, not a copy, and does not call notifyDataSetChanged; a
			// null list would make getCount fail.
			topicInfos = infos;
		}

		@Override
		public int getCount() {
			return topicInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return topicInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HoldView holdView;
			if (null == convertView) {
				holdView = new HoldView();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.view_topic_list_item, null);
				convertView.setTag(holdView);
				holdView.topicInfoLayout = (LinearLayout) convertView
						.findViewById(R.id.topic_item_layout);
				holdView.topicTypeImage = (ImageView) convertView
						.findViewById(R.id.topic_image);
				holdView.topicNameText = (TextView) convertView
						.findViewById(R.id.topic_name);
				holdView.topicCountText = (TextView) convertView
						.findViewById(R.id.topic_count);
				holdView.topicPageReView = (TextView) convertView
						.findViewById(R.id.topic_pagereview);
				holdView.topicContentLayout = (LinearLayout) convertView
						.findViewById(R.id.topic_content_layout);
			} else {
				holdView = (HoldView) convertView.getTag();
			}
			final TopicListInfo topicInfo = topicInfos.get(position);
			// Both branches set visibility, so a recycled row that last showed an "Aideo" topic
			// shows its icon and content area again.
			if (topicInfo.getTopicType().equals("Aideo")) {
				holdView.topicTypeImage.setVisibility(View.GONE);
				holdView.topicContentLayout.setVisibility(View.GONE);
			} else {
				holdView.topicTypeImage.setVisibility(View.VISIBLE);
				holdView.topicContentLayout.setVisibility(View.VISIBLE);
			}

			// Drawable is looked up by name from the topic type
			String res = "topic_type_"
					+ topicInfo.getTopicType().toLowerCase();
			// getIdentifier returns 0 when no drawable has that name, and a background of 0 leaves
			// the icon empty; for example, type "Video" looks for topic_type_video.
			final int resid = context.getResources().getIdentifier(res,
					"drawable", context.getPackageName());
			holdView.topicTypeImage.setBackgroundResource(resid);
			holdView.topicNameText.setText(topicInfo.getTitle());
			// Default progress text; for example, 3 done of 5 gives "3/5". The initListViewSecond
			// call below may overwrite it.
			holdView.topicCountText.setText(topicInfo.getDoneCount() + "/"
					+ topicInfo.getTotalCount());
			initListViewSecond(holdView, topicInfo);
			// A new listener is set on each bind, so a recycled row opens the preview for the
			// topic it now shows.
			holdView.topicPageReView
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,
									GrowFootprintPreviewActivity_.class);
							intent.putExtra("topicId", topicInfo.getTopicID());
							context.startActivity(intent);
						}
					});
			return convertView;
		}

		/**
		 * Inner row holder; its fields are public so subclasses can change them in
		 * initListViewSecond.
		 */
		public class HoldView {
			public LinearLayout topicInfoLayout;
			public LinearLayout topicContentLayout;
			public ImageView topicTypeImage;
			public TextView topicNameText;
			public TextView topicCountText;
			public TextView topicPageReView;
		}
	}

	/**
	 * Outer row holder, passed to subclasses through initListViewFirst.
	 */
	public class HoldView {
		TextView monthTextView;
		MyListView topicListView;
	}
}
