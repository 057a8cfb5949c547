/*
 * Submits images, row content and a clip for one topic and a student id string, choosing between
 * two service calls by topicType. On a non-null reply it requests points, shows a toast and closes
 * the activity with RESULT_OK. The three isUpdate flags tell the service which of the three parts
 * to change. The points request runs as a separate task from executeTask, and its result is
 * ignored.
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

public class FillTopicImageTask extends SafeAsyncTask<TopicResultData> {
	private String TopicID = "";
	private String Studentids = "";
	private String ImageUrls = "";
	private String RowContent = "";
	private String Aideo = "";
	private boolean isUpdateImage = true;
	private boolean isUpdateRowContent = true;
	private boolean isUpdateAideo = true;
	private int AideoTimeLength = 0;
	private Activity mActivity;
	private MyApplication application;
	private MyServiceProvider serviceProvider;
	/**
	 * Compared with "Image" in call(); it must be non-null there because equals is called on it.
	 */
	private String topicType;
	private IntegralUtil integralUtil;

	public FillTopicImageTask(String topicID, String studentids,
			String imageUrls, String rowContent, String aideo,
			boolean isUpdateImage, boolean isUpdateRowContent,
			boolean isUpdateAideo, int aideoTimeLength, Activity activity,
			MyServiceProvider serviceProvider,
			MyApplication application, String topicType) {
		super();
		TopicID = topicID;
		Studentids = studentids;
		ImageUrls = imageUrls;
		RowContent = rowContent;
		Aideo = aideo;
		this.isUpdateImage = isUpdateImage;
		this.isUpdateRowContent = isUpdateRowContent;
		this.isUpdateAideo = isUpdateAideo;
		AideoTimeLength = aideoTimeLength;
		this.mActivity = activity;
		this.serviceProvider = serviceProvider;
		this.application = application;
		this.topicType = topicType;
		this.integralUtil = new IntegralUtil(application);
	}

	@Override
	public TopicResultData call() throws Exception {
		TopicResultData data;
		// Example: topicType "Image" with isUpdateImage false still sends true to
		// MultiModifyTopicImage, and the field stays true afterwards. Any other topicType, such as
		// "Text", goes to FillTopicImage with all three flags exactly as passed.
		if (topicType.equals("Image")) {
			isUpdateImage = true ;
			data = serviceProvider.getMyService(application).MultiModifyTopicImage(application.getToken(), TopicID, Studentids, ImageUrls, RowContent, Aideo, isUpdateImage, isUpdateRowContent, isUpdateAideo, AideoTimeLength);
		} else {
			data = serviceProvider.getMyService(application).FillTopicImage(application.getToken(), TopicID, Studentids, ImageUrls, RowContent, Aideo, isUpdateImage, isUpdateRowContent, isUpdateAideo, AideoTimeLength);
		}
		return  data;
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
			// A null garden id is sent as 0 so that Integer.valueOf is never given null; the
			// action type is 9 in both branches.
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
