/*
 * Shows saved login accounts in a dropdown under an input field and lets the user either pick one
 * or delete it. The base constructor inflates the list through onCreate. The caller then passes
 * the username and password fields with setUsernameAndPasswordEdit and the accounts with
 * setInfoDataList, and finally calls showLoginUserInfoListMenu. Picking a row copies its name and
 * password into the two fields and closes the popup. Deleting asks for confirmation, after which
 * DeleteLoginUsrInfo removes the record from the login_user table off the main thread; on success
 * it drops the row from the shared list and clears any fields and stored last-login values that
 * match it.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.db.DBHelper;
import net.dalravo.mobile.db.DBInfo;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.SpUtil;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.DialogStyleThree;

public class LoginInfoListPopWindow extends BaseMenuPopupWindow {

	/**
	 * Assigned by onCreate while the base constructor runs; because it has no initializer, it
	 * keeps that value once this class's own initializers run.
	 */
	private ListView mLoginInfoListView;
	private EditText mUsernameEdt;
	private EditText mPasswordEdt;
	/**
	 * Replaced by the caller's list in setInfoDataList, so removals after a delete change that
	 * same list object.
	 */
	private ArrayList<DBInfo> mLoginUserInfoDataList = new ArrayList<>();
	
	public LoginInfoListPopWindow(View anchor, Activity activity) {
		super(anchor,activity);
	}

	@Override
	protected void onCreate() {
		LayoutInflater inflater = (LayoutInflater) anchor.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		View root = inflater.inflate(R.layout.popup_login_info_list, null);
		mLoginInfoListView = (ListView) root.findViewById(R.id.pop_lolgin_info_listview);
		
		setContentView(root);
	}
	
	public void setUsernameAndPasswordEdit(EditText usernameEdt,EditText passwordEdt){
		mUsernameEdt = usernameEdt;
		mPasswordEdt = passwordEdt;
	}
	
	public void showLoginUserInfoListMenu(View editView){
		// The popup takes the width of the given field, which is zero if the field has not been
		// laid out yet.
		showPopMenu(editView.getWidth(), 0, 0);
	}
	
	public void setInfoDataList(ArrayList<DBInfo> dataList){
		// A new adapter is attached on each call; the list view it uses is created during
		// construction.
		mLoginUserInfoDataList = dataList;
		LoginInfoListViewAdapter filFindListviewAdapter = new LoginInfoListViewAdapter();
		mLoginInfoListView.setAdapter(filFindListviewAdapter);
	} 
	
	/**
	 * Deletes one saved account; the id is read from the record when the task is built, and
	 * position is the adapter row the record was shown at.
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
			// This progress dialog is closed in onFinally, which runs after both success and
			// exception.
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

			// A positive result counts as a deletion; anything else shows the failure toast.
			if (t > 0) {
				// Removes by index, so position must still match the record's place in the list
				// when this runs.
				mLoginUserInfoDataList.remove(position);
				ToastFactory.showToast(activity,  activity.getString(R.string.delete_success));
				if(null != dbInfo ){
					// The fields are cleared only when the deleted name equals the trimmed
					// username text; for example, " bob " typed in the field matches a record
					// named "bob".
					if(dbInfo.getUserName().equals(mUsernameEdt.getText().toString().trim())){
						mUsernameEdt.setText("");
						mPasswordEdt.setText("");
					}
					//清除SP文件里记录的上次登录的账号，密码
					SpUtil spUtil = new SpUtil(activity, "share_last_user");
					String userName = spUtil.getValue("share_last_user_name", "");
					// Both stored last-login values are blanked only when the saved name is the
					// deleted account's name.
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
			// A failed delete that throws shows the same toast as a non-positive result.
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
			// Holder pattern: a new row is inflated and its children are looked up once; a
			// recycled row fetches them from its tag.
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
			
			// Listeners are set again on every bind, because a recycled row still carries the
			// previous row's listeners and the record they captured.
			holdView.loginInfoLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mUsernameEdt.setText(loginUserInfoData.getUserName());
					mPasswordEdt.setText(loginUserInfoData.getPwd());
					dismiss();
				}
			});
			
			// One avatar drawable covers loading, an empty URL and a failed load; a loaded image
			// fades in over 200 ms.
			DisplayImageOptions optionsPerson = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.message_avatar)
					.showImageForEmptyUri(R.drawable.message_avatar)
					.showImageOnFail(R.drawable.message_avatar).cacheInMemory(true)
					.cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(200))
					.build();

			ImageLoader.getInstance().displayImage(
					loginUserInfoData.getUrl(),
					holdView.loginInfoAvatar, optionsPerson);
			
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
					// The popup closes as soon as the dialog shows; the dialog stays up as a
					// separate window, and the delete starts only from its confirm button.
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
