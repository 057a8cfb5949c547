/*
 * Hosts the signed-in user's four-tab main screen and ties several background jobs to its
 * lifecycle. onCreate registers the JPush alias and tags, fetches the user's module permissions
 * when none are cached, starts a version check, registers a chat-refresh broadcast receiver,
 * reloads the saved video-upload queue into the application's shared list and fetches the upload
 * time limit. afterViews then builds the tab pager. Photo choices go through action-sheet dialogs
 * into onActivityResult, which sends the picked image to the upload screen for the album held in
 * albumPhoto or footAlbumPhoto. onDestroy records the exit time, stops the refresh service,
 * cancels running uploads and writes the queue back to the same per-user file.
 */
package net.dalravo.mobile.ui.protal;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.adapter.FragmentAdapter;
import net.dalravo.mobile.alipush.AliPushUtil;
import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.api.Jacksons.JsonException;
import net.dalravo.mobile.autoupdate.AppUpdate;
import net.dalravo.mobile.autoupdate.AppUpdateService;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.autoupdate.internal.SimpleJSONParser;
import net.dalravo.mobile.change.listener.MyOnPageChangeListener;
import net.dalravo.mobile.jpush.JpushContent;
import net.dalravo.mobile.recipe.RecipeEditPageActivity;
import net.dalravo.mobile.service.RefreshInfoSrevice;
import net.dalravo.mobile.service.RefreshInfoSrevice_;
import net.dalravo.mobile.service.WebServer;
import net.dalravo.mobile.shortcutbadger.ShortcutBadgeException;
import net.dalravo.mobile.shortcutbadger.ShortcutBadger;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.AlbumPhotoData;
import net.dalravo.mobile.ui.bean.PersonModeInfo;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.mobile.ui.bean.UserAlbumData;
import net.dalravo.mobile.ui.parenting.Parenting;
import net.dalravo.mobile.uploadvideo.UploadVideoListData;
import net.dalravo.mobile.uploadvideo.UploadVideoListData.VideoUploadData;
import net.dalravo.mobile.uploadvideo.UploadVideoListData.VideoUploadJsonData;
import net.dalravo.mobile.uploadvideo.UploadVideoListFragment.UploadVideo;
import net.dalravo.mobile.utils.CameraUtil;
import net.dalravo.mobile.utils.Constance;
import net.dalravo.mobile.utils.ExampleUtil;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SpUtil;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.ActionSheetDialog;
import net.dalravo.umeng.UmengAnalytics;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.main_activity)
public class MainActivity extends FragmentActivity implements OnClickListener, TagAliasCallback {

	/**
	 * Broadcast action that MessageReceiver is registered for in onCreate; any broadcast with this
	 * action makes the chat tab reload its messages.
	 */
	public static final String Action_Message = "net.dalravo.mobile.service.message";
	public static Context mContext;

	@Bean
	public MyServiceProvider serviceProvider;
	@App
	public MyApplication application;

	public boolean saveis = false;
	@ViewById(R.id.tab_home)
	protected TextView mTabHomeBtn;
	@ViewById(R.id.tab_parenting)
	protected TextView mTabParentingBtn;
	@ViewById(R.id.tab_message)
	protected TextView mTabMessageBtn;
	@ViewById(R.id.tab_myself)
	protected TextView mTabMyselfBtn;

	@ViewById(R.id.tab_home_new)
	protected ImageView mTabHomeIv;
	@ViewById(R.id.tab_parenting_new)
	protected ImageView mTabParentingIv;
	@ViewById(R.id.tab_message_new)
	protected ImageView mTabMessageIv;
	@ViewById(R.id.tab_myself_new)
	protected ImageView mTabMyselfIv;

	/**
	 * Clickable tab containers; onClick maps each of their ids to a pager page from 0 to 3.
	 */
	@ViewById(R.id.tab_home_linela)
	protected LinearLayout mTabHomeLinela;
	@ViewById(R.id.tab_parenting_linela)
	protected LinearLayout mTabParentingLinela;
	@ViewById(R.id.tab_message_linela)
	protected LinearLayout mTabMessageLinela;
	@ViewById(R.id.tab_myself_linela)
	protected LinearLayout mTabMyselfLinela;

	/**
	 * Indicator under the selected tab; initTabSelectedLine sets its width to one tab's width.
	 */
	@ViewById(R.id.tab_selected_line)
	protected ImageView mTabSelectedLine;

	@ViewById(R.id.view_pager)
	protected ViewPager mViewPager;

	/**
	 * Width of one tab in pixels, screen width divided by 4; for a 1080-pixel-wide screen it is
	 * 270. It is handed to the page change listener as a value, so it must be set before
	 * initViewPager runs.
	 */
	private int mOffset = 0;
	private int mCurrIndex = 0;

	/**
	 * Pager pages in display order: home, parenting, chat, myself. MessageReceiver reads index 2
	 * as the chat tab, so this order must stay in step with it and with onClick.
	 */
	private ArrayList<android.support.v4.app.Fragment> mFragments = new ArrayList<android.support.v4.app.Fragment>();
	private FragmentAdapter mFragmentAdapter;

	private MessageReceiver mMessageReceiver = null;
	private Intent mRefreshIntent = null;

	private TabChat_ mTabChat = null;
	private TabHome mTabHome = null;
	private TabContact_ mTabContact = null;
	private Parenting pageSubjectFragment_ = null;
	private TabMySelf_ mTabMyself = null;
	private AppUpdate appUpdate;

	/**
	 * Static, so it outlives this instance within the process; while true, onDestroy stores the
	 * exit time, and the logout path in MyHandler sets it to false to skip that.
	 */
	public static boolean isSavaOutTime = true;
	/**
	 * Set from the Contact_message result so other code can see whether the chat list needs a
	 * reload.
	 */
	public static boolean mIsChatRefresh = false;
	public static boolean isFirstInTabHome = false;
	public static boolean isFirstInTabContact = false;
	/**
	 * Kind passed to the last showActionSheetDialog call; the Take_Photo result uses 1 to mean a
	 * recipe upload and any other value to mean an upload into albumPhoto.
	 */
	private int mUploadRecipeOrPhotoAlbum;

	/**
	 * Request codes that bring camera and album-picker results back to onActivityResult; the two
	 * album codes are public so other screens can start the pickers with them.
	 */
	private static final int Take_Photo = 10011, Take_Photo_Foot = 10014;
	public static final int Album_Req_Code = 10009, Album_Req_FootAlbum_Code = 10013;
	public static final int Contact_message = 10012;
	/**
	 * Album picked through Album_Req_Code; both the kind-2 dialog and the Take_Photo result read
	 * its ID, so it must be set before either runs.
	 */
	private UserAlbumData.UserAlbum albumPhoto;
	public AlbumPhotoData.AlbumPhoto footAlbumPhoto;

	private static final String UmengPage = "主界面： MainActivity";
	/**
	 * True during the two-second window after a first back press; a second press inside it exits.
	 */
	private boolean isExit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		if (mFragmentAdapter != null) {
			mFragmentAdapter = null;
		}
		mContext = this;

		// Gives the application a reference to this activity.
		application.setmMainactivity(this);
		// Reads the login info, so the user must already be logged in when this activity is
		// created.
		initPush();

		//获取用户权限
		if(application.getPersonModeInfo()==null){
			// The request is asynchronous, so the permissions are still unset when onCreate
			// returns; they are stored only once the response arrives.
			GetPersonAppModeList(application.getUser_2().getLoginInfo().getUserid(),application.getUser_2().getLoginInfo().getGardenID());
		}
		// A network type of 0 counts as no connection here; it only shows a toast and setup
		// carries on.
		if (NetworkUtil.getNetworkType(this) == 0) {
			ToastUtil.showMessage(this, getResources().getString(R.string.network_err));
		}
		// ******************aliPush************
		new AliPushUtil().bindAccount(application.getUser_2().getLoginInfo().getUserid() + "");
		// ******************Update************
		SpUtil shareUtil = new SpUtil(this, "update");
		boolean isUpdate = false;
		if (!isUpdate) {
			PackageManager pm = getPackageManager();
			PackageInfo pinfo;
			try {
				// The installed version name goes into the query so that the server can compare it
				// with the latest one.
				pinfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
				appUpdate = AppUpdateService.getAppUpdate(this);
				appUpdate.checkLatestVersion("http://api.school-app.example/photo.asmx/GetAppVersion?appid=216&version="
						+ pinfo.versionName, new SimpleJSONParser());
			} catch (PackageManager.NameNotFoundException e) {
			}
			// Written right after the check starts, even if the package lookup threw.
			shareUtil.setValue("is_updated", true);// 已经更新过
		}

		// appUpdate is still null when the package lookup failed; fetching it here gives
		// callOnResume and onDestroy's callOnPause an instance.
		if (appUpdate == null) {
			appUpdate = AppUpdateService.getAppUpdate(MainActivity.this);
		}
		appUpdate.callOnResume();
		
		// Registered here and unregistered in onDestroy, so the pair covers the whole life of the
		// activity.
		mMessageReceiver = new MessageReceiver();
		registerReceiver(mMessageReceiver, new IntentFilter(Action_Message));
		WebServer.initWebServer(this);
		
		
		// Appends the saved entries to the application's upload list; getUploadTime then fetches
		// the upload time limit in the background.
		readVideoListFile();
		getUploadTime();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@AfterViews
	public void afterViews() {
		mTabHomeIv.setImageResource(R.drawable.home_press);
		mTabHomeBtn.setTextColor(getResources().getColor(R.color.tab_title_text));
		
		// The line width has to come before initViewPager, because the page change listener gets
		// mOffset as a value; in the other order it would receive 0.
		initTabSelectedLine();
		initTabButton();
		initViewPager();
	}

	protected void onResume() {
		super.onResume();
		// The flag is set before the service starts, and onDestroy clears it again.
		RefreshInfoSrevice.mIsContinueRefresh = true;
		mRefreshIntent = new Intent(this, RefreshInfoSrevice_.class);
		startService(mRefreshIntent);

		// Opening the screen counts as reading the pending push messages, so the counter goes back
		// to 0.
		JpushContent.MESSAGECOUNT = 0;
		UmengAnalytics.onPageStart(UmengPage);
		// When the app was reached from a push notification that targets the main screen, the home
		// tab is shown.
		if (JpushContent.JPUSH_TO_MAIN) {
			mViewPager.setCurrentItem(0);
		}
	}

	private void initTabSelectedLine() {
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		mOffset = screenWidth / 4;
		android.view.ViewGroup.LayoutParams params = mTabSelectedLine.getLayoutParams();
		params.width = mOffset;
	}

	private void initTabButton() {
		mTabHomeLinela.setOnClickListener(this);
		mTabParentingLinela.setOnClickListener(this);
		mTabMessageLinela.setOnClickListener(this);
		mTabMyselfLinela.setOnClickListener(this);
	}

	private void initViewPager() {
		// Each of the four tab fragments is created anew whenever the views are built.
		mTabChat = new TabChat_();
		mTabHome = new TabHome();
		pageSubjectFragment_ = new Parenting();
		mTabContact = new TabContact_();
		mTabMyself = new TabMySelf_();
		mFragments.add(mTabHome);
		mFragments.add(pageSubjectFragment_);
		mFragments.add(mTabChat);
		mFragments.add(mTabMyself);

		mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragments, this);
		mViewPager.setAdapter(mFragmentAdapter);
		mViewPager.setCurrentItem(0);
		// A limit of 3 keeps all the other three pages alive next to the current one, so switching
		// tabs does not recreate them.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener(mTabHomeBtn, mTabParentingBtn, mTabMessageBtn,
				mTabMyselfBtn, mTabHomeIv, mTabParentingIv, mTabMessageIv, mTabMyselfIv, mOffset, mFragments,
				mCurrIndex, mTabSelectedLine, this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_home_linela:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.tab_parenting_linela:
			mViewPager.setCurrentItem(1);
			break;
		case R.id.tab_message_linela:
			mViewPager.setCurrentItem(2);
			break;
		case R.id.tab_myself_linela:
			mViewPager.setCurrentItem(3);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Resets the push counter and shows 0 on the launcher icon badge; a launcher that cannot
		// show badges throws, and that is ignored.
		JpushContent.MESSAGECOUNT = 0;
		try {
			ShortcutBadger.setBadge(MainActivity.this, JpushContent.MESSAGECOUNT);
		} catch (ShortcutBadgeException e) {
		}
	}

	@Override
	protected void onDestroy() {
		// Relies on onCreate having set appUpdate.
		appUpdate.callOnPause();
		if (isSavaOutTime) {
			Date date = new Date();
			// The exit time goes under a general key and, when a user is logged in, also under
			// that user's id, so each account keeps its own last exit time.
			String lastExitTime = Constance.DateFormat1.format(date);
			SpUtil spUtil = new SpUtil(MainActivity.this, "exit_info");
			spUtil.setValue("last_exit_time", lastExitTime);

			if (application.getUser_2() != null && application.getUser_2().getLoginInfo() != null) {
				spUtil.setValue(application.getUser_2().getLoginInfo().getUserid() + "", lastExitTime);
			}
		}

		// stopService needs only the component to match, so a new intent for the same service
		// stops it when none was kept.
		if (mRefreshIntent != null) {
			stopService(mRefreshIntent);
		} else {
			mRefreshIntent = new Intent(this, RefreshInfoSrevice_.class);
			stopService(mRefreshIntent);
		}

		if (mMessageReceiver != null) {
			unregisterReceiver(mMessageReceiver);
		} else {
			unregisterReceiver(new MessageReceiver());
		}

		// Tells the refresh service to stop refreshing, the reverse of onResume.
		RefreshInfoSrevice.mIsContinueRefresh = false;
		// 保存并停止上传视频
		if (application.getUser_2().LoginInfo != null) {
			saveUploadList();
			ArrayList<VideoUploadData> uploadList = new ArrayList<VideoUploadData>();
			application.setUploadList(uploadList);
		}
		super.onDestroy();
	}

	/**
	 * kind 1 starts a recipe upload and kind 2 an upload into albumPhoto. The kind is stored so
	 * the camera result, which arrives later, can tell the two apart.
	 */
	private void showActionSheetDialog(final int kind) {
		mUploadRecipeOrPhotoAlbum = kind;
		ActionSheetDialog.stopDialog();
		Map<String, OnClickListener> map = new TreeMap<String, OnClickListener>();

		map.put(getString(R.string.user_take_photos), new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionSheetDialog.stopDialog();
				// The result comes back to onActivityResult under Take_Photo.
				CameraUtil.takePhoto(MainActivity.this, Utils.Camera_Footprint, CameraUtil.genFileName(), Take_Photo);
			}
		});

		map.put(getString(R.string.personal_album_photo), new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionSheetDialog.stopDialog();

				Intent intent = new Intent();
				intent.setClass(MainActivity.this, PhotoAlbumFragmentActivity_.class);

				Bundle bd = new Bundle();
				bd.putInt("key_muiti_upload", 3);
				if (kind == 1) {
					bd.putInt("key_recipe_or_phtoto_album", 1);
				} else if (kind == 2) {
					// Only valid after Album_Req_Code has stored albumPhoto, which is the only
					// path that calls this with kind 2.
					bd.putInt("key_album_photo_id", albumPhoto.ID);
				}
				intent.putExtras(bd);
				startActivity(intent);
			}
		});

		ActionSheetDialog.startDialog(this, map, null);
	}

	
	/**
	 * Same two choices as showActionSheetDialog, but for footAlbumPhoto. It reads that album's
	 * AlbumID instead of ID, and the camera result comes back as Take_Photo_Foot.
	 */
	private void showFootActionSheetDialog() {
		ActionSheetDialog.stopDialog();
		Map<String, OnClickListener> map = new TreeMap<String, OnClickListener>();

		map.put(getString(R.string.user_take_photos), new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionSheetDialog.stopDialog();
				CameraUtil.takePhoto(MainActivity.this, Utils.Camera_Footprint, CameraUtil.genFileName(), Take_Photo_Foot);
			}
		});

		map.put(getString(R.string.personal_album_photo), new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionSheetDialog.stopDialog();

				Intent intent = new Intent();
				intent.setClass(MainActivity.this, PhotoAlbumFragmentActivity_.class);

				Bundle bd = new Bundle();
				bd.putInt("key_muiti_upload", 3);
				bd.putInt("key_album_photo_id", footAlbumPhoto.AlbumID);
				intent.putExtras(bd);
				startActivity(intent);
			}
		});

		ActionSheetDialog.startDialog(this, map, null);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Album picks store the chosen album and open the matching action sheet. Camera results
		// send the photo's single path to the upload screen. The contact result updates
		// mIsChatRefresh.
		switch (requestCode) {
		case Album_Req_Code:
			// A cancelled picker returns no extras; it is ignored and no dialog is shown.
			if (data == null || data.getExtras() == null) {
				break;
			}
			albumPhoto = (UserAlbumData.UserAlbum) data.getExtras().getSerializable("data");
			if (albumPhoto != null) {
				ActionSheetDialog.stopDialog();
				showActionSheetDialog(2);
			}
			break;
		case MainActivity.Album_Req_FootAlbum_Code:
			if (data == null || data.getExtras() == null) {
				break;
			}
			footAlbumPhoto = (AlbumPhotoData.AlbumPhoto) data.getExtras().getSerializable("data");
			if (footAlbumPhoto != null) {
				ActionSheetDialog.stopDialog();
				showFootActionSheetDialog();
			}
			break;
		case Take_Photo_Foot:
			if (resultCode == Activity.RESULT_OK) {
				String filePath = CameraUtil.getResultPhotoPath(MainActivity.this, data, Utils.Camera_Footprint);

				Intent upLoadIntent = new Intent();
				upLoadIntent.setClass(MainActivity.this, UploadPictureActivity_.class);

				Bundle bd = new Bundle();
				bd.putInt("key_upload_kind", 1);
				bd.putInt("key_muiti_upload", 3);
				// Uses the footprint album chosen earlier, which showFootActionSheetDialog needed
				// before it could launch the camera.
				bd.putInt("key_album_photo_id", footAlbumPhoto.AlbumID);

				ArrayList<String> photoPath = new ArrayList<String>();
				photoPath.add(filePath);

				bd.putStringArrayList("upload_photos_url_list", photoPath);
				upLoadIntent.putExtras(bd);

				startActivity(upLoadIntent);
			}
			break;

		case Take_Photo:
			if (resultCode == Activity.RESULT_OK) {
				String filePath = CameraUtil.getResultPhotoPath(MainActivity.this, data, Utils.CameraSavePath);
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, UploadPictureActivity_.class);
				Bundle bd = new Bundle();
				bd.putInt("key_upload_kind", 1);
				bd.putInt("key_muiti_upload", 3);

				ArrayList<String> photoPath = new ArrayList<String>();
				photoPath.add(filePath);
				// Same split as in showActionSheetDialog: 1 tags the upload as a recipe, and any
				// other kind sends it to albumPhoto's album.
				if (mUploadRecipeOrPhotoAlbum == 1) {
					bd.putInt("key_recipe_or_phtoto_album", 1);
				} else {
					bd.putInt("key_album_photo_id", albumPhoto.ID);
				}

				bd.putStringArrayList("upload_photos_url_list", photoPath);
				intent.putExtras(bd);
				startActivity(intent);
			}
			break;

		case Contact_message:
			// Only a successful result that carries data changes the flag; otherwise it keeps its
			// old value.
			if (resultCode == Activity.RESULT_OK && data != null) {
				boolean isChatRefresh = data.getBooleanExtra("is_chat_refresh", false);
				mIsChatRefresh = isChatRefresh;
				LogHelper.i(TAG, "MainActivity.isChatRefresh:" + isChatRefresh);
			}

			break;
		default:
			break;
		}
	}

	private class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Relies on initViewPager having filled mFragments, with the chat fragment at index 2.
			TabChat mTabChat = (TabChat) MainActivity.this.mFragments.get(2);
			if (mTabChat != null) {
				mTabChat.refreshMessage();
			}
		}
	}

	/**
	 * Sets the JPush alias to "u" plus the user id, and sets tags built from garden, class, grade
	 * and department combined with a job code. The job code is 2 by default, 8 for school or
	 * teacher-leader accounts and 4 for teacher or healthcare accounts. For garden "12", class "5"
	 * and job 4 the tags include "g12", "g12_j4", "c5", "j4" and "c5_j4". A tag that fails the
	 * validity check is left out without notice.
	 */
	private void initPush() {
		String alias = "u" + String.valueOf(application.getUser_2().getLoginInfo().getUserid());
		Set<String> tags = new HashSet<String>();

		String gid = application.getUser_2().getLoginInfo().getGardenID();
		String classid = application.getUser_2().getLoginInfo().getClassID();
		String gradeid = application.getUser_2().getLoginInfo().getGradeid();
		int departmentid = application.getUser_2().getLoginInfo().getDepartmentID();
		int job = 2;// 默认是家长Role.PARENT
		if (Role.SCHOOL.equals(application.getAccountRole()) || Role.TEACHER_LEADER.equals(application.getAccountRole())) {// Role.SCHOOL
			job = 8;
		} else if (Role.TEACHER.equals(application.getAccountRole()) || Role.HEALTHCARE.equals(application.getAccountRole())) { // Role.TEACHER
			job = 4;
		}

		String tag_garden = "g" + gid;
		String tag_garden_job = "g" + gid + "_j" + job;
		String tag_class = "c" + classid;
		String tag_job = "j" + job;
		String tag_class_job = "c" + classid + "_j" + job;
		String tag_gid_gradeid_job = "g" + gid + "_gr" + gradeid + "_j" + job;
		String tag_gid_department = "g" + gid + "_d" + departmentid;

		if (ExampleUtil.isValidTagAndAlias(tag_garden)) {
			tags.add(tag_garden);
		}
		if (ExampleUtil.isValidTagAndAlias(tag_garden_job)) {
			tags.add(tag_garden_job);
		}
		if (ExampleUtil.isValidTagAndAlias(tag_class)) {
			tags.add(tag_class);
		}
		if (ExampleUtil.isValidTagAndAlias(tag_job)) {
			tags.add(tag_job);
		}
		if (ExampleUtil.isValidTagAndAlias(tag_class_job)) {
			tags.add(tag_class_job);
		}
		if (ExampleUtil.isValidTagAndAlias(tag_gid_gradeid_job)) {
			tags.add(tag_gid_gradeid_job);
		}
		if (ExampleUtil.isValidTagAndAlias(tag_gid_department)) {
			tags.add(tag_gid_department);
		}
		if (!TextUtils.isEmpty(alias)) {
			// 别名需先做合法性校验
			if (ExampleUtil.isValidTagAndAlias(alias)) {
				// An empty tag set is passed as null, and only the alias is sent with it.
				if (tags.size() == 0) {
					JPushInterface.setAliasAndTags(getApplicationContext(), alias, null, this);
				} else if (tags.size() > 0) {
					JPushInterface.setAliasAndTags(getApplicationContext(), alias, tags, this);
				}

			}
		}
	}

	/**
	 * Replaces the alias and tags set by initPush with fixed values. The logout branch of
	 * MyHandler calls it, so the device no longer gets pushes aimed at the previous user.
	 */
	private void rushIush() {
		Set<String> tags = new HashSet<String>();
		String gid = "ynyjy";
		String classid = "ynyjy";

		String tag_garden = "g" + gid;
		String tag_class = "c" + classid;

		tags.add(tag_garden);
		tags.add(tag_class);

		String alias = "uynyjy";

		JPushInterface.setAliasAndTags(getApplicationContext(), alias, tags, this);
	}

	@Override
	public void gotResult(int code, String alias, Set<String> tags) {
		String logs;
		switch (code) {
		case 0:
			logs = "Set tag and alias success";
			logs += ", alias = " + alias;
			logs += "; tags = " + tags;
			LogHelper.e(TAG, "logs: " + logs);
			break;
		default:
			break;
		}
	}

	/**
	 * Posts the user id and, when the reply has ErrorCode 0, stores commonreturn.intvalue as the
	 * application's upload time limit. A failed request, a non-zero code or bad JSON leaves the
	 * limit as it was.
	 */
	public void getUploadTime() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("personid", application.getUser_2().getLoginInfo().getUserid() + ""));
		HttpUtils_2 httputils = new HttpUtils_2();
		RequestParams param = new RequestParams();

		param.addBodyParameter(list);
		String url = "http://api.school-app.example/photo.asmx/GetVideoRecordTime";

		httputils.send(HttpRequest.HttpMethod.POST, url, param, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject ob = new JSONObject(arg0.result);
					if (ob.getInt("ErrorCode") == 0) {
						JSONObject tempString = ob.getJSONObject("commonreturn");
						application.setUploadLimitTime(tempString.getInt("intvalue"));

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		});
	}
	
	
	/**
	 * Set in saveUploadList to the application's list before each save.
	 */
	ArrayList<VideoUploadData> uploadList = new ArrayList<VideoUploadData>();

	Jacksons jacksons = new Jacksons();
	/**
	 * Cleared and rebuilt on every save; readVideoListFile uses a local list of the same name
	 * instead.
	 */
	ArrayList<VideoUploadJsonData> jsonList = new ArrayList<VideoUploadJsonData>();

	/**
	 * The queue file is named after garden and user, so garden "12" and user 34 read
	 * "video_upload_list_12_34". On first run an empty file is created and nothing is loaded.
	 */
	private void readVideoListFile() {

		File mVideoListDir = new File(Utils.VideoListPath);
		if (!mVideoListDir.exists()) {
			mVideoListDir.mkdirs();
		}

		User.LoginInfo login = application.getUser_2().getLoginInfo();
		if (login != null) {

			String videoListFileName = "video_upload_list_" + login.getGardenID() + "_" + login.getUserid();

			File videoListFile = new File(mVideoListDir, videoListFileName);
			if (!videoListFile.exists()) {
				try {
					videoListFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				String mVideoListFilePath = videoListFile.getAbsolutePath();

				String contentString = null;
				try {
					FileInputStream fis = new FileInputStream(mVideoListFilePath);
					int length = fis.available();
					byte[] buffer = new byte[length];
					fis.read(buffer);
					contentString = new String(buffer, "UTF-8");
					fis.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// Stays empty when the content cannot be parsed, and then no entries are added.
				ArrayList<UploadVideoListData.VideoUploadJsonData> jsonList = new ArrayList<UploadVideoListData.VideoUploadJsonData>();
				try {
					UploadVideoListData data = jacksons.getObjectFromString(contentString, UploadVideoListData.class);

					if (data != null) {
						jsonList = data.getLists();
					}

				} catch (JsonException e) {

					e.printStackTrace();
				}
				for (int i = 0; i < jsonList.size(); i++) {
					VideoUploadData data = new VideoUploadData();
					
					data.setObjectKey(jsonList.get(i).getObjectKey());
					data.setVideoContent(jsonList.get(i).getVideoContent());
					data.setVideoPath(jsonList.get(i).getVideoPath());
					data.setVideoTitle(jsonList.get(i).getVideoTitle());
					data.setVideoUrl(jsonList.get(i).getVideoUrl());
					data.setThumbPath(jsonList.get(i).getThumbPath());
					data.setThumbTitle(jsonList.get(i).getThumbTitle());
					data.setThumbUrl(jsonList.get(i).getThumbUrl());
					data.setProgress(jsonList.get(i).getProgress());
					data.setStatus(jsonList.get(i).getStatus());
					data.setIdlist(jsonList.get(i).getIdlist());
					data.setTopicID(jsonList.get(i).getTopicID());
					data.setAideoUrl(jsonList.get(i).getAideoUrl());
					data.setAideoPath(jsonList.get(i).getAideopath());
					data.setTime(jsonList.get(i).getTime());
					// Upload task handles do not outlive the process, so every restored entry
					// starts without one.
					data.setUpload(null);
					// Entries are appended, so anything already in the application's list stays in
					// place.
					application.getUploadList().add(data);

				}
			}

		}

	}

	public ArrayList<VideoUploadData> getUploadList() {
		return uploadList;
	}

	public void setUploadList(ArrayList<VideoUploadData> uploadList) {
		this.uploadList = uploadList;
	}
	/**
	 * Any entry whose status is not 103 has its running task cancelled and is set to 102 before it
	 * is written. Each entry is then copied into a JSON record, and the whole list replaces the
	 * contents of the per-user file that readVideoListFile loads.
	 */
	public void saveUploadList(){
		jsonList.clear();
		uploadList = application.getUploadList();
		for (int i = 0; i < uploadList.size(); i++) {
			if ((uploadList.get(i).getStatus()) != 103) {
				UploadVideo upload = uploadList.get(i).getUpload();
				if (upload != null && upload.getTaskHandler() != null) {
					upload.getTaskHandler().cancel();
				}
				uploadList.get(i).setStatus(102);
			}
			VideoUploadJsonData data = new VideoUploadJsonData(uploadList.get(i).getObjectKey(),
					uploadList.get(i).getVideoContent(), uploadList.get(i).getVideoPath(), uploadList.get(i).getVideoTitle(),
					uploadList.get(i).getVideoUrl(), uploadList.get(i).getThumbPath(), uploadList.get(i).getThumbTitle(),
					uploadList.get(i).getThumbUrl(), uploadList.get(i).getProgress(), uploadList.get(i).getStatus(),
					uploadList.get(i).getAideoUrl(), uploadList.get(i).getIdlist(), uploadList.get(i).getTopicID(),uploadList.get(i).getAideoPath(),uploadList.get(i).getTime());
			jsonList.add(data);

		}

		File mVideoListDir = new File(Utils.VideoListPath);
		if (!mVideoListDir.exists()) {
			mVideoListDir.mkdirs();
		}

		// LoginInfo must be non-null here; onDestroy checks this before calling.
		User.LoginInfo login = application.getUser_2().LoginInfo;

		String videoListFileName = "video_upload_list_" + login.getGardenID() + "_" + login.getUserid();
		File videoListFile = new File(mVideoListDir, videoListFileName);
		if (!videoListFile.exists()) {
			try {
				videoListFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		String mVideoListFilePath = videoListFile.getAbsolutePath();

		UploadVideoListData data = new UploadVideoListData();
		data.setLists(jsonList);
		data.setTotalcount(jsonList.size());
		// When serialisation fails the string stays empty, so the file is cut to zero bytes and
		// the next load restores nothing.
		String contentString = "";
		try {
			contentString = jacksons.readAsString(data);
		} catch (JsonException e) {
			
			e.printStackTrace();
		}
		try {
			FileOutputStream fos = new FileOutputStream(mVideoListFilePath);
			byte[] bytes = contentString.getBytes();
			fos.write(bytes);
			fos.close();
		} catch (Exception e) {
			
			e.printStackTrace();
		}

	
	}
	@Override
	public void onPause() {
		super.onPause();
		// Ends the page tracking that onResume started.
		UmengAnalytics.onPageEnd(UmengPage);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean temp = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (!isExit) {
				isExit = true;
				Toast.makeText(getApplication(), "再按一次，退出应用", Toast.LENGTH_SHORT).show();
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						MainActivity.this.isExit = false;
					}
				}, 2000);
			} else {
				if (application!=null) {
					// Calls the application's save, not this class's saveUploadList.
					application.saveUploadList();
				}
				finish();
				temp = super.onKeyDown(keyCode, event);
			}
		} else {
			temp = super.onKeyDown(keyCode, event);
		}
		return temp;
	}

	private static final String TAG = "MainActivity ";

	/**
	 * Message 1001 logs out: it stores the current name and password, opens the login screen with
	 * them, turns off exit-time saving, clears token and account, resets the push tags and
	 * finishes. Message 1002 opens the recipe editor with request code 10001.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1001:
				SpUtil spUtil = new SpUtil(MainActivity.this, "share_last_user");
				spUtil.setValue("share_last_user_name", application.getUser_2().getLoginInfo().getUserName());
				spUtil.setValue("share_last_user_pwd", application.getUser_2().getLoginInfo().getPwd());

				Intent intent = new Intent();
				intent.setClass(MainActivity.this, LoginActivity_.class);
				intent.putExtra("key_exit_username", application.getUser_2().getLoginInfo().getUserName());
				intent.putExtra("key_exit_pwd", application.getUser_2().getLoginInfo().getPwd());
				intent.putExtra("key_is_from_main", true);
				isSavaOutTime = false;
				startActivity(intent);
				application.setToken("");
				application.setChildGardenListData(null);
				application.cleanAccount();
				rushIush();
				finish();
				break;
			case 1002:
				Intent intent1 = new Intent();
				intent1.setClass(MainActivity.this, RecipeEditPageActivity.class);
				startActivityForResult(intent1, 10001);
				break;
			}
		}
	};

	/**
	 * Built when the activity is constructed on the main thread, so its messages run on that
	 * thread.
	 */
	private MyHandler mHandler = new MyHandler();
	
	/**
	 * Posts the person and garden ids to the base URL plus "GetPersonAppModeList". A non-empty
	 * reply is parsed with Gson into PersonModeInfo and cached on the application. An empty reply
	 * leaves the cache null, so the next onCreate asks again.
	 */
	public void GetPersonAppModeList(int PersonId,String uGardenId){
		String path = new StringBuilder(Constants.Http.URL_BASE).append("GetPersonAppModeList").toString();
		HttpUtils_2 httpUtils = new HttpUtils_2();
		RequestParams params = new RequestParams();
		try {
			params.addBodyParameter("PersonId",PersonId+"");
			params.addBodyParameter("uGardenId", uGardenId);
		} catch (Exception e) {
		}
		
		httpUtils.send(HttpRequest.HttpMethod.POST, path, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if(MainActivity.this!=null)
					Toast.makeText(MainActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if (!TextUtils.isEmpty(arg0.result)) {
					Gson g = new Gson();
					PersonModeInfo bean = g.fromJson(arg0.result, PersonModeInfo.class);
					application.setPersonModeInfo(bean);
				}
			}
		});
	}

}
