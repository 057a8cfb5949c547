/*
 * Lists a topic's content rows as a table, each with its name, an optional row of stars and an
 * optional evaluation text. setTopicInfo sorts the incoming rows with TopicInfo.SortTableName,
 * copies them into contents and tells the inner adapter to redraw. The adapter reads that same
 * contents field for every count, item and view, and rows are drawn in a MyListView with recycled
 * item views.
 */
package net.dalravo.mobile.ui.protal.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.model.TopicInfo;
import net.dalravo.mobile.model.TopicInfoContent;
import net.dalravo.mobile.widget.xml.MyListView;

public class TopicInfoTableLayout extends TopicInfoBaseLayout
{
	private final String TAG = "TopicInfoTableLayout";
	public MyListView listView;
	private Context context;
	private TopicInfoTableLayoutAdapter adapter;
	
	/**
	 * Cleared and refilled on each setTopicInfo call, so rows from an earlier topic never remain.
	 */
	List<TopicInfoContent> contents = new ArrayList<TopicInfoContent>();
	public TopicInfoTableLayout(Context context)
	{
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.view_topic_layout_table, this);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(params);
		
		listView = (MyListView)findViewById(R.id.view_topic_info_listview);
		adapter = new TopicInfoTableLayoutAdapter();
		listView.setAdapter(adapter);
	}
	
	public void setTopicInfo(TopicInfo info)
	{
		super.setTopicInfo(info);
		
		List<TopicInfoContent> sContents = info.getContentList();
		// Collections.sort reorders the list it is given in place; its items are then copied into
		// contents.
		Collections.sort(sContents,new TopicInfo.SortTableName());
		contents.clear();
		contents.addAll(sContents);
		adapter.notifyDataSetChanged();
	}
	
	public class TopicInfoTableLayoutAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return contents.size();
		}

		@Override
		public Object getItem(int arg0)
		{
			return contents.get(arg0);
		}

		@Override
		public long getItemId(int arg0)
		{
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2)
		{
			HoldView holdView;
			if(convertView==null)
			{
				holdView = new HoldView();
				convertView = LayoutInflater.from(context).inflate(R.layout.view_topic_layout_table_item, null);
				holdView.contentTextView = (TextView)convertView.findViewById(R.id.topic_table_content);
				holdView.evaluationTextView = (TextView)convertView.findViewById(R.id.topic_table_evaluation);
				holdView.starLevelLayout = (LinearLayout)convertView.findViewById(R.id.topic_table_starlevel_layout);
				holdView.contentLevelLayout = (LinearLayout)convertView.findViewById(R.id.topic_table_evaluation_layout);
				
				convertView.setTag(holdView);
			}else{
				holdView = (HoldView)convertView.getTag();
			}
			
			TopicInfoContent content = contents.get(position);
			holdView.contentTextView.setText(content.getROW_NAME());
			
			//星级展示
			int totalScore = content.getTOTAL_SCORE();
			String scoreString = content.getSCORE();
			// A recycled row still holds the previous row's stars, so they are removed before any
			// are added.
			holdView.starLevelLayout.removeAllViews();
			// Stars show only when totalScore is neither -1 nor 0 and the score text is present;
			// otherwise the star row is hidden. For example, totalScore 5 and score "3" add five
			// unselected stars and then switch the first three to selected.
			if(totalScore!=-1&&totalScore!=0&&scoreString!=null&&!scoreString.equals(""))
			{
				holdView.starLevelLayout.setVisibility(View.VISIBLE);
				if(totalScore==0)
				{
					totalScore = 3;//防错断言
				}
				for(int i=0;i<totalScore;i++)
				{
					ImageView starImage = new ImageView(context);
					starImage.setBackgroundResource(R.drawable.star_baby_not_select);
					holdView.starLevelLayout.addView(starImage);
				}
				int score = Integer.parseInt(scoreString);
				for(int i=0;i<score;i++)
				{
					ImageView starImage = (ImageView)holdView.starLevelLayout.getChildAt(i);
					starImage.setBackgroundResource(R.drawable.star_baby_select);
				}
			}else{
				holdView.starLevelLayout.setVisibility(View.GONE);
			}
			
			String evaluation = content.getROW_CONTENT();
			// A null or empty evaluation hides the whole evaluation block, so a recycled row does
			// not keep old text visible.
			if(evaluation!=null&&!evaluation.equals(""))
			{
				holdView.contentLevelLayout.setVisibility(View.VISIBLE);
				holdView.evaluationTextView.setText(evaluation);
			}else{
				holdView.contentLevelLayout.setVisibility(View.GONE);
			}
			
			return convertView;
		}
	
		/**
		 * Holds the four child views of one inflated row, so getView can fill a recycled row
		 * without repeated findViewById calls.
		 */
		class HoldView{
			public TextView contentTextView;
			public TextView evaluationTextView;
			public LinearLayout starLevelLayout;
			public LinearLayout contentLevelLayout;
		}
	}
}
