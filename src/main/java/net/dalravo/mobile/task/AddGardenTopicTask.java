/*
 * Submits a plain garden topic, with its two limit values, to the service in the background and
 * passes the AddTopicReslutData result to a caller-supplied Handler. Fields are filled once by the
 * constructor and read only by call(). onPreExecute shows a progress dialog on the given activity
 * and onFinally closes it.
 */
package net.dalravo.mobile.task;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.AddTopicReslutData;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.widget.CustomProgressDialog;

public class AddGardenTopicTask extends SafeAsyncTask<AddTopicReslutData> {
	private String Token = "";
	private String TopictypeCode = "";
	private String Grade = "";
	private String TopicYear = "";
	private String TopicMonth = "";
	private String Title = "";
	private String Summary = "";
	private int Usertype;
	private int LimitX = 0;
	private int LimitZ = 0;
	private Activity activity;
	private MyApplication application;
	private MyServiceProvider serviceProvider;
	private Handler handler;

	/**
	 * Parameters are copied in order into same-named fields; no value is checked, so empty strings
	 * or nulls reach the service as passed.
	 */
	public AddGardenTopicTask(MyServiceProvider serviceProvider, MyApplication application, Handler handler, Activity activity, String Token, 
			String TopictypeCode, String Grade, String TopicYear,
			String TopicMonth, String Title, String Summary, int Usertype,
			int LimitX, int LimitZ) {
		super();
		this.serviceProvider = serviceProvider;
		this.application = application;
		this.handler=handler;
		this.activity = activity;
		this.Token = Token;
		this.TopictypeCode = TopictypeCode;
		this.Grade = Grade;
		this.TopicYear = TopicYear;
		this.TopicMonth = TopicMonth;
		this.Title = Title;
		this.Summary = Summary;
		this.Usertype = Usertype;
		this.LimitX = LimitX;
		this.LimitZ = LimitZ;
	}

	@Override
	protected void onPreExecute() throws Exception {
		super.onPreExecute();
		CustomProgressDialog.startProgressDialog(activity, "正在提交...");
	}

	@Override
	public AddTopicReslutData call() throws Exception {
		// Argument order must match AddGardenTopic's parameter list exactly, with the two limits
		// last, after Usertype.
		return serviceProvider.getMyService(application).AddGardenTopic(
				Token, TopictypeCode, Grade, TopicYear, TopicMonth, Title,
				Summary, Usertype, LimitX, LimitZ);
	}

	@Override
	protected void onException(Exception e) throws RuntimeException {
		super.onException(e);
	}

	@Override
	protected void onSuccess(AddTopicReslutData addTopicReslutData) throws Exception {
		super.onSuccess(addTopicReslutData);
		Message msg = handler.obtainMessage();
		// The message carries code 1001 and the result object; the handler must check what before
		// casting obj to AddTopicReslutData.
		msg.what = 1001;
		msg.obj = addTopicReslutData;
		handler.sendMessage(msg);
	}

	@Override
	protected void onFinally() throws RuntimeException {
		super.onFinally();
		CustomProgressDialog.stopProgressDialog();
	}

}
