/*
 * Shows a profile screen, either for the signed-in account or for a contact passed in the fragment
 * arguments, and lets the user replace their own avatar or a linked parent's avatar. init picks
 * which of the two to show; for student profiles the GetParentInfo task fetches the parent list
 * and inflates one row per parent into contactLy. Tapping an avatar stores userId, mobile, type
 * and indexImageView in fields. onActivityResult then reads those fields as the photo moves from
 * gallery (request 0) or camera (request 1) to startPhotoZoom's crop (request 2) to the
 * updateAvatar upload. Because these fields must survive the round trip through other activities,
 * onSaveInstanceState stores them and onCreate restores them.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.IntegralUtil;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.ContactInfoParcelable;
import net.dalravo.mobile.ui.bean.ParentListData;
import net.dalravo.mobile.ui.bean.PointRuleBean;
import net.dalravo.mobile.ui.bean.ResultData;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.mobile.ui.protal.UpdateMobileFragmentActivity_;
import net.dalravo.mobile.utils.CameraUtil;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.PhotoGetPathUtil;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.ActionSheetDialog;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.DialogStyleTwo;
import net.dalravo.umeng.UmengAnalytics;

@EFragment(R.layout.my_profile)
public class MyProfileFragment extends BaseFragment implements OnClickListener {
	private static final String  TAG = "MyProfileFragment ";
	/**
	 * Passed to both onPageStart in onResume and onPageEnd in onPause, so the two analytics calls
	 * always use the same page name.
	 */
	private static final String PAGE_NAME = "个人信息： MyProfileFragment";

	@App
	public MyApplication application;
	@Bean
	public MyServiceProvider serviceProvider;
	@ViewById(R.id.pb_loading)
	protected ProgressBar mProgressBar;
	@ViewById(R.id.avatar)
	public ImageView avatar;
	@ViewById(R.id.contact_ly)
	public LinearLayout contactLy;

	@ViewById(R.id.mycontact_nocontent_linela)
	protected LinearLayout mNoContentRefreshLayout;
	@ViewById(R.id.mycontact_refresh_imageview)
	protected ImageView mNoContentRefrshImgeview;
	@ViewById(R.id.root)
	protected ScrollView mRoot;

	/**
	 * Decides how a gallery result is turned into a Uri and whether the crop intent asks for
	 * returned data.
	 */
	final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	/**
	 * Built once in onCreate and shared by every avatar load: the default avatar drawable while
	 * loading, on empty URI and on failure, corners rounded with radius 15, and caching in memory
	 * and on disc.
	 */
	DisplayImageOptions options;
	private IntegralUtil integralUtil;
	
	/**
	 * Id of the account whose avatar is uploaded; it comes from the login info for the own avatar
	 * and from a row's tag for a parent avatar.
	 */
	int userId;
	/**
	 * Besides the meaning noted here, type also selects the crop size in startPhotoZoom and
	 * decides whether updateAvatar writes the new logo into the stored login.
	 */
	public int type;//1，头像为家长 ,0，标识为自己
	/**
	 * Receives the new avatar after upload; it is not saved in onSaveInstanceState, so after
	 * recreation it is null and updateAvatar falls back to indexImageView.
	 */
	public ImageView tempImageView;
	/**
	 * 0 means the own avatar; a parent avatar sets it to its row index plus one, e.g. the second
	 * parent (i=1) gives 2 and the lookup uses child 1 of contactLy.
	 */
	private int indexImageView = 0;
	/**
	 * The crop writes its output to this path, and updateAvatar uploads the file at this same
	 * path.
	 */
	private String backupFile = Utils.Camera_Footprint_Temp + "temp.jpeg";
	/**
	 * Phone number sent with the upload; doTakePhoto and doPickPhotoFromGallery clear it for
	 * student accounts.
	 */
	String mobile;
	/**
	 * Set when an upload finishes but the target parent row cannot be found;
	 * GetParentInfo.onSuccess then applies avatarLogo once the rows are rebuilt.
	 */
	private boolean isRefresh = false;
	private String avatarLogo = "";
	

	/**
	 * Read by startPhotoZoom to choose the crop output size.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	
	@ViewById(R.id.mycontact_text)
	TextView myContactText;

	@ViewById(R.id.mycontact)
	LinearLayout myContactLy;
	/**
	 * Saved state is read after the arguments, so restored values win over the original contact
	 * argument.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.avatar) // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.avatar) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.avatar) // 设置图片加载/解码过程中错误时候显示的图片
		.displayer(new RoundedBitmapDisplayer(15))//是否设置为圆角，弧度为多少
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
		.build(); // 创建配置过得DisplayImageOption对象
		
		
		// A contact in the arguments switches the whole screen to viewing that contact instead of
		// the signed-in user.
		if(getArguments() != null){
			mContactInfoParcelable = getArguments().getParcelable("key_data_contact");
		}
		if (savedInstanceState != null) {
			 indexImageView = savedInstanceState.getInt("avatar_index");
			 userId = savedInstanceState.getInt("user_id");
			 type = savedInstanceState.getInt("type");
			 mContactInfoParcelable = savedInstanceState.getParcelable("data_contact");
		}
		
		
		// The login details are logged only when the screen shows the signed-in user's own
		// profile.
		if(mContactInfoParcelable==null){
			LogHelper.e(TAG, "personid: "
					+ application.getUser_2().getLoginInfo().getUserid()
					+ " classid:"
					+ application.getUser_2().getLoginInfo().getClassID()
					+ " className:"
					+ application.getUser_2().getLoginInfo().getClassName()
					+ " gardenId: "
					+ application.getUser_2().getLoginInfo().getGardenID()
					+ " gardenNum:"
					+ application.getUser_2().getLoginInfo().getGradenum()
					+ " userName:"
					+ application.getUser_2().getLoginInfo().getUserName()
					+ " gradeId: "
					+ application.getUser_2().getLoginInfo().getGradeid()
					+ " job: "
					+ application.getUser_2().getLoginInfo().getJob()
					+ " member: "
					+ application.getUser_2().getLoginInfo().getMemberid());
		}
		
		
		application = (MyApplication) getActivity().getApplication();
		// IntegralUtil is built from the application, so it is created only after the application
		// reference is set.
		integralUtil = new IntegralUtil(application);
	}

	@Override
	public void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(PAGE_NAME);
	}

	@Override
	public void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(PAGE_NAME);
	}

	/**
	 * The keys must match the ones onCreate reads back.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("avatar_index", indexImageView);
		outState.putInt("user_id", userId);
		outState.putInt("type", type);
		outState.putParcelable("data_contact", mContactInfoParcelable);

	}

	/**
	 * Runs after view injection and again from onActivityResult on request 10801, so it rebinds
	 * every view from the current state.
	 */
	@AfterViews
	public void init() {
		
		// The retry button shows the spinner and refetches parents for the same contact, or for
		// the signed-in user when the contact is null.
		mNoContentRefrshImgeview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showLoad();
				new GetParentInfo(mContactInfoParcelable).execute();
			}
		});
		
		if (mContactInfoParcelable != null) {
			ImageLoader.getInstance().displayImage(
					mContactInfoParcelable.getAvatarUrl(), avatar, options);
			// For the student position string, the field is relabelled and shows the contact name.
			// Otherwise, if a mobile number exists, it shows that number and a long press offers
			// to dial it.
			if (mContactInfoParcelable.getTPos().equals("学生")) {
				myContactText.setText("用户名");
				myContactTx.setText(mContactInfoParcelable.getContactName());
			}else if (!TextUtils.isEmpty(mContactInfoParcelable.getTMobile())) {
				myContactTx.setText(mContactInfoParcelable.getTMobile());
				myContextLayout.setOnLongClickListener(new OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						// The number is taken from the text view, checked with Utils.isMobileNO,
						// and only then offered in a yes/no dialog that starts ACTION_CALL.
						// Returning false leaves the long press unconsumed.
						final String telNumber = myContactTx.getText().toString().trim();
						if (!Utils.isMobileNO(telNumber)) {
							ToastFactory.showToast(getActivity(), "手机格式错误!");
						} else {
							net.dalravo.mobile.widget.DialogStyleTwo.Builder builder = new net.dalravo.mobile.widget.DialogStyleTwo.Builder(
									getActivity());
							builder.setMessage("是否拨打电话:" + telNumber);
							builder.setNegativeButton("否",
									new android.content.DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
							builder.setPositiveButton("是",
									new android.content.DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent intent = new Intent(
													Intent.ACTION_CALL,
													Uri.parse("tel:"
															+ telNumber));
											startActivity(intent);
											dialog.dismiss();
										}
									});
							builder.create().show();
						}
						return false;
					}
				});
			}
			// Only student contacts load a parent list, and only when NetworkUtil reports a
			// network type other than 0; otherwise the error view with the retry button is shown.
			if (mContactInfoParcelable.getTPos().equals("学生")) {
				if(NetworkUtil.getNetworkType(getActivity()) != 0){
					new GetParentInfo(mContactInfoParcelable).execute();
				}else{
					showNetWorkError();
				}
			}else{
				showContent();
			}
		} else {
			// Own profile: the avatar comes from the stored login logo.
			ImageLoader.getInstance().displayImage(
					application.getUser_2().getLoginInfo().getLogo(), avatar,
					options);
			String phone = application.getUser_2().getLoginInfo().phone;
			// Student accounts see their user name and get no click handler. Other roles see their
			// phone number and can tap the row to edit it.
			if (Role.STUDENT.equals(application.getAccountRole())) {
				myContactText.setText("当前帐号");
				myContactTx.setText(application.getUser_2().getLoginInfo().getUserName());
			}else{
				if (!TextUtils.isEmpty(phone)) {
					myContactTx.setText(phone);
				}
				myContactLy.setOnClickListener(this);	
			}
			Role role = application.getAccountRole();
			
			if (Role.STUDENT.equals(role)) {
				if(NetworkUtil.getNetworkType(getActivity()) != 0){
				  new GetParentInfo(null).execute();
				}else{
					showNetWorkError();
				}
			}else{
				showContent();
			}
			// Only the own profile makes the main avatar tappable; a viewed contact's avatar stays
			// read-only.
			avatar.setOnClickListener(this);
		}

	}
	
	/**
	 * showContent, showNetWorkError and showLoad each set the spinner, the error layout and the
	 * scroll view, and exactly one of the three is visible after each call.
	 */
	private void showContent() {
		progressBar.setVisibility(ProgressBar.GONE);
		mNoContentRefreshLayout.setVisibility(View.GONE);
		mRoot.setVisibility(View.VISIBLE);
	}

	private void showNetWorkError() {
		progressBar.setVisibility(ProgressBar.GONE);
		mNoContentRefreshLayout.setVisibility(View.VISIBLE);
		mRoot.setVisibility(View.GONE);
	}
	
	private void showLoad() {
		progressBar.setVisibility(ProgressBar.VISIBLE);
		mNoContentRefreshLayout.setVisibility(View.GONE);
		mRoot.setVisibility(View.GONE);
	}

	@ViewById(R.id.mycontactTx)
	TextView myContactTx;
	@ViewById(R.id.mycontactTx_layout)
	LinearLayout myContextLayout;

	/**
	 * Null means the own profile; both init and GetParentInfo branch on this.
	 */
	private ContactInfoParcelable mContactInfoParcelable = null;

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
		case R.id.avatar:
			// Photos and crops are written to external storage, so without mounted media only a
			// toast is shown.
			if (hasSdcard()) {
				mobile = application.getUser_2().getLoginInfo().getPhone();
				userId = application.getUser_2().getLoginInfo().getUserid();
				// Marks the own avatar as the target, so updateAvatar can find it even if
				// tempImageView is lost.
				indexImageView = 0;
				ActionSheetDialog.stopDialog();
				// The TreeMap keeps the two option labels in sorted key order rather than
				// insertion order.
				Map<String, OnClickListener> map = new TreeMap<String, OnClickListener>();
				map.put("用户拍照", new OnClickListener() {
					@Override
					public void onClick(View v) {
						ActionSheetDialog.stopDialog();
						type = 0;
						doTakePhoto((ImageView) view);
					}
				});
				map.put("个人相册", new OnClickListener() {
					@Override
					public void onClick(View v) {
						ActionSheetDialog.stopDialog();
						type = 0;
						doPickPhotoFromGallery((ImageView) view);
					}
				});
				ActionSheetDialog.startDialog(getActivity(), map, null);
			} else {
				ToastUtil.showMessage(getActivity(), "未找到存储空间，无法使用~");
			}
			break;

		case R.id.mycontact:// 我的手机
			String contact = myContactTx.getText().toString();
			// This local shadows the userId field, so the upload target is not changed here.
			Integer userId = application.getUser_2().getLoginInfo()
					.getUserid();
			type = 0;
			LogHelper.i(TAG, "myself getId:" + userId);
			UpdateMobileFragmentActivity_.startActivity(getActivity(),
					userId, type, contact);
			break;
		default:
			break;
		}

	}
	
	public static boolean hasSdcard() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Launches the camera with request code 1; the result comes back through onActivityResult.
	 */
	public void doTakePhoto(ImageView imageView) {
		tempImageView = imageView;
		if (Role.STUDENT.equals(application.getAccountRole())) {
			mobile = "";
		}
		CameraUtil.takePhoto(getActivity(), Utils.Camera_Footprint, CameraUtil.genFileName(), 1);
	}

	/**
	 * Launches the gallery picker with request code 0.
	 */
	public void doPickPhotoFromGallery(ImageView imageView) {
		tempImageView = imageView;
		if (Role.STUDENT.equals(application.getAccountRole())) {
			mobile = "";
		}
		CameraUtil.doPickPhotoFromGallery(getActivity(), 0);
	}
	
	// 更新头像
	public void updateAvatar(Intent data) {
		// The intent argument is not read. The upload sends backupFile with the type, mobile and
		// userId fields, and a successful result carries the new logo URL in commonreturn's string
		// value.
		LogHelper.i(TAG, "updateAvatar--");

		new SafeAsyncTask<ResultData>() {
			@Override
			public ResultData call() throws Exception {
				ResultData resultData = serviceProvider
						.getMyService(application).updatePersonAvatar(
								null, type, mobile,
								userId, backupFile);
				return resultData;
			}

			@Override
			protected void onPreExecute() throws Exception {// 在子线程执行之前被调用，可用在这里显示对话框
				CustomProgressDialog
						.startProgressDialog(getActivity(), "更新中...");
			}

			@Override
			protected void onSuccess(ResultData resultData) throws Exception {
				CustomProgressDialog.stopProgressDialog();
				// A null result shows the failure toast, while a result with an empty logo shows
				// nothing.
				if (resultData != null) {
					String logo = resultData.commonreturn.getStringvalue();
					if(!TextUtils.isEmpty(logo)){
						ToastUtil.showMessage(
								getActivity(), "更新成功~");
						// Only the own avatar changes the stored login, so later screens load the
						// new logo.
						if (type == 0) {
							User user = application.getUser_2();
							user.getLoginInfo().setLogo(logo);
							application.saveLoginAccount(user);
						}

						if (tempImageView != null) {
							LogHelper.i(TAG, "update success logo--"
									+ logo);
							String desLogoKey = null;
							// Keys are matched by containment rather than equality, since a cache
							// key can carry more than the bare URL. Removing the entry, and then
							// the disc file, makes the loader refetch the image even when the
							// server reuses the same URL.
							for (String logoKey : ImageLoader.getInstance()
									.getMemoryCache().keys()) {
								if (logoKey.contains(logo)) {
									desLogoKey = logoKey;
									break;
								}
							}

							if (!TextUtils.isEmpty(desLogoKey)) {
								ImageLoader.getInstance().getMemoryCache()
										.remove(desLogoKey);
							}
							final File oldPicFuke = ImageLoader.getInstance().getDiscCache().get(
									logo);
							LogHelper.i(TAG, "oldPic fiel path:"+oldPicFuke.getAbsolutePath());
							if (oldPicFuke.exists()) {
								LogHelper.i(TAG, "oldPicFuke.exists()---");
								oldPicFuke.delete();
							}

							ImageLoader.getInstance().displayImage(logo,
									tempImageView, options);
						} else {
							LogHelper.i(TAG,"updateAvatar tempImageView == null");
							// Without a remembered view, index 0 rebinds the main avatar.
							// Otherwise the row at indexImageView-1 is used if it exists, and if
							// not, the logo is stashed for the next parent-list load.
							if(indexImageView == 0){
								tempImageView = avatar;
								
								ImageLoader.getInstance().displayImage(logo,
										tempImageView, options);
							}else{
								if(contactLy.getChildCount()>0){
									// indexImageView-1 must be at least 1 and below the child
									// count, e.g. with 3 children only indices 1 and 2 pass.
									if(indexImageView -1 > 0 && (indexImageView -1)<contactLy.getChildCount()){
										View view =contactLy.getChildAt(indexImageView-1);
										if(view != null){
											ImageView avatar = (ImageView) view
													.findViewById(R.id.avatar);
											tempImageView = avatar;
											ImageLoader.getInstance().displayImage(logo,
													tempImageView, options);
										}else{
											isRefresh = true;
											avatarLogo = logo;
										}
									}else{
										isRefresh = true;
										avatarLogo = logo; 
									}
								}else{
									isRefresh = true;
									avatarLogo = logo; 
								}
								
						   }
							
						}						
					}
				} else {
					ToastUtil.showMessage(
							getActivity(), "更新失败~");
				}

			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
				// The progress dialog opened in onPreExecute is closed on failure as well as on
				// success.
				CustomProgressDialog.stopProgressDialog();
				LogHelper.e(TAG, "onException()--" + "Exception:" + e);
			}

			@Override
			protected void onFinally() throws RuntimeException {
				super.onFinally();
				LogHelper.e(TAG, "onFinally--");
			}
		}.execute();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A cancelled camera, gallery or crop ends the chain without touching the fields.
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		} else {
			File file;
			switch (requestCode) {
			case 0:
				// The temp directory must exist before the crop can write backupFile into it.
				File backupDir = new File(Utils.Camera_Footprint_Temp);
				if (!backupDir.exists()) {
					backupDir.mkdirs();
				}
				File backupfile = new File(backupFile);
				Uri backupUri = Uri.fromFile(backupfile);
				// On KitKat and later, the gallery Uri is resolved to a file path through
				// PhotoGetPathUtil and wrapped as a file Uri before cropping.
				if (isKitKat) {
					startPhotoZoom(
							Uri.fromFile(new File(PhotoGetPathUtil.getPath(
									getActivity(), intent.getData()))),
							backupUri);
				} else {
					startPhotoZoom(intent.getData(), backupUri);
				}
				break;
			case 1:	//照相机程序返回的,再次调用图片剪辑程序去修剪图片 
				// Any failure in resolving the camera photo is logged, and no crop is started.
				try {
					file = new File(CameraUtil.getResultPhotoPath(
							getActivity(), intent, Utils.CameraSavePath));
					File photoBackupDir = new File(Utils.Camera_Footprint_Temp);
					if (!photoBackupDir.exists()) {// 拍照备份目录
						photoBackupDir.mkdir();
					}
					File photoBackupfile = new File(backupFile);
					Uri photoBackupUri = Uri.fromFile(photoBackupfile);
					startPhotoZoom(Uri.fromFile(file), photoBackupUri);
				} catch (Exception e) {
					LogHelper.e(TAG, "Exception:" + e);
				}
				break;
			case 2:
				LogHelper.i(TAG," MyProfileFragmentActivity.RESULT_REQUEST_CODE");
				// A crop result triggers the upload, and for the own avatar also a points call
				// with action 13, using garden id 0 when the login has none.
				if (intent != null) {
					updateAvatar(intent);	
					if(type == 0){	 
                         if(application.getUser_2().getLoginInfo()
 								.getGardenID()!=null){
							 executeTaskIntegral(
									 Integer.valueOf(application.getUser_2().getLoginInfo()
												.getGardenID()),13);
						 }else{
							 executeTaskIntegral(
									 0, 13);
						}
					}
				} else {
					LogHelper.i(TAG, "intent == null");
				}
				break;
			case 10801:
				// Rebinds the screen, e.g. so a changed phone number is shown.
				init();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Requests a square 1:1 crop written as JPEG to backupUri. Own avatars get 200x200 and parent
	 * avatars 145x145; any other type sets no output size. The result returns with request code 2.
	 */
	private void startPhotoZoom(Uri uri, Uri backupUri) {
		LogHelper.i(TAG, "uri: " + uri);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		if (isKitKat) {
			intent.putExtra("return-data", true);
		} else {
			intent.putExtra("return-data", false);
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, backupUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		if (getType() == 0) {

			intent.putExtra("outputX", 200);
			intent.putExtra("outputY", 200);
		} else if (getType() == 1) {

			intent.putExtra("outputX", 145);
			intent.putExtra("outputY", 145);
		}
		startActivityForResult(intent, 2);
	}
	
	//积分
	public void executeTaskIntegral(final int gardenid,final int actionType) {
		// Runs IntegralUtil.OperPoint off the main thread; the returned rule bean is not used, and
		// failures go only to the base handler.
		new SafeAsyncTask<PointRuleBean>() {

			@Override
			protected void onPreExecute() throws Exception {
			}

			@Override
			public PointRuleBean call() throws Exception {
				PointRuleBean pointRuleBean = integralUtil.OperPoint(
						gardenid,actionType);
				return pointRuleBean;
			}

			@Override
			protected void onSuccess(PointRuleBean pointRuleBean)
					throws Exception {
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
			}
		}.execute();

	}
	
	/**
	 * Evicts a URL from the loader's memory and disc caches so the next display fetches it again;
	 * a null logo does nothing.
	 */
	private void clearPicCaches(String logo){
		if (logo == null) {
			return;
		}
		String desLogoKey = null;
		for (String logoKey : ImageLoader.getInstance()
				.getMemoryCache().keys()) {
			if (logoKey.contains(logo)) {
				desLogoKey = logoKey;
				break;
			}
		}

		if (!TextUtils.isEmpty(desLogoKey)) {
			ImageLoader.getInstance().getMemoryCache()
					.remove(desLogoKey);
		}
		final File oldPicFuke = ImageLoader.getInstance().getDiscCache().get(
				logo);
		if (oldPicFuke.exists()) {
			oldPicFuke.delete();
		}
	}

	/**
	 * Fetches the parents for the given contact's member id, or for the signed-in user's member id
	 * when the contact is null, and rebuilds the rows under contactLy.
	 */
	private class GetParentInfo extends
			SafeAsyncTask<List<ParentListData.Parent>> {
		private ContactInfoParcelable contactInfoParcelable = null;

		public GetParentInfo(ContactInfoParcelable contactInfoParcelable) {
			this.contactInfoParcelable = contactInfoParcelable;
		}

		@Override
		public List<ParentListData.Parent> call() throws Exception {
			List<ParentListData.Parent> list = null;
			if (contactInfoParcelable != null) {
				list = serviceProvider
						.getMyService(application)
						.getParentList(contactInfoParcelable.getMemberId());
			} else {
				list = serviceProvider
						.getMyService(application)
						.getParentList(
								application.getUser_2().getLoginInfo()
										.getMemberid());
			}
			return list;
		}

		@Override
		protected void onPreExecute() throws Exception {
			// Removes every row except child 0, counting down so the remaining indices stay valid
			// during removal.
			for (int i = contactLy.getChildCount() - 1; i > 0; i--) {
				contactLy.removeViewAt(i);
			}
		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			super.onException(e);
			mNoContentRefreshLayout.setVisibility(View.VISIBLE);
			// On failure, the retry layout replaces the content.
			showNetWorkError();
		}

		@Override
		protected void onFinally() throws RuntimeException {
		}

		@Override
		protected void onSuccess(List<ParentListData.Parent> parents)
				throws Exception {
			// A null or empty list adds no rows, but the content view is still shown.
			if (parents != null && parents.size() > 0) {
				for (int i = 0; i < parents.size(); i++) {
					final ParentListData.Parent parent = parents.get(i);
					View view = LayoutInflater.from(getActivity()).inflate(
							R.layout.my_contact, null);
					contactLy.addView(view);
					TextView contactLabel = (TextView) view
							.findViewById(R.id.contact_label);
					TextView title = (TextView) view.findViewById(R.id.title);
					ImageView avatar = (ImageView) view
							.findViewById(R.id.avatar);
					LinearLayout contactTx_layout = (LinearLayout) view
							.findViewById(R.id.contactTx_layout);
					final TextView contact = (TextView) view
							.findViewById(R.id.contact);
					LinearLayout contact_lineLayout = (LinearLayout) view
							.findViewById(R.id.parent_contactLy);

					contactLabel.setText(parent.getName());
					title.setText(parent.getRelation());
					 // The caches are cleared first, so every load of the list fetches each
					 // parent's avatar again.
					 clearPicCaches(parent.getAvatar());
					ImageLoader.getInstance().displayImage(
							parent.getAvatar(), avatar, options);
					if (!TextUtils.isEmpty(parent.getTel())) {
						contact.setText(parent.getTel());
					}
					// MyListener reads this id when the row is tapped.
					contact_lineLayout.setTag(R.id.userId, parent.getId());
					// On the own profile a row tap opens the mobile edit screen; when viewing a
					// contact, a long press offers to call the number instead.
					if (contactInfoParcelable == null) {
						contact_lineLayout.setOnClickListener(new MyListener());
					} else {
						contactTx_layout
								.setOnLongClickListener(new OnLongClickListener() {
									@Override
									public boolean onLongClick(View v) {
										final String telNumber = contact
												.getText().toString().trim();
										if (!Utils.isMobileNO(telNumber)) {
											ToastFactory.showToast(
													getActivity(), "手机格式错误!");
										} else {
											DialogStyleTwo.Builder builder = new DialogStyleTwo.Builder(
													getActivity());
											builder.setMessage("是否拨打电话:"
													+ telNumber);
											builder.setNegativeButton(
													"否",
													new android.content.DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.dismiss();
														}
													});
											builder.setPositiveButton(
													"是",
													new android.content.DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															Intent intent = new Intent(
																	Intent.ACTION_CALL,
																	Uri.parse("tel:"
																			+ telNumber));
															startActivity(intent);
															dialog.dismiss();
														}
													});
											builder.create().show();
										}
										return false;
									}
								});
					}

					// The plain tag holds the list index i, and the keyed tags hold the phone
					// number and user id read by the click handler.
					avatar.setTag(i);
					avatar.setTag(R.id.mobile, parent.getTel());
					avatar.setTag(R.id.userId, parent.getId());

					if (contactInfoParcelable == null) {
						avatar.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(final View tagview) {
								userId = (Integer) tagview
										.getTag(R.id.userId);
								mobile = (String) tagview
										.getTag(R.id.mobile);
								// Stores the row index plus one, so the first parent gives 1.
								indexImageView = (Integer) avatar.getTag() + 1;
								if (hasSdcard()) {
									ActionSheetDialog.stopDialog();
									Map<String, OnClickListener> map = new TreeMap<String, OnClickListener>();
									map.put("用户拍照", new OnClickListener() {
										@Override
										public void onClick(View v) {
											ActionSheetDialog.stopDialog();
											type = 1;
											// The tapped avatar becomes tempImageView, so the
											// upload result is drawn straight into it.
											doTakePhoto((ImageView)tagview);
										}
									});
									map.put("个人相册", new OnClickListener() {
										@Override
										public void onClick(View v) {
											ActionSheetDialog.stopDialog();
											type = 1;
	                                         doPickPhotoFromGallery((ImageView)tagview);
										}
									});
									ActionSheetDialog.startDialog(getActivity(), map, null);
								} else {
									ToastUtil.showMessage(
											getActivity(), "未找到存储空间，无法使用~");
								}
							}
						});
					}
				}
			}

			showContent();
			// Applies a logo stashed by updateAvatar once the rows exist again, using the same
			// index rule as updateAvatar.
			if (isRefresh) {
				if(contactLy.getChildCount()>0){
					if(indexImageView -1 > 0 && (indexImageView -1)<contactLy.getChildCount()){
						View view =contactLy.getChildAt(indexImageView-1);
						if(view != null){
							ImageView avatar = (ImageView) view
									.findViewById(R.id.avatar);
							tempImageView = avatar;
							ImageLoader.getInstance().displayImage(avatarLogo,
									tempImageView, options);
						}
					}
				}
			}
			mNoContentRefreshLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Opens the mobile edit screen for a parent row, using the number shown in the row's contact
	 * text and the user id tagged on the row, with type 1.
	 */
	class MyListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			final String contact = ((TextView) ((LinearLayout) v.getParent())
					.findViewById(R.id.contact)).getText().toString();
			Integer userId = (Integer) v.getTag(R.id.userId);
			type = 1;
			UpdateMobileFragmentActivity_.startActivity(getActivity(),
					userId, type, contact);
		}
	}

}
