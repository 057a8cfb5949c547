package net.dalravo.mobile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.dalravo.mobile.utils.Utils;

/**
 * One-row placeholder for an empty campaign list. Being a row of the list, it keeps the list's
 * header (the tab buttons) on screen, which an empty view would hide.
 */
public class CampaignEmptyAdapter extends BaseAdapter {

	private Context context;
	private String message;

	public CampaignEmptyAdapter(Context context) {
		this(context, "暂无活动");
	}

	/**
	 * For placeholders of other lists, with their own message.
	 */
	protected CampaignEmptyAdapter(Context context, String message) {
		this.context = context;
		this.message = message;
	}

	@Override
	public int getCount() {
		// Always exactly one row, whatever the message.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// Disabled so the placeholder row cannot be tapped or highlighted like a real item.
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view;
		// Only a TextView can be reused. Styling is applied just to new views, since reused ones
		// were made here already.
		if (convertView instanceof TextView) {
			view = (TextView) convertView;
		} else {
			view = new TextView(context);
			// 48 dp above and below the text, converted to pixels for this screen's density.
			int padding = Utils.Dp2Px(context, 48);
			view.setPadding(0, padding, 0, padding);
			view.setGravity(Gravity.CENTER);
			view.setTextColor(Color.GRAY);
			view.setTextSize(16);
			// Rows of an AbsListView need AbsListView.LayoutParams. Other LayoutParams types would
			// not fit the list.
			view.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		}
		view.setText(message);
		return view;
	}

}
