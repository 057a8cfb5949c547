/*
 * Pull-to-refresh topic list backed by a TopicFinishNotAdapter, with a tip bar that lets the user
 * send a reminder for the current topic. Callers set the topic id, list info and user type before
 * onActivityCreated builds the adapter. The tip bar shows only when the tip flag is on and
 * userType is 1. Tapping the tip text asks for confirmation, then posts the reminder through
 * WebServer.AddTeacherAlert with the app token and the stored topic id. AddTeacherAlertHandler
 * shows progress and the result toast.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.model.TopicInfo;
import net.dalravo.mobile.model.TopicListInfo;
import net.dalravo.mobile.service.NetworkResult;
import net.dalravo.mobile.service.WebServer;
import net.dalravo.mobile.ui.protal.adapter.TopicFinishNotAdapter;
import net.dalravo.mobile.widget.DialogStyleTwo;

@EFragment(R.layout.view_topic_finish_not_tip)
public class TopicFinishNotFragment extends BasePullToRefreshFragment {
	private final String TAG = "TopicFinishNotFragment";

	@ViewById(R.id.fragment_tip_layout)
	public LinearLayout tip_layout;
	@ViewById(R.id.textView_tip)
	public TextView tip_text;

	private TopicListInfo info;
	TopicFinishNotAdapter adapter;
	/**
	 * Defaults to 2, which keeps the tip bar hidden.
	 */
	private int userType = 2;

	private String mTopicID;
	private boolean isEnableEdit = true;
	private boolean enableTip = false;

	public TopicFinishNotFragment() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		adapter = new TopicFinishNotAdapter(getActivity());
		adapter.setEnableEdit(isEnableEdit);
		adapter.setTopicListInfo(info);
		setAdapter(adapter);
		// Reapplies the stored flag now that tip_layout is bound. For example, a setUserType(1)
		// call made earlier found tip_layout null and stored true, and the bar only becomes
		// VISIBLE here.
		setEnableTip(enableTip);
		tip_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogStyleTwo.Builder builder = new DialogStyleTwo.Builder(getActivity());
				builder.setMessage("确定要提醒家长吗？");
				builder.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								MyApplication application = (MyApplication) getActivity()
										.getApplicationContext();
								String Token = application.getToken();
								AddTeacherAlertHandler handler = new AddTeacherAlertHandler(
										getActivity(), "正在提交提醒", "请稍后……");
								handler.show();
								// mTopicID is sent as stored, and it is null unless setTopicID was
								// called.
								WebServer.AddTeacherAlert(Token, mTopicID,
										handler);
								dialog.dismiss();
							}
						});
				builder.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});

				builder.create().show();
			}
		});
		super.onActivityCreated(savedInstanceState);
		topicListView.setDividerHeight(1);
		topicListView.setBackgroundResource(R.color.color_contact_garden_name);
	}

	public void setTopicID(String topicid) {
		mTopicID = topicid;
	}

	public void setTopicListInfo(TopicListInfo info) {
		this.info = info;
	}

	public void setEnableEdit(boolean isEnableEdit) {
		this.isEnableEdit = isEnableEdit;
	}

	public void setEnableTip(boolean isEnableTip) {
		enableTip = isEnableTip;
		// Before the views are bound, only the flag is stored. For example, enableTip true with
		// userType 2 still hides the bar.
		if (tip_layout != null) {
			if (enableTip && userType == 1) {
				tip_layout.setVisibility(View.VISIBLE);
			} else {
				tip_layout.setVisibility(View.GONE);
			}
		}
	}

	public void setUserType(int userType) {
		this.userType = userType;
		// Type 2 gets editing and no tip, while any other value, such as 1, shows the tip and
		// turns editing off. The edit flag reaches the adapter only if this runs before
		// onActivityCreated.
		if (userType == 2) {
			setEnableTip(false);
			setEnableEdit(true);
		} else {
			setEnableTip(true);
			setEnableEdit(false);
		}
	}


	public boolean setData(ArrayList<TopicInfo> infos) {
		return adapter.setInfos(infos);
	}

	public boolean addData(ArrayList<TopicInfo> infos) {
		return adapter.addInfos(infos);
	}

	/**
	 * Shows a toast for result codes 2 (failure) and 4 (success) while attached, then passes every
	 * message to the base handler.
	 */
	public class AddTeacherAlertHandler extends NetworkResult {

		public AddTeacherAlertHandler(Context context, String tile, String text) {
			super(context, tile, text);
		}

		public void handleMessage(android.os.Message msg) {
			// getActivity() is null once the fragment is detached. The toast is then skipped, but
			// the base handler still gets the message.
			Context activity = getActivity();
			if (activity != null && msg.what == 2) {
				Toast.makeText(activity, "提醒失败", Toast.LENGTH_SHORT).show();
			} else if (activity != null && msg.what == 4) {
				Toast.makeText(activity, "提醒成功", Toast.LENGTH_SHORT).show();
			}
			super.handleMessage(msg);
		}
	}
}
