/*
 * Submits a table-style topic to the service in the background and reports the outcome to a
 * caller-supplied Handler. The constructor copies every form value into fields. onPreExecute shows
 * a progress dialog on the given activity, and call() sends those fields in one
 * AddGardenTableTopic request. onSuccess wraps the TopicBooleanResultData in a message. onFinally
 * closes the dialog opened in onPreExecute, so those two hooks must stay paired.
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

public class AddGardenTableTopicTask extends SafeAsyncTask<TopicBooleanResultData> {
	private String Token = "";
	private String TopictypeCode = "";
	private String Grade = "";
	private String TopicYear = "";
	private String TopicMonth = "";
	private String Title = "";
	private String Summary = "";
	private int Usertype;
	private int TotalScore ;
	private int MaxLength;
	private String TableRowObject = "";
	private Activity activity;
	private MyApplication application;
	private MyServiceProvider serviceProvider;
	private Handler handler;

	/**
	 * The handler receives the result and the activity hosts the progress dialog; both are used as
	 * given with no null check, so a null handler fails in onSuccess.
	 */
	public AddGardenTableTopicTask(MyServiceProvider serviceProvider, MyApplication application, Handler handler, Activity activity, 
			String token, String topictypeCode, String grade,
			String topicYear, String topicMonth, String title,
			String summary, int usertype, int totalScore, int maxLength,
			 String tableRowObject) {
		super();
		this.serviceProvider = serviceProvider;
		this.application = application;
		this.handler=handler;
		this.activity = activity;
		Token = token;
		TopictypeCode = topictypeCode;
		Grade = grade;
		TopicYear = topicYear;
		TopicMonth = topicMonth;
		Title = title;
		Summary = summary;
		Usertype = usertype;
		TotalScore = totalScore;
		MaxLength = maxLength;
		TableRowObject = tableRowObject;
	}

	@Override
	protected void onPreExecute() throws Exception {
		super.onPreExecute();
		CustomProgressDialog.startProgressDialog(activity, "正在提交...");
	}

	@Override
	public TopicBooleanResultData call() throws Exception {
		return serviceProvider.getMyService(application).AddGardenTableTopic(Token, TopictypeCode, Grade, TopicYear, TopicMonth, Title, Summary, Usertype, TotalScore, MaxLength, TableRowObject);
	}

	@Override
	protected void onException(Exception e) throws RuntimeException {
		super.onException(e);
	}

	@Override
	protected void onSuccess(TopicBooleanResultData topicBooleanResultData) throws Exception {
		super.onSuccess(topicBooleanResultData);
		Message msg = handler.obtainMessage();
		// Handler code tells results apart by what. EditTopicTask also uses 1002 with the same
		// result type, so a handler shared by both cannot tell them apart by this code alone.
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
