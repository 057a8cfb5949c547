/*
 * Submits a recorded clip and its length for one topic and a student id string, with the token
 * read from the application at request time. On a non-null reply it requests points, shows a toast
 * and closes the activity with RESULT_OK and a true result_key extra. The points request runs as a
 * separate task built by executeTaskIntegral, and its result is ignored. That task uses only
 * integralUtil, not the activity, and it is started before finish().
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

public class FillTopicAideoTask extends SafeAsyncTask<TopicResultData> {
	private String TopicID = "";
	private String Studentids = "";
	private String Aideo = "";
	private int TimeLength = 0;
	private Activity mActivity;
	private MyApplication application;
	private MyServiceProvider serviceProvider;
	private IntegralUtil integralUtil;

	public FillTopicAideoTask(String topicID, String studentids, String aideo,
			int timeLength, Activity activity, MyServiceProvider serviceProvider, MyApplication application) {
		super();
		TopicID = topicID;
		Studentids = studentids;
		Aideo = aideo;
		TimeLength = timeLength;
		this.mActivity = activity;
		this.serviceProvider = serviceProvider;
		this.application = application;
		this.integralUtil = new IntegralUtil(application);
	}

	@Override
	public TopicResultData call() throws Exception {
		return serviceProvider.getMyService(application).FillTopicAideo(application.getToken(), TopicID, Studentids, Aideo, TimeLength);
	}

	@Override
	protected void onException(Exception e) throws RuntimeException {
		super.onException(e);
	}

	@Override
	protected void onSuccess(TopicResultData topicResultData) throws Exception {
		super.onSuccess(topicResultData);
		// A null result skips the points request, the toast and finish(), leaving the activity
		// open.
		if (topicResultData != null) {
			// A null garden id is sent as 0 so that Integer.valueOf is never given null; the
			// action type is 9 in both branches.
			if (application.getUser_2().getLoginInfo().getGardenID() != null) {
				executeTaskIntegral(Integer.valueOf(application.getUser_2().getLoginInfo().getGardenID()), 9);
			} else {
				executeTaskIntegral(0, 9);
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
		// This class opens no dialog itself; it only closes one here.
		super.onFinally();
		CustomProgressDialog.stopProgressDialog();
	}
	
	/**
	 * 获取积分
	 */
	public void executeTaskIntegral(final int gardenid,final int actionType) {
		// Fire-and-forget: onSuccess ignores the PointRuleBean and failures only reach the base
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
