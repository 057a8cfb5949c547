/*
 * A "my account" tab that shows the signed-in user's avatar, name, garden and class, and a point
 * balance, and sends taps on its rows to other screens. onViewCreated binds the views and
 * registers the fragment as their shared click listener, and onClick then dispatches on the view
 * id. Three asynchronous POST calls under Constants.Http.URL_BASE do the server work:
 * GetUserMember refreshes the integral and validPoint fields, GetOperPoint performs a check-in and
 * reports it in a dialog, and GetUserMemberPoint opens the gift screen only when the user has
 * points. The integral and validPoint fields are written by GetUserMember's callback and read when
 * the points screen is launched.
 */
package net.dalravo.mobile.ui.protal;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.EFragment;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.businessorder.BusinessOrderActivity;
import net.dalravo.mobile.giftstore.GiftStoreActivity;
import net.dalravo.mobile.giftstore.MyNewOrderActivity;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.myself.FindGiftFragmentActivity;
import net.dalravo.mobile.myself.MySettingFragmentActivity_;
import net.dalravo.mobile.myself.MypointsFragmentActivity_;
import net.dalravo.mobile.uploadvideo.UploadVideoListActivity_;
import net.dalravo.mobile.widget.DialogContactService;
import net.dalravo.umeng.UmengAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The annotation names the same layout that onCreateView inflates by hand.
 */
@EFragment(R.layout.tab_myself)
public class TabMySelf extends Fragment implements View.OnClickListener
{
	/**
	 * Passed to onPageStart in onResume and to onPageEnd in onPause, so each visible period of the
	 * tab is bracketed by a matching start and end.
	 */
	private static final String UmengPage = "我的： TabMySelf";

	private MyApplication application;

	private RelativeLayout mMyInfoLayout;

	private LinearLayout mVideoLayout;

	private LinearLayout mMypointsLayout;

	private LinearLayout mMyPointGiftLayout;

	private LinearLayout myBabyParadiseLayout;

	private LinearLayout mMyContactLayout;

	private LinearLayout mSetLayout;

	private TextView mGardenTextView, mAccount, mPoints;

	private ImageView mAvatar;

	/**
	 * Request codes for startActivityForResult. onActivityResult switches on them, so the two
	 * values must stay distinct.
	 */
	public static final int MYSELFFRAGMENT_PROFILE = 6666;

	public static final int MYSELFFRAGMENT_POINT = 7777;

	private Button mEdit, mSignButton;

	private LinearLayout mMyorderLayout;

	private LinearLayout mGift;

	private Bundle savedInstanceState;

	private LinearLayout orderBusinessLayout;

	protected DisplayImageOptions options;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Built once in onCreate, which runs before onViewCreated and onActivityResult, the two
		// places that load the avatar. The same drawable is used while loading, for an empty URI
		// and on failure, and images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.message_avatar).showImageForEmptyUri(R.drawable.message_avatar)
				.showImageOnFail(R.drawable.message_avatar).cacheInMemory(true).cacheOnDisc(true).build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.tab_myself, container, false);
	}

	public void refreshActivity()
	{
		this.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// This must be set before onResume, which reads it to start GetUserMember. The lifecycle
		// ensures that, because onViewCreated runs first.
		application = (MyApplication) getActivity().getApplication();
		// 我的个人资料
		mMyInfoLayout = (RelativeLayout) view.findViewById(R.id.myinfo_layout);
		mAvatar = (ImageView) view.findViewById(R.id.avatar);
		mAccount = (TextView) view.findViewById(R.id.account_text);
		mPoints = (TextView) view.findViewById(R.id.mypoints_number);
		mGardenTextView = (TextView) view.findViewById(R.id.garden_tv);
		// The header is filled only when both the user and its login info exist. Otherwise the
		// layout's default text and image stay. The garden and class names are joined with no
		// separator, so "A" and "B" show as "AB".
		if (application.getUser_2() != null && application.getUser_2().getLoginInfo() != null)
		{
			ImageLoader.getInstance().displayImage(application.getUser_2().getLoginInfo().getLogo(), mAvatar, options);
			mAccount.setText(application.getUser_2().getLoginInfo().getCname() + "");
			mGardenTextView.setText(application.getUser_2().getLoginInfo().getGardenName() + application.getUser_2().getLoginInfo().getClassName());
		}

		// 上传视频
		mVideoLayout = (LinearLayout) view.findViewById(R.id.myvideo_layout);
		// 我的积分
		mMypointsLayout = (LinearLayout) view.findViewById(R.id.mypoints_layout);
		// 我的积分商城
		mMyPointGiftLayout = (LinearLayout) view.findViewById(R.id.myPoint_Gifts_layout);
		myBabyParadiseLayout = (LinearLayout) view.findViewById(R.id.mybaby_paradise_layout);

		mMyContactLayout = (LinearLayout) view.findViewById(R.id.mycontact_layout);
		// 软件设置
		mSetLayout = (LinearLayout) view.findViewById(R.id.myset_layout);
		mMyorderLayout = (LinearLayout) view.findViewById(R.id.myorder_layout);
		// 礼品库
		mGift = (LinearLayout) view.findViewById(R.id.my_gift);
		// 业务订单
		orderBusinessLayout = (LinearLayout) view.findViewById(R.id.order_business_layout);
		// 签到
		mSignButton = (Button) view.findViewById(R.id.sign_button);
		mEdit = (Button) view.findViewById(R.id.my_profile_edit_persen_btn);
		// All of these views share this fragment as their listener, so onClick must tell them
		// apart by view id.
		mAvatar.setOnClickListener(this);

		mVideoLayout.setOnClickListener(this);
		mMypointsLayout.setOnClickListener(this);

		mMyPointGiftLayout.setOnClickListener(this);
		myBabyParadiseLayout.setOnClickListener(this);
		mMyContactLayout.setOnClickListener(this);
		mSetLayout.setOnClickListener(this);
		mSignButton.setOnClickListener(this);
		mEdit.setOnClickListener(this);
		mGift.setOnClickListener(this);
		mMyorderLayout.setOnClickListener(this);
		orderBusinessLayout.setOnClickListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onResume()
	{
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
		try
		{
			// Checks getUser_2() and its login info before use, as onViewCreated does.
			if (application.getUser_2() != null && application.getUser_2().getLoginInfo() != null)
			{
				// Runs on every resume, so the balance is fetched again whenever the tab comes
				// back into view, for example after closing the points screen.
				GetUserMember(application.getUser_2().getLoginInfo().getUserid() + "");
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
	}

	@Override
	public void onClick(View v)
	{
		// One Intent is made up front. The navigation cases set its target class, while the sign
		// and gift-point cases never use it.
		Intent intent = new Intent();
		switch (v.getId())
		{

		case R.id.sign_button:
			// Disabled before the request so repeated taps cannot send repeated check-ins. It is
			// re-enabled only in the confirm handler of the dialog that the request's success
			// callback shows.
			mSignButton.setEnabled(false);
			// A missing garden id is sent as "0". The second argument, 1, becomes the actionType
			// body parameter.
			if (application.getUser_2().getLoginInfo().getGardenID() != null)
			{
				try
				{
					GetOperPoint(application.getUser_2().getLoginInfo().getGardenID(), 1);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				try
				{
					GetOperPoint("0", 1);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			break;

		case R.id.my_profile_edit_persen_btn:
			intent.setClass(getActivity(), MyProfileFragmentActivity_.class);
			startActivityForResult(intent, MYSELFFRAGMENT_PROFILE);
			break;

		case R.id.mypoints_layout:
			intent.setClass(getActivity(), MypointsFragmentActivity_.class);
			Bundle bundle = new Bundle();
			// Forwards the values from the last successful GetUserMember call. Both are 0 if no
			// call has succeeded yet.
			bundle.putInt("integral", integral);
			bundle.putInt("validPoint", validPoint);
			intent.putExtras(bundle);
			startActivityForResult(intent, MYSELFFRAGMENT_POINT);
			break;
		case R.id.myPoint_Gifts_layout:
			try
			{
				// Nothing is launched here. The request's callback decides whether to open the
				// gift screen.
				GetUserMemberPoint(application.getUser_2().getLoginInfo().getUserid() + "");
			} catch (IOException e)
			{
				e.printStackTrace();
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			break;
		case R.id.mybaby_paradise_layout:
			intent.setClass(getActivity(), BabyParadiseActivity.class);
			startActivity(intent);
			break;

		case R.id.mycontact_layout:
			intent.setClass(getActivity(), MyAddressListActivity.class);
			startActivity(intent);
			break;
		case R.id.order_business_layout:
			intent.setClass(getActivity(), BusinessOrderActivity.class);
			startActivity(intent);
			break;
		case R.id.myvideo_layout:
			intent.setClass(getActivity(), UploadVideoListActivity_.class);
			startActivity(intent);
			break;

		case R.id.my_gift:
			intent.setClass(getActivity(), GiftStoreActivity.class);
			startActivity(intent);
			break;

		case R.id.myorder_layout:
			intent.setClass(getActivity(), MyNewOrderActivity.class);
			startActivity(intent);
			break;

		case R.id.myset_layout:
			intent.setClass(getActivity(), MySettingFragmentActivity_.class);
			startActivity(intent);
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
		case MYSELFFRAGMENT_PROFILE:

			// After the profile editor returns, the avatar is reloaded from the login info held by
			// the application, whatever the result code.
			ImageLoader.getInstance().displayImage(application.getUser_2().getLoginInfo().getLogo(), mAvatar, options);
			break;

		case MYSELFFRAGMENT_POINT:
			// data can be null, for example when the launched screen finishes without setting a
			// result, so the bundle is read only when data exists.
			Bundle bundle = data != null ? data.getExtras() : null;
			if (bundle != null)
			{
				mPoints.setText(bundle.getString("point"));
			}
			break;
		}
	}

	/*
	 * 获取用户礼品积分
	 */
	public void GetUserMemberPoint(String userid) throws IOException, JSONException
	{
		// Posts userid and a fixed usertype of "1", the same pair that GetUserMember sends.
		String url = Constants.Http.URL_BASE + "GetUserMemberPoint";
		// 创建工具类的实例
		HttpUtils_2 httpUtils = new HttpUtils_2();
		// 创建请求参数的实例
		RequestParams params = new RequestParams();
		// 添加请求参数
		try
		{
			params.addBodyParameter("userid", userid + "");
			params.addBodyParameter("usertype", "1");

		} catch (Exception e)
		{
		}
		// send returns at once and the callbacks run later, possibly after the fragment has left
		// its activity. That is why the callbacks check getActivity() before showing UI.
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>()
		{
			@Override
			public void onFailure(HttpException arg0, String arg1)
			{
				if (getActivity() != null)
				{
					ToastFactory.showToast(getActivity(), "请求失败");
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0)
			{
				Log.i("GetUserMemberPoint-->", arg0.result);
				// An empty body, a non-zero ErrorCode or a JSONException all end the callback
				// silently, with no toast.
				boolean empty = TextUtils.isEmpty(arg0.result);
				try
				{
					if (!empty)
					{
						JSONObject json = new JSONObject(arg0.result);
						int ErrorCode = json.getInt("ErrorCode");
						if (ErrorCode == 0)
						{
							int data = json.getInt("data");
							Log.i("data-->", "" + data);
							// getActivity() is null-checked here, as in onFailure.
							if (getActivity() == null)
							{
								return;
							}
							// data is the point count. Exactly 0 shows a toast and opens nothing,
							// and any other value, such as 12, starts FindGiftFragmentActivity.
							if (data == 0)
							{
								Toast.makeText(getActivity(), "没有积分不能打开积分商城", Toast.LENGTH_SHORT).show();
							}
							else
							{
								Intent intent = new Intent(getActivity(), FindGiftFragmentActivity.class);
								startActivity(intent);
							}
						}
					}
				} catch (JSONException e)
				{
				}
			}
		});
	}

	/** ********************获取签到********************* */
	public void GetOperPoint(String gardenid, final int actionType) throws IOException, JSONException
	{
		// The body carries the garden id, the user's id and name, the action type, and the fixed
		// values from "0" and usertype "1".
		String url = Constants.Http.URL_BASE + "OperPoint";
		// 创建工具类的实例
		HttpUtils_2 httpUtils = new HttpUtils_2();
		// 创建请求参数的实例
		RequestParams params = new RequestParams();
		// 添加请求参数
		try
		{
			params.addBodyParameter("gardenid", gardenid);
			params.addBodyParameter("personid", application.getUser_2().getLoginInfo().getUserid() + "");
			params.addBodyParameter("uname", application.getUser_2().getLoginInfo().getUserName() + "");
			params.addBodyParameter("actionType", actionType + "");
			params.addBodyParameter("from", "0");
			params.addBodyParameter("usertype", "1");
		} catch (Exception e)
		{
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>()
		{
			@Override
			public void onFailure(HttpException arg0, String arg1)
			{
				if (getActivity() != null)
				{
					ToastFactory.showToast(getActivity(), "请求失败");
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0)
			{
				Log.i("----", arg0.result);
				boolean empty = TextUtils.isEmpty(arg0.result);
				try
				{
					if (!empty)
					{
						JSONObject json = new JSONObject(arg0.result);
						int ErrorCode = json.getInt("ErrorCode");
						// ErrorCode 0 reads data.ThisPoint and shows it after the fixed prefix, so
						// 5 becomes "今日签到:5". ErrorCode -2 shows the server's ErrorInfo text, and
						// any other code shows nothing.
						if (ErrorCode == 0)
						{
							JSONObject mJsonObject = json.getJSONObject("data");
							int thisPoint = mJsonObject.getInt("ThisPoint");
							showDialog("今日签到:" + thisPoint);
						}
						else if (ErrorCode == -2)
						{
							String ErrorInfo = json.getString("ErrorInfo");
							showDialog(ErrorInfo);
						}
					}
				} catch (JSONException e)
				{
				}
			}

			// A helper local to the callback. It returns early when the fragment has no activity,
			// because the builder needs one as its context.
			private void showDialog(String message)
			{
				if (getActivity() == null)
				{
					return;
				}
				final DialogContactService.Builder builder = new DialogContactService.Builder(getActivity());
				builder.setDialogTouchNotMis();
				builder.setTitle("温馨提示");
				// The dialog body text is passed through the builder's setCallNumber.
				builder.setCallNumber(message);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						// The button is re-enabled and the balance fetched again, so any points
						// from the check-in appear in mPoints.
						mSignButton.setEnabled(true);
						try
						{
							GetUserMember(application.getUser_2().getLoginInfo().getUserid() + "");
						} catch (IOException e)
						{
							e.printStackTrace();
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
				});
				builder.create().show();
			}
		});
	}

	/** *************************用户积分更新************************** */
	int integral = 0; // 累计积分

	/**
	 * Together with integral above, this is written only by GetUserMember's success callback.
	 * validPoint is the number shown in mPoints.
	 */
	int validPoint = 0; // 有效积分

	public void GetUserMember(String userid) throws IOException, JSONException
	{
		// Its callback updates the two fields and the visible balance. It is called from onResume
		// and from the check-in dialog's confirm button.
		String url = Constants.Http.URL_BASE + "GetUserMember";
		// 创建工具类的实例
		HttpUtils_2 httpUtils = new HttpUtils_2();
		// 创建请求参数的实例
		RequestParams params = new RequestParams();
		// 添加请求参数
		try
		{
			params.addBodyParameter("userid", userid + ""); // 当前用户id
			params.addBodyParameter("usertype", "1");
		} catch (Exception e)
		{
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>()
		{
			@Override
			public void onFailure(HttpException arg0, String arg1)
			{
				if (getActivity() != null)
				{
					ToastFactory.showToast(getActivity(), "请求失败");
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0)
			{
				Log.i("积分详情", arg0.result);
				boolean empty = TextUtils.isEmpty(arg0.result);
				if (!empty)
				{
					try
					{
						JSONObject json = new JSONObject(arg0.result);
						int ErrorCode = json.getInt("ErrorCode");
						if (ErrorCode == 0)
						{
							JSONObject data = json.getJSONObject("data");
							Log.i("积分详情-->4", data.toString());
							// The two values are read in order. If ValidPoint is missing, getInt
							// throws after integral is already updated, so integral changes while
							// validPoint and the label keep their old values.
							integral = data.getInt("Integral");
							validPoint = data.getInt("ValidPoint");
							Log.i("积分详情-->validPoint", validPoint + "");
							// The label shows only the valid points. Cumulative integral is kept
							// for the points screen but never displayed here.
							mPoints.setText(validPoint + "");
						}
					} catch (JSONException e)
					{
					}
				}
			}
		});
	}
}
