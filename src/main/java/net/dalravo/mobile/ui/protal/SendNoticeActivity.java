/*
 * Lets a signed-in user write a notice with a title, a body, a receiver scope and up to nine
 * photos, then publishes it in stages. The role read from the application sets the default
 * receivers and signature. The receiver pickers, the camera and the album all return through
 * onActivityResult, which rewrites the receiver JSON, the push tag and the photo list. Publishing
 * checks the form, uploads any chosen photos through UploadImgToAliService and then sends the
 * notice through ApiService. mHandler takes every network reply: it updates per-photo progress in
 * the grid, sends the push-queue requests after a successful send, and closes the screen.
 */
package net.dalravo.mobile.ui.protal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.adapter.SelectLocalImgAdapter;
import net.dalravo.mobile.album.AlbumItemInfo;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.internal.CancelListenerInterface;
import net.dalravo.mobile.internal.RotePictureInterface;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.service.ApiService;
import net.dalravo.mobile.service.NetworkResult;
import net.dalravo.mobile.task.RotePicture;
import net.dalravo.mobile.task.UploadImgToAliService;
import net.dalravo.mobile.ui.BaseUploadActivity;
import net.dalravo.mobile.ui.bean.ImgInfo;
import net.dalravo.mobile.ui.bean.ItemData;
import net.dalravo.mobile.ui.bean.NoticeType;
import net.dalravo.mobile.ui.bean.ResultData;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.utils.CameraUtil;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.xml.MyGridView;
import net.dalravo.umeng.UmengAnalytics;

public class SendNoticeActivity extends BaseUploadActivity implements View.OnClickListener, RotePictureInterface, CancelListenerInterface {
	private static final String UmengPage = "发通知： SendNoticeActivity";
	private String SendNoticeActivity = "SendNoticeActivity";
	private ActionBar mActionBar;   //标题栏
	private EditText mTitle,mContent;
	private LinearLayout mContentCountLayout,mReceiverLayout;
	private MyGridView mGridView;
	private TextView mSendSign,mReceiverText;
	private String mUserId,mUserName;
	private String mGardenId;
	/**
	 * Last choice from the teacher receiver picker (0, 1 or 2 in onActivityResult); it is passed
	 * back to that picker whenever it is opened again.
	 */
	private int notice_by_teacher_select=0;  //教师端默认选择
	private ArrayList<ItemData> dataList = new ArrayList<ItemData>();  //存储选择的接收对象
	private ArrayList<NoticeType> noticeTypeList = new ArrayList<NoticeType>();  //存储接收对象
	/**
	 * JSON array built from noticeTypeList; uploadImg refuses to publish while it is null or
	 * empty, which is the case if serialization threw.
	 */
	private String mSendObjects; //接收对象
	private MyApplication application;
	private Jacksons jacksons;
	/**
	 * Comma-separated target string sent with both push-queue requests; initView sets it by role,
	 * and either receiver picker replaces it.
	 */
	private String tag; 
	/**
	 * uploadImg compares these limits with the trimmed text length.
	 */
	private int mMaxTitleCount = 20,mMaxContentCount = 1000; 
	private int mContentWidth =0,mContentHeigh = 0,mImgWidth = 0;
	
	private SelectLocalImgAdapter mSelectLocalImgAdapter = null;
	/**
	 * Backing list of the photo grid. A trailing null entry is the add cell, kept only while there
	 * are fewer than mMaxSelectImg entries, so a size above 1 means at least one real photo.
	 */
	private ArrayList<AlbumItemInfo> mAlbumInfoList = new ArrayList<AlbumItemInfo>();//存放将图片列表
	private int mMaxSelectImg = 9;  //最多选择图片
	
	/**
	 * These two counters gate publishing: uploadImg waits until every camera photo's rotation
	 * callback has arrived.
	 */
	private int totalTakePhotoNum =0; //拍照旋转总数
	private int successTakePhotoNum =0; //成功旋转次数
	
	private UploadImgToAliService mUploadImgToAliService = null;
	/**
	 * Set once the notice itself is accepted and the push requests are queued; messages 2 and 3
	 * then close the dialog without finishing the activity.
	 */
	private  boolean  mIsAddPuash = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_noitice);
		//动态获取屏幕宽高
		DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
		int space = Utils.Dp2Px(this,20.0f);
		// Example: on a 1080px-wide screen where Dp2Px returns 60 for 20dp, the body box is 1020
		// wide and 1020*170/600 = 289 high, keeping a 600:170 ratio.
		mContentWidth = dm.widthPixels - space;
		mContentHeigh = mContentWidth * 170/600;
		// Width of one of four grid cells; if Dp2Px returns 78 for 26dp on that screen, each cell
		// is (1080-78)/4 = 250px, with integer division dropping the remainder.
		mImgWidth = (dm.widthPixels - Utils.Dp2Px(this,26f))/4;
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(this);
	}
	
	
	private void initView(){
		mActionBar = (ActionBar) findViewById(R.id.action_bar);
		mActionBar.setHomeLeftBackAction(new ActionBar.IntentAction(this) {
			@Override
			public void performAction(View view) {
				onBackPressed();
			}
		});
		mActionBar.setTitle("发通知");
		mActionBar.addAction(new ActionBar.IntentAction(this, R.drawable.actionbar_menu_selector,"发布") {
			@Override
			public void performAction(View view) {
				// Publishing starts with the photo upload; the notice request follows only once
				// that stage finishes.
				uploadImg();
				UmengAnalytics.onEvent(SendNoticeActivity.this,"sendnotice");
			}
		});
		
		
		mTitle = (EditText) findViewById(R.id.notice_title_text);
		mContent = (EditText)findViewById(R.id.notice_content_edittext);
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(mContentWidth,mContentHeigh);
		mContent.setLayoutParams(mParams);
		
		mContentCountLayout = (LinearLayout) findViewById(R.id.notice_content_count_layout);
		mContentCountLayout.setVisibility(View.GONE);
		
		mGridView = (MyGridView) findViewById(R.id.notice_pic_gridview);
		mReceiverLayout = (LinearLayout) findViewById(R.id.notice_receiver_layout);
		mReceiverText = (TextView) findViewById(R.id.notice_receiver_text);
		mSendSign = (TextView) findViewById(R.id.notice_send_sign_text);
		
		application = (MyApplication)getApplication();
		jacksons = new Jacksons();
		mUserId = application.getUser_2().getLoginInfo().getUserid() + "";
		mUserName = application.getUser_2().getLoginInfo().getUserName();
		mGardenId = application.getUser_2().getLoginInfo().getGardenID();
		String classid = application.getUser_2().getLoginInfo().getClassID();
		// School, healthcare and leader roles default to a garden-wide scope with type 4 and the
		// garden id. dataList gets the same entry, because onClick passes it to the general
		// picker.
		if(application.getAccountRole().equals(Role.SCHOOL) || application.getAccountRole().equals(Role.HEALTHCARE) ||
			application.getAccountRole().equals(Role.TEACHER_LEADER)){//园长、保健老师、主管老师
			mReceiverLayout.setOnClickListener(this);
			tag = "g"+mGardenId + "_j4";
			mReceiverText.setText("本园老师");
			if(application.getAccountRole().equals(Role.TEACHER_LEADER))
				mSendSign.setText("主管老师"+application.getUser_2().getLoginInfo().getCname());
			else if(application.getAccountRole().equals(Role.SCHOOL))
				mSendSign.setText("园长"+application.getUser_2().getLoginInfo().getCname());
			else if(application.getAccountRole().equals(Role.HEALTHCARE))
				mSendSign.setText("保健老师"+application.getUser_2().getLoginInfo().getCname());
			NoticeType noticeType = new NoticeType();
			noticeType.setTypeID(4);
			noticeType.setTypeValue(application.getUser_2().getLoginInfo().getGardenID());
			noticeTypeList.add(noticeType);
			try {
				mSendObjects = jacksons.readAsString(noticeTypeList);
			} catch (Jacksons.JsonException e) {
				e.printStackTrace();
			}
			
			ItemData groupItemData = new ItemData();
			groupItemData.setTypeId(4);
			groupItemData.setTypeValue(application.getUser_2().getLoginInfo().getGardenID());
			groupItemData.setTitle("本园老师");
			dataList.add(groupItemData);
		}
		else{//老师及其他角色
			mReceiverLayout.setOnClickListener(this);
			tag = "c"+classid + "_j2"; 
			tag = tag + ",c"+classid+"_j" + 4;
			mReceiverText.setText("本班家长和老师");
			mSendSign.setText(application.getUser_2().getLoginInfo().getClassName()+application.getUser_2().getLoginInfo().getCname());
			NoticeType noticeType = new NoticeType();
			noticeType.setTypeID(5);
			noticeType.setTypeValue(application.getUser_2().getLoginInfo().getClassID());
			noticeTypeList.add(noticeType);
			try {
				mSendObjects = jacksons.readAsString(noticeTypeList);
			} catch (Jacksons.JsonException e) {
				e.printStackTrace();
			}
		}
		
		// The grid starts with only the add cell.
		mAlbumInfoList.add(null);
		mSelectLocalImgAdapter = new SelectLocalImgAdapter(this, mAlbumInfoList,mImgWidth,mMaxSelectImg);
		mGridView.setAdapter(mSelectLocalImgAdapter);
		
		
	}
	
	
	/**
	 * 先上传图片，再发送通知
	 **/
	private void uploadImg(){
		// Checks run in order and stop at the first failure, each with its own toast. Lengths are
		// measured after trimming, matching the trimmed text that SendNotice sends.
		if(mTitle.getText().toString().trim().length() == 0){
			ToastFactory.showToast(SendNoticeActivity.this, "标题不能为空!");
			return;
		}else if(mTitle.getText().toString().trim().length() > mMaxTitleCount){
			ToastFactory.showToast(SendNoticeActivity.this, "标题字数不能超过"+mMaxTitleCount+"字!");
			return;
		}else if(mContent.getText().toString().trim().length() == 0){
			ToastFactory.showToast(SendNoticeActivity.this, "内容不能为空!");
			return;
		}else if(mContent.getText().toString().trim().length()> mMaxContentCount){
			ToastFactory.showToast(SendNoticeActivity.this, "内容不能超过"+mMaxContentCount+"字!");
			return;
		}else if(TextUtils.isEmpty(mSendObjects)){
			ToastFactory.showToast(SendNoticeActivity.this, "发布范围不能为空!");
			return;
		}else if(totalTakePhotoNum > 0 && totalTakePhotoNum != successTakePhotoNum){
			ToastFactory.showToast(SendNoticeActivity.this, "正在处理图片旋转角度!");
			return;
		}else if(NetworkUtil.getNetworkType(this) == 0){//无网络
			ToastUtil.showMessage(this, R.string.network_err);
			return;
		}else if(mUploadImgToAliService != null && mUploadImgToAliService.ismIsUploadIng()){
			ToastFactory.showToast(SendNoticeActivity.this, "正在上传中!");
			return;
		}
		showDialog();
		
		// More than one entry means real photos exist besides the add cell. Nulls are skipped when
		// collecting paths, and the service is given mHandler, which handles its progress and
		// completion messages.
		if(mAlbumInfoList.size() > 1){
			ArrayList<String> imgPathList = new ArrayList<String>();
			for(int i=0;i<mAlbumInfoList.size();i++){
				if(mAlbumInfoList.get(i) != null){
					imgPathList.add(mAlbumInfoList.get(i).getPath());
				}
			}
			mUploadImgToAliService = new UploadImgToAliService(SendNoticeActivity.this, 0,mSampleBucket,mGardenId,"Notice",
			mUserId, mHandler, imgPathList);
			mUploadImgToAliService.uploadPicture(0);
		}else{
			// With no photos the notice is sent at once with an empty image list.
			SendNotice("");
		}
	}
	
	
	
	
	/**
	 * Clears the push flag, so a code 2 or 3 reply to this send finishes the screen; mHandler
	 * treats message 4 as the result of this request.
	 */
	private void SendNotice(String imageList){
		mIsAddPuash = false;
		ApiService.SendImagesNotice(mUserId, mTitle.getText().toString().trim(), mContent.getText().toString().trim(),
				mSendSign.getText().toString().trim(), mGardenId ,mReceiverText.getText().toString().trim(),mSendObjects, imageList, mHandler, -1);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.notice_receiver_layout:  //接收对象
			// Teachers get the class-scoped picker, given their previous choice; every other role
			// gets the general picker, given the current selection list.
			if(application.getAccountRole().equals(Role.TEACHER)){
				NoticeReceiverSelecterByTeacherActivity.startActivity(this, notice_by_teacher_select);
			}else{
				NoticeReceiverSelecterActivity.startActivity(this,dataList);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 上传数据的等待
	 **/
	public void showDialog() {
		// Registering this activity as the cancel listener sends a dialog cancel to cancelUpload.
		CustomProgressDialog.startProgressDialog(this,"正在上传...");
		CustomProgressDialog.setDialogMiss();
		CustomProgressDialog.setCancelListener(SendNoticeActivity.this);
	}
	
	/**
	 * 处理拍照、相册返回的图片路径及接收对象的选择结果
	 **/
	@Override
	public void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode ==RESULT_OK){
			AlbumItemInfo albumItemInfo = null;
			switch (requestCode) {
			// For a camera result, the add cell is removed before the new photo is appended and
			// comes back only if there is room. For example, 8 photos give size 8 < 9 and get the
			// add cell back; 9 photos do not.
			case 10001:
				String filePath = CameraUtil.getResultPhotoPath(this,data,Utils.Camera_Footprint);
				mAlbumInfoList.remove(mAlbumInfoList.size()-1); //去掉＋号
				albumItemInfo = new AlbumItemInfo();
				albumItemInfo.setPath(filePath);
				albumItemInfo.setClouded(false);
				albumItemInfo.setId("0");
				mAlbumInfoList.add(albumItemInfo);
				totalTakePhotoNum++;
				// Each camera photo gets a rotation job numbered by the running count, and its
				// callback advances successTakePhotoNum.
				new RotePicture(totalTakePhotoNum, filePath,SendNoticeActivity.this).rotePicture();
				if(mAlbumInfoList.size() < mMaxSelectImg){
					mAlbumInfoList.add(null);
				}
				mSelectLocalImgAdapter.notifyDataSetChanged();
				break;
			// An album result adds every returned path in one batch with id "-1"; the add cell is
			// removed only when at least one path came back.
			case 10002:
				if (data!=null){
					ArrayList<String> picPahtList = data.getStringArrayListExtra("upload_photos_url_list");
					if(picPahtList != null && picPahtList.size()>0){
						int picPahtListSize = picPahtList.size();
						mAlbumInfoList.remove(mAlbumInfoList.size()-1); //去掉＋号
						for( int i=0;i<picPahtListSize;i++){
							albumItemInfo = new AlbumItemInfo();
							albumItemInfo.setClouded(false);
							albumItemInfo.setPath(picPahtList.get(i));
							albumItemInfo.setId("-1");
							mAlbumInfoList.add(albumItemInfo);
						}
							if(mAlbumInfoList.size() < mMaxSelectImg){
								mAlbumInfoList.add(null);
							}
							mSelectLocalImgAdapter.notifyDataSetChanged();
					}
				}
				break;
			case 10004:
				if (data!=null){
					// Replaces the selection with the picker's list and rebuilds the receiver
					// JSON, the tag and the display text. For example, the titles A and B display
					// as "A,B". An empty result keeps the previous JSON and text.
					dataList = data.getParcelableArrayListExtra("datas");
					if(dataList != null && dataList.size() > 0){
						tag = data.getStringExtra("tag");
						noticeTypeList.clear();
						String title="";
						for (int i = 0; i < dataList.size(); i++){
							if(i != dataList.size() -1){
								title += dataList.get(i).getTitle() + ",";
							}else{
								title += dataList.get(i).getTitle();
							}
							NoticeType noticeType = new NoticeType();
							noticeType.setTypeID(dataList.get(i).getTypeId());
							noticeType.setTypeValue(dataList.get(i).getTypeValue());
							noticeTypeList.add(noticeType);
						}
						try {
							mSendObjects = jacksons.readAsString(noticeTypeList);
						} catch (Jacksons.JsonException e) {
							e.printStackTrace();
							LogHelper.e(SendNoticeActivity, "JsonException:"+e);
						}
						LogHelper.i(SendNoticeActivity, "object:"+mSendObjects);
						mReceiverText.setText(title);
					}
				}
				
				break;
			case 10014:
				if (data!=null){
					noticeTypeList.clear();
					// Choices 0, 1 and 2 map to type ids 5, 6 and 7, each with its own tag and
					// text; the type value is always the user's class id.
					notice_by_teacher_select = data.getIntExtra("SELECT",0);
					String classid = application.getUser_2().getLoginInfo().getClassID();
					NoticeType noticeType = new NoticeType();
					noticeType.setTypeValue(application.getUser_2().getLoginInfo().getClassID());
					
					switch (notice_by_teacher_select) {
					case 0:
						tag = "c"+classid + "_j2";
						tag = tag + ",c"+classid+"_j" + 4;
						mReceiverText.setText("本班家长和老师");
						noticeType.setTypeID(5);
						break;
					case 1:
						tag = "c"+classid + "_j2";
						mReceiverText.setText("本班家长");
						noticeType.setTypeID(6);
						break;
					case 2:
						tag = "c"+classid+"_j4";
						mReceiverText.setText("本班老师");
						noticeType.setTypeID(7);
						break;
					default:
						break;
					}
					noticeTypeList.add(noticeType);
					try {
						mSendObjects = jacksons.readAsString(noticeTypeList);
					} catch (Jacksons.JsonException e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
			
		}
	}


	@Override
	public void roteSuccess(int id) {
		// A failed rotation counts as well, so uploadImg's rotation check can still pass after a
		// failure.
		successTakePhotoNum++;
	}

	@Override
	public void roteFail(int id, String error) {
		successTakePhotoNum++;
	}


	/**
	 * 取消上传
	 **/
	@Override
	public void cancelUpload() {
		 // Does nothing when no upload has started.
		 if(mUploadImgToAliService != null && mUploadImgToAliService.getmUploadHandler() != null){
			 mUploadImgToAliService.getmUploadHandler().cancel();
	        }
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(this);
	}

	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Per-photo result: arg1 is the grid position marked as success or failure, and
			// showDialog runs again here.
			case 1001:
				showDialog();
				boolean uploadResult = (Boolean)msg.obj;
				refreshGridView(msg.what,msg.arg1,mGridView.getCount(),uploadResult,0);
				break;
			case 1002: //上传进度
				// obj holds the percentage, which is shown on the cell at position arg1.
				int uploadProgress = (Integer)msg.obj;
				refreshGridView(msg.what,msg.arg1,mGridView.getCount(),true,uploadProgress);
				break;
			case 1003: //上传结束
				CustomProgressDialog.stopProgressDialog();
				refreshGridView(msg.what,msg.arg1,mGridView.getCount(),true,0);
				break;
			// All photos are uploaded: the overlay on arg1 is cleared, and the returned ImgInfo
			// list is turned into the notice's image JSON. A null or empty list stops here with a
			// toast instead of sending.
			case 1004: //图片上传到阿里结束
				refreshGridView(1003,msg.arg1,mGridView.getCount(),true,0);
				@SuppressWarnings("unchecked")
				ArrayList<ImgInfo> noticeImgInfoList = (ArrayList<ImgInfo>)msg.obj;
				if(noticeImgInfoList != null && noticeImgInfoList.size() > 0){
					String imageList = "";
					try {
						imageList = jacksons.readAsString(noticeImgInfoList);
					} catch (Jacksons.JsonException e) {
						e.printStackTrace();
					}
					SendNotice(imageList);
				}else{
					CustomProgressDialog.stopProgressDialog();
					ToastFactory.showToast(SendNoticeActivity.this, "上传图片失败,请重新上传!");
				}
				break;
			// Message 4 is the result of the notice send, and message 1005 is the result of the
			// push-queue request.
			case 4://发送通知
				sendNoticeFinish(msg,false);
				break;
			case 1005: //添加到推送队列
				sendNoticeFinish(msg,true);
				break;
			// Closes the screen unless the push stage has begun; in that case the 1005 reply does
			// the finishing.
			case 2:
			case 3:
				CustomProgressDialog.stopProgressDialog();
				if(!mIsAddPuash){
					finish();
				}
				break;
			default:
				break;
			}
		}
	};
	
	
	/**
	 * In the first stage (isAddPush false), success is read from commonreturn's boolean and leads
	 * to two push requests answered with codes 1005 and 1006; only 1005 is handled here, so the
	 * dialog stays open until it arrives. In the second stage, success means errorCode 0, which
	 * returns key_is_refresh to the caller; both second-stage branches finish the activity. A
	 * parse failure leaves resultData null, which counts as failure.
	 */
	private void sendNoticeFinish(Message msg,boolean isAddPush){
		Bundle bundle = msg.getData();
		String data = bundle.getString(NetworkResult.data);
		ResultData resultData = null;
		try {
			resultData = jacksons.getObjectFromString(data, ResultData.class);
		} catch (Jacksons.JsonException e) {
			e.printStackTrace();
		}
		if(!isAddPush){
			if(resultData != null && resultData.getCommonreturn().isBoolvalue()){
				mIsAddPuash = true;
				ApiService.AddPushQueue(tag,mUserId,"你有新通知-" + mUserName + "给你发的通知", 2,0,mHandler,1005);
				ApiService.AddPushQueueSchool(tag,mUserId,"你有新通知-" + mUserName + "给你发的通知", 2,0,mHandler,1006);
			}else{
				CustomProgressDialog.stopProgressDialog();
				ToastFactory.showToast(SendNoticeActivity.this, "上传失败！");
			}
		}else{
			CustomProgressDialog.stopProgressDialog();
			if(resultData != null && resultData.errorCode == 0){
				ToastFactory.showToast(SendNoticeActivity.this, "上传成功！");
				Intent intent = new Intent();
				intent.putExtra("key_is_refresh", true);
				setResult(RESULT_OK, intent);
				finish();
			}else{
				finish();
			}
		}
		
	}
	

	
	
	/**
	 * 刷新图片上传进度
	 **/
	private void refreshGridView(int caseValue,int index,int listviewSzie,boolean uploadResult,int uploadProgress){
		// getChildAt indexes the grid's current child views, so a position outside them returns
		// null and the update is skipped.
		if(index < listviewSzie){//判断是否是可是范围的相册列表
			View view = mGridView.getChildAt(index);
			if(view != null){//判断是否存在改View
				ImageView uploadResultImg = (ImageView)view.findViewById(R.id.photo_album_upload_result);
				TextView uploadProgressText = (TextView)view.findViewById(R.id.photo_album_upload_progress);
				switch (caseValue) {
				case 1001:
					uploadResultImg.setVisibility(View.VISIBLE);
					uploadProgressText.setVisibility(View.GONE);
					if(uploadResult){
						uploadResultImg.setImageResource(R.drawable.upload_success);
					}else{
						uploadResultImg.setImageResource(R.drawable.upload_failure);
					}
					break;
				case 1002:
					uploadProgressText.setVisibility(View.VISIBLE);
					uploadProgressText.setText(uploadProgress+"%");
					// At 100% the result icon is hidden, while the percentage stays visible until
					// a 1001 or 1003 update changes it.
					if(uploadProgress == 100){
						uploadResultImg.setVisibility(View.GONE);
					}
					break;
				case 1003:
					// 1003 clears both overlays, and the 1004 case reuses it for the same reset.
					uploadProgressText.setVisibility(View.GONE);
					uploadResultImg.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}
		}
	}
	
}
