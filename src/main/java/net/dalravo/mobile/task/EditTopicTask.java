/*
 * Sends changes to an existing topic, identified by TopicID and TopicType, to the service in the
 * background and hands the TopicBooleanResultData result to a caller-supplied Handler. It follows
 * the same sequence as the add tasks: a progress dialog in onPreExecute, one EditTopic request in
 * call(), a message in onSuccess, and the dialog closed in onFinally.
 */
package net.dalravo.mobile.task;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.TopicBooleanResultData;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.widget.CustomProgressDialog;

public class EditTopicTask extends SafeAsyncTask<TopicBooleanResultData> {
	private String Token = "";
	private String TopicID = "";
	private String TopicType = "";
	private String Title = "";
	private String Summary = "";
	private int TotalScore ;
	private int MaxLength;
	private String TableRowObject = "";
	private Activity activity;
	private MyApplication application;
	private MyServiceProvider serviceProvider;
	private Handler handler;

	public EditTopicTask(MyServiceProvider serviceProvider, MyApplication application, Handler handler, Activity activity, 
			String token, String topicID, String topicType, String title,
			String summary, int totalScore, int maxLength,
			 String tableRowObject) {
		super();
		this.serviceProvider = serviceProvider;
		this.application = application;
		this.handler=handler;
		this.activity = activity;
		Token = token;
		TopicID = topicID;
		TopicType = topicType;
		Title = title;
		Summary = summary;
		TotalScore = totalScore;
		MaxLength = maxLength;
		TableRowObject = tableRowObject;
	}

	@Override
	protected void onPreExecute() throws Exception {
		super.onPreExecute();
		CustomProgressDialog.startProgressDialog(activity, "正在修改...");
	}

	@Override
	public TopicBooleanResultData call() throws Exception {
		// Token comes from the constructor rather than being read from the application here, so
		// whatever token the caller passed is what gets sent.
		return serviceProvider.getMyService(application).EditTopic(Token, TopicID, TopicType, Title, Summary, TotalScore, MaxLength, TableRowObject);
	}

	@Override
	protected void onException(Exception e) throws RuntimeException {
		super.onException(e);
	}

	@Override
	protected void onSuccess(TopicBooleanResultData topicBooleanResultData) throws Exception {
		super.onSuccess(topicBooleanResultData);
		Message msg = handler.obtainMessage();
		// Code 1002 is also used by AddGardenTableTopicTask for the same result type, so a handler
		// shared by both sees identical messages.
		msg.what = 1002;
		msg.obj = topicBooleanResultData;
		handler.sendMessage(msg);
	}

	@Override
	protected void onFinally() throws RuntimeException {
		super.onFinally();
		CustomProgressDialog.stopProgressDialog();
	}

}
