/*
 * Lists saved login accounts in a popup built on PopupWindowUtil and lets the user pick one or
 * delete one. The constructor supplies everything it needs: the account list and the username and
 * password fields that a picked row fills. onCreate inflates the list layout and attaches the
 * adapter; the constructor calls it after those fields are set. Deleting a row asks for
 * confirmation and then runs DeleteLoginUsrInfo. That task deletes the record from the login_user
 * table off the main thread and, on success, removes it from the shared list and clears the fields
 * and stored last-login values that belong to it.
 */
package net.dalravo.mobile.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.db.DBHelper;
import net.dalravo.mobile.db.DBInfo;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.utils.PopupWindowUtil;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.SpUtil;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.DialogStyleThree;

public class LoginInfoListWindowTool extends PopupWindowUtil {

	private ListView mLoginInfoListView;
	private EditText mUsernameEdt;
	private EditText mPasswordEdt;
	/**
	 * Holds the caller's own list object once the constructor runs, so removals made after a
	 * delete are visible to the caller too.
	 */
	private ArrayList<DBInfo> mLoginUserInfoDataList = new ArrayList<>();
	
	public LoginInfoListWindowTool(View anchor, Activity activity,ArrayList<DBInfo> loginUserInfoDataList,EditText usernameEdt,EditText passwordEdt) {
		super(anchor,activity,null);
		mLoginUserInfoDataList = loginUserInfoDataList;
		mUsernameEdt = usernameEdt;
		mPasswordEdt = passwordEdt;
		// Called after the fields are assigned, so the adapter created in onCreate reads the
		// supplied list and fields.
		onCreate();
	}

	@Override
	protected void onCreate() {
		LayoutInflater inflater = (LayoutInflater) anchor.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		View root = inflater.inflate(R.layout.popup_login_info_list, null);
		mLoginInfoListView = (ListView) root.findViewById(R.id.pop_lolgin_info_listview);
		
		LoginInfoListViewAdapter filFindListviewAdapter = new LoginInfoListViewAdapter();
		mLoginInfoListView.setAdapter(filFindListviewAdapter);
		setContentView(root);
	}
	
	/**
	 * Deletes one saved account; the id is taken from the record at construction, and position is
	 * the row it occupied when delete was tapped.
	 */
	private class DeleteLoginUsrInfo extends SafeAsyncTask<Integer> {

		int id;
		private DBInfo dbInfo;

		private int position;

		public DeleteLoginUsrInfo(DBInfo dbInfo, int position) {
			this.id = dbInfo.getId();
			this.position = position;
			this.dbInfo = dbInfo;
		}

		@Override
		protected void onPreExecute() throws Exception {
			super.onPreExecute();
			// Closed again in onFinally, whether the delete succeeds or throws.
			CustomProgressDialog.startProgressDialog(activity, "正在删除...");

		}

		@Override
		public Integer call() throws Exception {
			return DBHelper.getInstance(activity).delete2(
					"login_user", id);
		}

		@Override
		protected void onSuccess(Integer t) throws Exception {
			super.onSuccess(t);

			// Only a positive result is treated as a deletion; zero or less shows the failure
			// toast.
			if (t > 0) {
				// Index-based removal, so the list must not have shifted since position was
				// captured.
				mLoginUserInfoDataList.remove(position);
				ToastFactory.showToast(activity,  activity.getString(R.string.delete_success));
				if(null != dbInfo ){
					// Compares against the trimmed field text, so " bob " in the username field
					// matches a deleted record named "bob" and both fields are emptied.
					if(dbInfo.getUserName().equals(mUsernameEdt.getText().toString().trim())){
						mUsernameEdt.setText("");
						mPasswordEdt.setText("");
					}
					//清除SP文件里记录的上次登录的账号，密码
					SpUtil spUtil = new SpUtil(activity, "share_last_user");
					String userName = spUtil.getValue("share_last_user_name", "");
					// The stored last-login name and password are blanked only when the stored
					// name belongs to the deleted account.
					if(userName.equals(dbInfo.getUserName())){
						spUtil.setValue("share_last_user_name", "");
						spUtil.setValue("share_last_user_pwd", "");
					}
				}
			} else {
				ToastFactory.showToast(activity,  activity.getString(R.string.delete_pciture));
			}
		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			super.onException(e);
			// An exception during the delete shows the same failure toast as a non-positive
			// result.
			ToastFactory.showToast(activity,  activity.getString(R.string.delete_pciture));
		}

		@Override
		protected void onFinally() throws RuntimeException {
			super.onFinally();
			// 隐藏等待框
			CustomProgressDialog.stopProgressDialog();
		}

	}
	//适配器
	class LoginInfoListViewAdapter extends BaseAdapter{

		public LoginInfoListViewAdapter() {
			super();
		}

		@Override
		public int getCount() {
			return mLoginUserInfoDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return mLoginUserInfoDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HoldView holdView = null;
			// A new row is inflated and its children are cached in a HoldView tag; recycled rows
			// reuse that cache.
			if (convertView == null) {
				holdView = new HoldView();
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.pop_login_info_item, null);
				convertView.setTag(holdView);
				holdView.loginInfoLayout = (LinearLayout) convertView.findViewById(R.id.pop_login_item_layout);
				holdView.loginInfoAvatar = (ImageView) convertView.findViewById(R.id.pop_login_item_avatar);
				holdView.loginInfoName = (TextView) convertView.findViewById(R.id.pop_login_item_text);
				holdView.loginInfoDelete = (ImageView) convertView.findViewById(R.id.pop_login_item_delete);
			} else {
				holdView = (HoldView) convertView.getTag();
			}
			final DBInfo loginUserInfoData = mLoginUserInfoDataList.get(position);
			
			// Rebound on every call, since recycled rows would otherwise keep listeners that point
			// at an earlier record.
			holdView.loginInfoLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mUsernameEdt.setText(loginUserInfoData.getUserName());
					mPasswordEdt.setText(loginUserInfoData.getPwd());
					dismiss();
				}
			});
			
			
			// Avatar options come from ImageViewOptions.getPersonPicOptions rather than being
			// built for each row.
			ImageLoader.getInstance().displayImage(
					loginUserInfoData.getUrl(),
					holdView.loginInfoAvatar, ImageViewOptions.getPersonPicOptions());
			
			holdView.loginInfoName.setText(loginUserInfoData.getUserName());
			holdView.loginInfoDelete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					DialogStyleThree.Builder builder = new DialogStyleThree.Builder(
							activity);
					builder.setTitle("提示")
							.setMessage("确定删除？")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											new DeleteLoginUsrInfo(loginUserInfoData,
													position).execute();
											dialog.dismiss();
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
					builder.create().show();
					// Closes the popup right after the dialog appears; the dialog is its own
					// window, and the delete runs only from its confirm button.
					dismiss();
				}
			});
			return convertView;
		}
		class HoldView {
			public LinearLayout loginInfoLayout;
			public ImageView loginInfoAvatar;
			public TextView loginInfoName;
			public ImageView loginInfoDelete;

		}
		
	}

}
