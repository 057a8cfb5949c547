package net.dalravo.mobile.adapter;

import android.content.Context;

/**
 * One-row placeholder for an empty question list; the same row as CampaignEmptyAdapter with its
 * own message.
 */
public class QuestionEmptyAdapter extends CampaignEmptyAdapter {

	public QuestionEmptyAdapter(Context context) {
		// Reuses the protected constructor, so only the message differs from the campaign
		// placeholder.
		super(context, "暂无问题");
	}

}
