/*
 * Fetches the detail of one table topic by token, topic id and topic type, and passes the
 * AddTopicTableInfoData to a caller-supplied Handler. onPreExecute shows a progress dialog on the
 * given activity, and call() makes one GetGardenTableTopicDetail request. onSuccess posts the
 * result and onFinally closes the dialog.
 */
package net.dalravo.mobile.task;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.AddTopicTableInfoData;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.widget.CustomProgressDialog;

public class GetTableDetailTask extends SafeAsyncTask<AddTopicTableInfoData> {
	private String Token = "";
	private String TopicID = "";
	private String TopicType = "";
	private Activity activity;
	private MyApplication application;
	private Handler handler;
	private MyServiceProvider serviceProvider;

	/**
	 * Arguments are stored unchecked and sent in this order: token, topic id, topic type.
	 */
	public GetTableDetailTask(MyServiceProvider serviceProvider, MyApplication application, Handler handler, Activity activity,
			String token, String topicID, String topicType) {
		super();
		this.serviceProvider = serviceProvider;
		this.application = application;
		this.handler = handler;
		this.activity = activity;
		Token = token;
		TopicID = topicID;
		TopicType = topicType;
	}

	@Override
	protected void onPreExecute() throws Exception {
		super.onPreExecute();
		CustomProgressDialog.startProgressDialog(activity, "正在获取...");
	}

	@Override
	public AddTopicTableInfoData call() throws Exception {
		return serviceProvider.getMyService(application).GetGardenTableTopicDetail(Token, TopicID, TopicType);
	}

	@Override
	protected void onException(Exception e) throws RuntimeException {
		// No message is sent on failure, so the handler hears nothing and only the base
		// onException reacts.
		super.onException(e);
	}

	@Override
	protected void onSuccess(AddTopicTableInfoData addTopicTableInfoData) throws Exception {
		super.onSuccess(addTopicTableInfoData);
		Message msg = handler.obtainMessage();
		// The handler must check code 1003 before casting obj to AddTopicTableInfoData.
		msg.what = 1003;
		msg.obj = addTopicTableInfoData;
		handler.sendMessage(msg);
	}

	@Override
	protected void onFinally() throws RuntimeException {
		super.onFinally();
		CustomProgressDialog.stopProgressDialog();
	}

}
