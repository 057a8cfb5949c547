package net.dalravo.mobile.ui.parenting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;

import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ServerContents;
import net.dalravo.mobile.adapter.WenDaUpLoadPicAdapter;
import net.dalravo.mobile.album.AlbumItemInfo;
import net.dalravo.mobile.album.AlbumThumbLoad;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.utils.CameraUtil;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.umeng.UmengAnalytics;

/**
 * 提问: a parent asks a question with a title, a text and up to nine photos. The photo grid is
 * WenDaUpLoadPicAdapter (a trailing null entry is the "add" cell; camera results come back with
 * request 10001 and album picks with 10002, through the host activity). Sending posts the
 * question as a form, with the photos as file parts, to ServerContents.URL_QUESTION, the resource
 * the Q&A list reads from; the sender fields follow the follow-up question post (PersonId,
 * UserType=1).
 *
 * There is no layout for this screen, so its views are built here.
 */
public class WendaQuestionFragment extends Fragment {
	private static final String UmengPage = "提问： WendaQuestionFragment";
	/**
	 * The limit counts every entry in the list, so the add slot is only present while fewer than
	 * nine photos are chosen.
	 */
	private static final int PIC_LIMIT = 9;

	private EditText mTitleEdit;
	private EditText mTextEdit;
	private GridView mGridView;
	private Button mSendButton;
	private WenDaUpLoadPicAdapter mPicAdapter;
	private ArrayList<AlbumItemInfo> mUploadPicList = new ArrayList<AlbumItemInfo>();
	private MyApplication application;
	private boolean mIsSending = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (MyApplication) getActivity().getApplication();
		// The list always ends with the null "add" slot while below the limit.
		mUploadPicList.add(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
	}

	@Override
	public void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Activity activity = getActivity();
		ScrollView scrollView = new ScrollView(activity);
		// Filling the viewport keeps a short form stretched over the whole page.
		scrollView.setFillViewport(true);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		int padding = dp(11);
		root.setPadding(padding, padding, padding, padding);
		scrollView.addView(root, new ScrollView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		mTitleEdit = new EditText(activity);
		mTitleEdit.setHint("请输入问题标题");
		mTitleEdit.setSingleLine();
		root.addView(mTitleEdit, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		mTextEdit = new EditText(activity);
		mTextEdit.setHint("请详细描述您的问题");
		mTextEdit.setGravity(Gravity.TOP | Gravity.LEFT);
		mTextEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		mTextEdit.setMinLines(5);
		root.addView(mTextEdit, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 1080 px wide with 11 dp at density 3 (33 px) gives a 1014 px grid, so three columns
		// about 338 px wide and an equally tall grid.
		int gridWidth = dm.widthPixels - 2 * padding;
		mGridView = new GridView(activity);
		mGridView.setNumColumns(3);
		mPicAdapter = new WenDaUpLoadPicAdapter(this, activity,
				AlbumThumbLoad.getInstance(activity), mUploadPicList, gridWidth, PIC_LIMIT);
		mGridView.setAdapter(mPicAdapter);
		// Three rows of square cells fit the nine-picture limit without scrolling the grid.
		LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, gridWidth);
		gridParams.topMargin = padding;
		root.addView(mGridView, gridParams);

		mSendButton = new Button(activity);
		mSendButton.setText("提交");
		mSendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendQuestion();
			}
		});
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		buttonParams.topMargin = padding;
		root.addView(mSendButton, buttonParams);
		return scrollView;
	}

	private void sendQuestion() {
		// mIsSending blocks a second submit while a post is in flight; both callbacks clear it.
		if (mIsSending) {
			return;
		}
		String title = mTitleEdit.getText().toString().trim();
		// Only the title is required; the text may be empty.
		String text = mTextEdit.getText().toString().trim();
		if (TextUtils.isEmpty(title)) {
			ToastFactory.showToast(getActivity(), "请输入问题标题");
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("PersonId", application.getUser_2().getLoginInfo().getUserid() + "");
		params.addBodyParameter("UserType", "1");
		params.addBodyParameter("Title", title);
		params.addBodyParameter("Text", text);
		int fileIndex = 0;
		// File parts are numbered from file0 and skip the add slot and items without a path, so
		// two photos give file0 and file1.
		for (int i = 0; i < mUploadPicList.size(); i++) {
			AlbumItemInfo item = mUploadPicList.get(i);
			if (item != null && !TextUtils.isEmpty(item.getPath())) {
				params.addBodyParameter("file" + fileIndex, new File(item.getPath()));
				fileIndex++;
			}
		}
		// The flag is set only after the title check, so a rejected send leaves the button usable.
		mIsSending = true;
		CustomProgressDialog.startProgressDialog(getActivity(), "正在提交...");
		HttpUtils_2 httpUtils = new HttpUtils_2(15000);
		httpUtils.send(HttpRequest.HttpMethod.POST, ServerContents.URL_QUESTION, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						mIsSending = false;
						// The progress dialog is stopped even when the fragment is detached.
						CustomProgressDialog.stopProgressDialog();
						if (getActivity() != null) {
							ToastFactory.showToast(getActivity(), "提问失败，请重试~");
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						mIsSending = false;
						CustomProgressDialog.stopProgressDialog();
						Activity activity = getActivity();
						if (activity != null) {
							ToastFactory.showToast(activity, "提问成功~");
							// The host activity reports RESULT_OK to whoever started it and
							// closes.
							activity.setResult(Activity.RESULT_OK);
							activity.finish();
						}
					}
				});
	}

	/**
	 * Camera (10001) and album (10002) results, started by WenDaUpLoadPicAdapter on the host
	 * activity and passed on here by BaseFragmentActivity.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or album pick changes nothing.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		ArrayList<String> paths = new ArrayList<String>();
		switch (requestCode) {
		case 10001:
			String filePath = CameraUtil.getResultPhotoPath(getActivity(), data, Utils.Camera_Footprint);
			if (!TextUtils.isEmpty(filePath)) {
				paths.add(filePath);
			}
			break;
		case 10002:
			if (data != null) {
				// The album returns its paths under "upload_photos_url_list"; a missing list adds
				// nothing.
				ArrayList<String> picPathList = data.getStringArrayListExtra("upload_photos_url_list");
				if (picPathList != null) {
					paths.addAll(picPathList);
				}
			}
			break;
		default:
			// Other request codes are not ours and leave the list untouched.
			return;
		}
		if (paths.size() == 0) {
			return;
		}
		// The trailing add slot is taken off, the pictures appended, and the slot put back while
		// the limit is not reached. Local items carry a numeric id because the adapter parses it.
		if (mUploadPicList.size() > 0 && mUploadPicList.get(mUploadPicList.size() - 1) == null) {
			mUploadPicList.remove(mUploadPicList.size() - 1);
		}
		// Photos beyond the limit are dropped: 7 photos plus the add slot, then 4 picked, gives 9
		// photos and no add slot.
		for (int i = 0; i < paths.size() && mUploadPicList.size() < PIC_LIMIT; i++) {
			AlbumItemInfo albumItemInfo = new AlbumItemInfo();
			albumItemInfo.setClouded(false);
			albumItemInfo.setPath(paths.get(i));
			albumItemInfo.setId("0");
			mUploadPicList.add(albumItemInfo);
		}
		if (mUploadPicList.size() < PIC_LIMIT) {
			mUploadPicList.add(null);
		}
		mPicAdapter.notifyDataSetChanged();
	}
}
