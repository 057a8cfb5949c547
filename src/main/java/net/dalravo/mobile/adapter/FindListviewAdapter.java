/*
 * Builds the rows of a feature menu list and turns a row tap into an action chosen by the account
 * role and the row's position. getView binds each FindItem's icon and title into a recycled row
 * and attaches a click listener. The listener picks the switch for the role held in MyApplication.
 * It then either starts an activity or, through getToken or gainOederStatus, runs an ApiService
 * call on a new thread that is handed the shared Handler and a request code. Menu actions are
 * keyed by position, so the order of the list passed in must match the case order for each role.
 */
package net.dalravo.mobile.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.recipe.GardenRecipeActivity_;
import net.dalravo.mobile.service.ApiService;
import net.dalravo.mobile.ui.GardenShareFragmentActivity_;
import net.dalravo.mobile.ui.VideoYunNanYiDongDownload;
import net.dalravo.mobile.ui.bean.FindItem;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.protal.NoticeFragmentActivity;
import net.dalravo.mobile.ui.protal.TopicListForSchoolActivity_;
import net.dalravo.mobile.ui.protal.TopicListForTeacherActivity_;
import net.dalravo.mobile.ui.school.AttendInfoFragmentActivity_;
import net.dalravo.mobile.ui.school.StatisticsFragmentActivity_;
import net.dalravo.mobile.ui.school.TopicManagerForSchoolActivity_;
import net.dalravo.mobile.ui.student.GrowthRecordActivity_;
import net.dalravo.mobile.ui.teacher.ClassAlbumListFragmentActivity_;
import net.dalravo.mobile.ui.teacher.SignOutFragmentActivity_;
import net.dalravo.mobile.ui.teacher.TAttendanceFragmentActivity_;
import net.dalravo.mobile.uploadvideo.UploadVideoListActivity_;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.CustomProgressDialog;

public class FindListviewAdapter extends BaseAdapter {

	private String mLogTag = "FindListviewAdapter";
	private Context context;
	private ArrayList<FindItem> mFindItemList = new ArrayList<FindItem>();
	
	private MyApplication application;
	private boolean mShowGrowf = false;// 是否要显示成长记录
	private DisplayImageOptions options;
	
	/**
	 * Built once in the constructor from the logged-in user and sent with every order-status
	 * request.
	 */
	public String mUserid,mGardenid;
	/**
	 * Shared Handler passed to every ApiService call made from this adapter; each call also
	 * carries its own request code.
	 */
	private Handler mHandler;


	public FindListviewAdapter(Context context,
			ArrayList<FindItem> mFindItemList, boolean mShowGrow,
			MyApplication application, DisplayImageOptions options, Handler mhandler) {
		super();
		this.context = context;
		this.mFindItemList = mFindItemList;
		this.mShowGrowf = mShowGrow;
		this.application = application;
		this.options = options;
		this.mHandler = mhandler;

        // Reads the login info at construction, so a user with login info must already be set on
        // the application; the +"" turns the user id into a String.
        mUserid = application.getUser_2().getLoginInfo().getUserid()+"";
        mGardenid = application.getUser_2().getLoginInfo().getGardenID();
	}

	@Override
	public int getCount() {
		return mFindItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return mFindItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView;

		// A null convertView means there is no row to recycle, so a fresh row is inflated and its
		// child views are cached in a HoldView tag.
		if (convertView == null) {
			holdView = new HoldView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.find_listview_item, null);
			holdView.findItemLayout = (LinearLayout) convertView.findViewById(R.id.find_listview_layout);
			holdView.findItemIcon = (ImageView)convertView.findViewById(R.id.find_listview_icon);
			holdView.findItemTitle = (TextView)convertView.findViewById(R.id.find_listview_title);
			holdView.findItemWarm = (ImageView)convertView.findViewById(R.id.find_listview_warm);
			convertView.setTag(holdView);
		} else {
			// A recycled view whose tag is not a HoldView makes the cast throw; the row is then
			// rebuilt from scratch the same way as above instead of failing.
			try {
				holdView = (HoldView) convertView.getTag();
			} catch (Exception e) {
				LogHelper.i(mLogTag, "Exception:" + e);
				holdView = new HoldView();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.find_listview_item, null);
				holdView.findItemLayout = (LinearLayout) convertView.findViewById(R.id.find_listview_layout);
				holdView.findItemIcon = (ImageView)convertView.findViewById(R.id.find_listview_icon);
				holdView.findItemTitle = (TextView)convertView.findViewById(R.id.find_listview_title);
				holdView.findItemWarm = (ImageView)convertView.findViewById(R.id.find_listview_warm);
				convertView.setTag(holdView);
			}
		}
		FindItem findItem = mFindItemList.get(position);

		// Rows flagged to show a logo load a remote image with the shared options; the rest use a
		// bundled drawable id.
		if(findItem.isShowLogo()){
			ImageLoader.getInstance().displayImage(findItem.getLogo(), holdView.findItemIcon,options);
		}else{
			holdView.findItemIcon.setImageResource(findItem.getDrawableId());
		}
		holdView.findItemTitle.setText(findItem.getTitle());
		
		// The row's position rides on the layout tag and is read back in onClick, where the local
		// position shadows this method's parameter.
		holdView.findItemLayout.setTag(position);
		holdView.findItemLayout.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				// School and lead-teacher accounts share one menu; an account whose role matches
				// none of the four branches gets no action on tap, and a position without a case
				// does nothing.
				if (Role.SCHOOL.equals(application.getAccountRole()) || Role.TEACHER_LEADER.equals(application.getAccountRole())) {
					//学校
					switch (position) {
					case 0:
						Intent intent1 = new Intent(context, NoticeFragmentActivity.class);
						context.startActivity(intent1);
						break;
					case 1:
						Intent intent2 = new Intent(context, AttendInfoFragmentActivity_.class);
						context.startActivity(intent2);
						break;
					case 2:
						Intent intent3 = new Intent(context, GardenRecipeActivity_.class);
						context.startActivity(intent3);
						break;
					case 3:
						Intent intent4 = new Intent(context, StatisticsFragmentActivity_.class);
						context.startActivity(intent4);
						break;
					case 4:
						Intent intent5 = new Intent(context, GardenShareFragmentActivity_.class);
						context.startActivity(intent5);
						break;
					case 5:
						LogHelper.i(mLogTag, "token:" + application.getToken());
						// With no token yet, this tap only requests one under code 1001 and does
						// not open the topic list; a later tap, once a token is stored, opens it
						// directly.
						if(TextUtils.isEmpty(application.getToken())){
							getToken(application.getUser_2().getLoginInfo().getUserName(),mHandler,1001);
						}else{	
							Intent intent6 = new Intent(context,TopicListForSchoolActivity_.class);
							context.startActivity(intent6);
	
						}						
						break;
					case 6:
						LogHelper.i(mLogTag, "token:" + application.getToken());
						// Same token check as case 5, under its own request code 1002.
						if(TextUtils.isEmpty(application.getToken())){
							getToken(application.getUser_2().getLoginInfo().getUserName(),mHandler,1002);
						}else{	
		                    Intent intent7 = new Intent(context,TopicManagerForSchoolActivity_.class);
							context.startActivity(intent7);
						}
						break;
					default:
						break;
					}
				} else if (Role.HEALTHCARE.equals(application.getAccountRole())) {
					//保健老师
					switch (position) {
					case 0:
						Intent intent1 = new Intent(context, NoticeFragmentActivity.class);
						context.startActivity(intent1);
						break;
					case 1:
						Intent intent2 = new Intent(context, AttendInfoFragmentActivity_.class);
						context.startActivity(intent2);
						break;
					case 2:
						Intent intent3 = new Intent(context, GardenRecipeActivity_.class);
						context.startActivity(intent3);
						break;
					case 3:
						Intent intent4 = new Intent(context, GardenShareFragmentActivity_.class);
						context.startActivity(intent4);
						break;
					default:
						break;
					}
				} else if (Role.TEACHER.equals(application.getAccountRole())) {
					//老师
					switch (position) {
					case 0:
						Intent intent1 = new Intent(context, NoticeFragmentActivity.class);
						context.startActivity(intent1);
						break;
					case 1:
						Intent intent2 = new Intent(context, TAttendanceFragmentActivity_.class);
						context.startActivity(intent2);
						break;
					case 2:
						Intent intent3 = new Intent(context, ClassAlbumListFragmentActivity_.class);
						context.startActivity(intent3);
						break;
					case 3:
						Intent intent4 = new Intent(context, GardenRecipeActivity_.class);
						context.startActivity(intent4);
						break;
					case 4:
						Intent intent5 = new Intent(context, GardenShareFragmentActivity_.class);
						context.startActivity(intent5);
						break;
					case 5:
						Intent intent6 = new Intent(context, SignOutFragmentActivity_.class);
						context.startActivity(intent6);
						break;
					case 6:// 信息反馈列表，需先获取TOKEN
						LogHelper.i(mLogTag, "token:" + application.getToken());
						// Same token check for the teacher's topic list, under code 1003.
						if(TextUtils.isEmpty(application.getToken())){
							getToken(application.getUser_2().getLoginInfo().getUserName(), mHandler, 1003);
						}else{	
			    			Intent intent7 = new Intent(context,TopicListForTeacherActivity_.class);
			    			context.startActivity(intent7);
						}
						break;
                    case 7:// 上传视频
                        Intent intent8 = new Intent(context, UploadVideoListActivity_.class);
                        context.startActivity(intent8);
                        break;
					default:
						break;
					}
				} else if (Role.STUDENT.equals(application.getAccountRole())) {
					//家长
					FindItem findItem = mFindItemList.get(position);
					String url = findItem.getUrl();
					switch (position) {

					case 0:
						// Several parent entries open no screen here; they request the order
						// status on a background thread, each with its own code.
						gainOederStatus(mHandler, 10011);
						break;
					case 1:
						gainOederStatus(mHandler, 10018);
						break;
					case 2:// 成长记录
						// When growth records are flagged to show, the tap requests order status
						// under 10010 instead of opening GrowthRecordActivity_ directly.
						if (mShowGrowf) {
							
							gainOederStatus(mHandler, 10010);
							
						} else {
							Intent intent3 = new Intent(context,
									GrowthRecordActivity_.class);
							context.startActivity(intent3);
						}
						break;
					case 3:// 食谱
						Intent intent4 = new Intent(context,
								GardenRecipeActivity_.class);
						context.startActivity(intent4);
						break;
					case 4:
						gainOederStatus(mHandler, 10013);
						break;
					case 5:
						gainOederStatus(mHandler, 10019);
						break;
					case 6:
						Intent intent6 = new Intent(context,UploadVideoListActivity_.class);
						context.startActivity(intent6);
						break;
					case 7:
						Intent intent7 = new Intent(context,UploadVideoListActivity_.class);
						context.startActivity(intent7);
						break;
					case 8:// 第三方应用：url 形如 a|b|包名|下载地址
						if(!TextUtils.isEmpty(url)){
							// split drops trailing empty fields, so "a|b|pkg|" yields three parts
							// and is ignored like any count but four; with four parts, index 2 is
							// the package name and index 3 the download address.
							String [] urlStrings = url.split("\\|");
							if(urlStrings.length == 4){
								String downloadUrl = urlStrings[3];
								String packageName = urlStrings[2];
								String apkName = findItem.getTitle();
								
								boolean isAviliable = Utils.isAviliable(context,packageName);
								// An installed package is opened; otherwise the download screen
								// gets the address, the package and the row title as the apk name.
								if(isAviliable){
									//程序已经安装，则连接到该应用
									Utils.openApp(context,packageName);
								}else{
									//程序没有安装，则进行下载安装
									Intent downloadIntent = new Intent(context,VideoYunNanYiDongDownload.class);
									downloadIntent.putExtra("key_download_url",downloadUrl);
									downloadIntent.putExtra("key_download_packge_name",packageName);
									downloadIntent.putExtra("key_download_apk_name",apkName);
									context.startActivity(downloadIntent);
								}
							}
						}
						break;
					default:
						break;
					}
				}
			}

		});
		return convertView;
	}




	/**
	 * Caches the row's child views so findViewById runs once per inflated row rather than on every
	 * bind.
	 */
	class HoldView {
		public LinearLayout findItemLayout;
		public ImageView findItemIcon;
		public TextView findItemTitle;
		public ImageView findItemWarm;
	}
	
	/**
	 * Starts a plain thread for each call so the ApiService work stays off the UI thread; the
	 * method returns at once and gives no result to its caller.
	 */
	public void gainOederStatus(final Handler mHandler,final int requestcode){
    	new Thread(){
        	public void run(){
        		super.run();
        	ApiService.getOrderStatus(mUserid, mGardenid,mHandler,requestcode);
        	}
        }.start();

    }

	/**
	 * 弹出对话框
	 * 
	 */
	public void showDialog() {
		// The adapter's context must be able to host a dialog for show() to work; both buttons
		// only dismiss it.
		AlertDialog.Builder dlg = new AlertDialog.Builder(context);
		dlg.setMessage("激活用户，可享受更全面，更贴心的服务！点击【确认】激活幼教云业务，15元/月（由中国移动代收费），激活后每月赠送200M 2G/3G/4G省内流量");
		dlg.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}
		});
		dlg.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}
		});

		dlg.show();
	}
	
	/**
	 * 获取TOKEN
	 * 
	 * @param mHandler
	 */
	private void getToken(final String userName, final Handler mHandler,
			final int request) {
		// The progress dialog is started before the thread and stays up after this method returns;
		// nothing in this class stops it.
		CustomProgressDialog.startProgressDialog(context, "请稍后...");
		new Thread() {
			public void run() {
				super.run();
				ApiService.getToken(userName, mHandler, request);
			}
		}.start();

	}

}
