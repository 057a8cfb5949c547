/*
 * Settings screen with four entries. Change password and check for update each open their own
 * activity. Clear cache and sign out first show a one-item action sheet and do their work only
 * when that item is tapped. Clearing stops a running upload, deletes this user's saved upload-list
 * file, empties the in-memory list and runs ClearDisCache. Signing out saves the last user name
 * and password, saves and then empties the upload list, clears the session on the application,
 * resets the push alias and tags, and unbinds the push account before opening the login screen.
 */
package net.dalravo.mobile.myself;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.googlecode.androidannotations.annotations.EFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.alipush.AliPushUtil;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.CheckNewVersionFragmentActivity_;
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.mobile.ui.protal.LoginActivity_;
import net.dalravo.mobile.ui.protal.MainActivity;
import net.dalravo.mobile.ui.protal.UpdatePwdFragmentActivity_;
import net.dalravo.mobile.uploadvideo.UploadVideoListData;
import net.dalravo.mobile.utils.ClearDisCache;
import net.dalravo.mobile.utils.SpUtil;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.ActionSheetDialog;
import net.dalravo.umeng.UmengAnalytics;

@EFragment(R.layout.layout_mysetting)
public class MySettingFragment extends BaseFragment 
	implements android.view.View.OnClickListener, TagAliasCallback{
	//修改登录密码
	private LinearLayout mUpdatePwdLayout;
	private LinearLayout mClearCacheLayout;
	private LinearLayout mCheckUpdate;
	private Button mExitLoginBtn;
	/**
	 * Set to false on sign-out, together with the static MainActivity flag of the same name.
	 */
	private boolean isSavaOutTime = true;
	// 帮助分析页面
	private static final String UmengPage = "我的设置： " + MySettingFragment.class.getSimpleName();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mUpdatePwdLayout = (LinearLayout)view.findViewById(R.id.update_pwd_layout);
		mClearCacheLayout = (LinearLayout)view.findViewById(R.id.clear_cache_layout);
		mCheckUpdate = (LinearLayout)view.findViewById(R.id.check_update_layout);
		mExitLoginBtn = (Button)view.findViewById(R.id.exit_login_btn);
		mUpdatePwdLayout.setOnClickListener(this);
		mClearCacheLayout.setOnClickListener(this);
		mCheckUpdate.setOnClickListener(this);
		mExitLoginBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// One Intent is created for every click, but only the password and update branches use it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.update_pwd_layout:
			intent.setClass(getActivity(), UpdatePwdFragmentActivity_.class);
			startActivity(intent);
			break;
		case R.id.clear_cache_layout:
			// Any open action sheet is dismissed before a new one is built. The TreeMap maps each
			// button label to the handler run when that label is tapped.
			ActionSheetDialog.stopDialog();
			Map<String, View.OnClickListener> map = new TreeMap<String, View.OnClickListener>();
			map.put("清除缓存", new  View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActionSheetDialog.stopDialog();
					
					// uploadVideoListActivity不为空代表当前有个等待页面，且正在上传。暂停该上传
					if (application.getUploadVideoListActivity() != null) {
						application.finishUpload();
					}
					
					// The upload-list file lives under Utils.VideoListPath; the directory is
					// created if it does not exist, before the file is looked up.
					File tmpDir = new File(Utils.VideoListPath);
					if(!tmpDir.exists())
						tmpDir.mkdirs();
					User.LoginInfo loginInfo = application.getUser_2().getLoginInfo();
					// The file name is keyed on garden ID and user ID. For example, garden 12 and
					// user 345 give video_upload_list_12_345, so only the current user's list is
					// deleted.
					String userId = loginInfo.getGardenID() + "_" +  loginInfo.getUserid();
					String fname = "video_upload_list_" + userId;
					File file = new File(tmpDir, fname);
					if(file.exists())
						file.delete();
					
					// 清除本地记录的缓存列表
					ArrayList<UploadVideoListData.VideoUploadData> tmpVideoUploadList = new ArrayList<UploadVideoListData.VideoUploadData>();
					tmpVideoUploadList.clear();
					application.setUploadList(tmpVideoUploadList);
					
					// The disk-cache clear runs only after the upload list is gone, so the emptied
					// list is what the application holds while it runs.
					new ClearDisCache(getActivity(), mClearCacheLayout).execute();
				}
			});
			ActionSheetDialog.startDialog(getActivity(), map, null);
			break;
		case R.id.check_update_layout:
			intent.setClass(getActivity(), CheckNewVersionFragmentActivity_.class);
			startActivity(intent);
			break;
		case R.id.exit_login_btn:
			ActionSheetDialog.stopDialog();
			Map<String, View.OnClickListener> changeMap = new TreeMap<String, View.OnClickListener>();
			changeMap.put("退出帐号", new  View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActionSheetDialog.stopDialog();
					// The name and password are written to the share_last_user preferences while
					// the login info still holds them, before the account is cleaned further down.
					SpUtil shareSpUtil = new SpUtil(getActivity(),
							"share_last_user");
					
					shareSpUtil.setValue("share_last_user_name", application.getUser_2().getLoginInfo().getUserName());
					shareSpUtil.setValue("share_last_user_pwd", application.getUser_2().getLoginInfo().getPwd());
					
					
					// The login screen also receives the same name and password as extras, plus
					// key_is_from_main set to true.
					Intent intent = new Intent(getActivity(), LoginActivity_.class);
					intent.putExtra("key_exit_username",application.getUser_2().getLoginInfo().getUserName());
					intent.putExtra("key_exit_pwd",application.getUser_2().getLoginInfo().getPwd());
					intent.putExtra("key_is_from_main",true);

					isSavaOutTime = false;
					MainActivity.isSavaOutTime = false;
					//退出登录之前将上传列表存起来
					application.saveUploadList();
					// 登出不能再上传后台的短视频
					ArrayList<UploadVideoListData.VideoUploadData> tmpVideoUploadList = new ArrayList<UploadVideoListData.VideoUploadData>();
					// This empty list replaces the in-memory one only after saveUploadList has
					// run; swapping the two steps would save an empty list.
					application.setUploadList(tmpVideoUploadList);
					
					// The session is torn down on the application: the main screen is finished,
					// the token is blanked, the garden list is dropped and the account is cleaned.
					application.finishMain();
					application.setToken("");
					application.setChildGardenListData(null);
					application.cleanAccount();
					
					//退出登录时推送别名，重置
					rushIush();
					new AliPushUtil().unbindAccount();
					
					
					// The login screen is started first, and then the hosting activity is finished
					// so back does not return to settings.
					startActivity(intent);
					getActivity().finish();
				}
			});
			ActionSheetDialog.startDialog(getActivity(), changeMap, null);
			break;
		default:
			break;
		}
	}
	
	// 重置极光推送的别名和标签
	public  void rushIush() {

		// The push alias and tags are replaced with fixed values, and the result is reported to
		// this fragment's gotResult.
		Set<String> tags = new HashSet<String>();
		String tag_userId= "gynyjy";
		String tag_childId = "cynyjy";

		tags.add(tag_userId);
		tags.add(tag_childId);
		String alias ="uynyjy";
		JPushInterface.setAliasAndTags(getActivity().getApplicationContext(), alias, tags, this);

}

/**
 * The outcome of the alias and tag reset is ignored.
 */
@Override
public void gotResult(int code, String arg1, Set<String> arg2) {
	
}
	
	
	
}
