/*
 * Submits text and a clip for one topic and a student id string, with the token read from the
 * application. On a non-null reply it requests points, shows a toast and closes the activity with
 * RESULT_OK and a true result_key extra. The points request is a separate task from executeTask,
 * started before finish() and using only integralUtil, and its result is ignored.
 */
package net.dalravo.mobile.task;

import android.app.Activity;
import android.content.Intent;

import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.IntegralUtil;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.PointRuleBean;
import net.dalravo.mobile.ui.bean.TopicResultData;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.widget.CustomProgressDialog;

public class FillTopicTextTask extends SafeAsyncTask<TopicResultData> {
	private String TopicID = "";
	private String Studentids = "";
	private String Text = "";
	private String Aideo = "";
	private Activity mActivity;
	private MyApplication application;
	private MyServiceProvider serviceProvider;
	private IntegralUtil integralUtil;

	/**
	 * Arguments are stored unchecked; empty strings or nulls are passed on to FillTopicText as
	 * given.
	 */
	public FillTopicTextTask(String TopicID, String Studentids, String Text,
			String Aideo, Activity activity,
			MyServiceProvider serviceProvider,
			MyApplication application) {
		super();
		this.TopicID = TopicID;
		this.Studentids = Studentids;
		this.Text = Text;
		this.Aideo = Aideo;
		this.mActivity = activity;
		this.serviceProvider = serviceProvider;
		this.application = application;
		this.integralUtil = new IntegralUtil(application);
	}

	@Override
	public TopicResultData call() throws Exception {
		return serviceProvider.getMyService(application).FillTopicText(application.getToken(), TopicID, Studentids, Text, Aideo);
	}

	@Override
	protected void onException(Exception e) throws RuntimeException {
		super.onException(e);
	}

	@Override
	protected void onSuccess(TopicResultData topicResultData) throws Exception {
		super.onSuccess(topicResultData);
		// A null result skips points, toast and finish(), so the activity stays open.
		if (topicResultData != null) {
			// A null garden id is sent as 0 so that Integer.valueOf is never given null.
			if (application.getUser_2().getLoginInfo().getGardenID() != null) {
				executeTask(Integer.valueOf(application.getUser_2().getLoginInfo().getGardenID()), 9);
				
			} else {
				executeTask(0, 9);
			}
			ToastFactory.showToast(mActivity, "编辑成功!");
			Intent intent = new Intent();
			intent.putExtra("result_key", true);
			// -1 is Activity.RESULT_OK
			mActivity.setResult(Activity.RESULT_OK, intent);
			mActivity.finish();
		}
	}

	@Override
	protected void onFinally() throws RuntimeException {
		super.onFinally();
		// This class opens no dialog itself; it only closes one here.
		CustomProgressDialog.stopProgressDialog();
	}
	
	/**
	 * 获取积分
	 */
	public void executeTask(final int gardenid,final int actionType) {
		// Fire-and-forget: the PointRuleBean is ignored and failures only reach the base
		// onException.
		new SafeAsyncTask<PointRuleBean>() {

			@Override
			protected void onPreExecute() throws Exception {
			}

			@Override
			public PointRuleBean call() throws Exception {
				return integralUtil.OperPoint(gardenid, actionType);
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
			}

			@Override
			protected void onSuccess(PointRuleBean pointRuleBean) throws Exception {
			}
		}.execute();

	}

}
