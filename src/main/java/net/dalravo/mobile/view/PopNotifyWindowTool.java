/*
 * Builds a quick-action popup whose rows depend on the account role. onCreate reads the role from
 * the application object, loads the matching title array and icon set, and puts them in a list
 * inside the popup layout. NotifyListviewAdapter draws each row and gives it a click listener,
 * which reads the role again and maps the row position to an action. An action either starts a
 * notice, message, upload or theme screen, or sends message 1002 to the handler passed in. The
 * constructor assigns application and handler before calling onCreate, because both the role check
 * and the click actions read them.
 */
package net.dalravo.mobile.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.protal.SendMessageFragmentActivity;
import net.dalravo.mobile.ui.protal.SendNoticeActivity;
import net.dalravo.mobile.ui.student.SelectThemeFragmentActivity_;
import net.dalravo.mobile.ui.teacher.UploadPhotoFragmentActivity_;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.PopupWindowUtil;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.widget.DialogStyleTwo;

public class PopNotifyWindowTool extends PopupWindowUtil {
	private ListView mNotifyListView;
	String[] mTitle;
	private String TAG = "PopNotifyWindowTool";
	private MyApplication application;
	private Handler handler;

	public PopNotifyWindowTool(View anchor, Activity activity,
			MyApplication application,Handler handler) {
		super(anchor, activity, null);
		this.application = application;
		this.handler = handler;
		onCreate();
	}

	@Override
	protected void onCreate() {
		LayoutInflater inflater = (LayoutInflater) anchor.getContext().getSystemService(
		        Context.LAYOUT_INFLATER_SERVICE);
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		View root = inflater.inflate(R.layout.popup_top_right_notify, null);
		mNotifyListView = (ListView)root.findViewById(R.id.pop_nitify_listview);
		
		// School, healthcare and teacher-leader accounts share one three-row menu. Icons are
		// matched to titles by index, so pop_notify_school must not hold more than three titles,
		// or getView reads past the icon array.
		if(Role.SCHOOL.equals(application.getAccountRole()) ||Role.HEALTHCARE.equals(application.getAccountRole()) || Role.TEACHER_LEADER.equals(application.getAccountRole()) ){
			mTitle = activity.getResources().getStringArray(R.array.pop_notify_school);
			NotifyListviewAdapter notifyListviewAdapter = new NotifyListviewAdapter(mTitle,
					new int[]{R.drawable.pop_notice,R.drawable.pop_group,R.drawable.pop_recipe});
			mNotifyListView.setAdapter(notifyListviewAdapter);
		}else if (Role.TEACHER.equals(application.getAccountRole())) {
			
			mTitle = activity.getResources().getStringArray(R.array.pop_notify_teacher);
			NotifyListviewAdapter notifyListviewAdapter = new NotifyListviewAdapter(mTitle,
					new int[]{R.drawable.pop_notice,R.drawable.pop_group,R.drawable.pop_photo});
			mNotifyListView.setAdapter(notifyListviewAdapter);
		}else if (Role.STUDENT.equals(application.getAccountRole())) {
			// Students get one row, so pop_notify_student must hold a single title to match the
			// single icon.
			int[] mDrawable = {R.drawable.pop_photo};
			mTitle = activity.getResources().getStringArray(R.array.pop_notify_student);
			NotifyListviewAdapter notifyListviewAdapter = new NotifyListviewAdapter(mTitle,mDrawable);
			mNotifyListView.setAdapter(notifyListviewAdapter);
		}else {
			ToastUtil.showToast(activity, "用户信息获取异常，请重新登录",
					Toast.LENGTH_SHORT);
			return;
		}
		setContentView(root);
	}

	class NotifyListviewAdapter extends BaseAdapter {
		String[] mTitle;
		int[] mDrawable;

		public NotifyListviewAdapter(String[] mTitle, int[] mDrawable) {
			this.mTitle = mTitle;
			this.mDrawable = mDrawable;
		}

		@Override
		public int getCount() {
			return mTitle.length;
		}

		@Override
		public Object getItem(int position) {
			return mTitle[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			HoldView holdView;
			// A new row is inflated and its three child views are cached in a HoldView stored as
			// the row's tag. A recycled row reuses those cached lookups instead of searching
			// again.
			if (convertView == null) {
				holdView = new HoldView();
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.pop_notify_item, null);
				convertView.setTag(holdView);
				holdView.popNotifyImage = (ImageView) convertView
						.findViewById(R.id.pop_notify_item_image);
				holdView.popNotifyText = (TextView) convertView
						.findViewById(R.id.pop_notify_item_text);
				holdView.popNotifyLayout = (LinearLayout) convertView
						.findViewById(R.id.pop_notify_item_layout);

			} else {
				holdView = (HoldView) convertView.getTag();
			}
			// When the icon array is null, the code only logs, and a recycled row keeps whatever
			// image it showed before.
			if (mDrawable == null) {
				LogHelper.i(TAG, "mDrawable == null");
			} else {
				holdView.popNotifyImage.setImageResource(mDrawable[position]);
			}
			holdView.popNotifyText.setText(mTitle[position]);
			
			// The position is stored on the clickable layout at each bind and read back from the
			// tag on click. A recycled row therefore acts on the position it now shows, not the
			// one it was first built for.
			holdView.popNotifyLayout.setTag(position);
			holdView.popNotifyLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();
					// The role is read again at click time, so the action follows the current
					// role. Positions without a case do nothing and leave the popup open.
					if(Role.SCHOOL.equals(application.getAccountRole()) ||Role.HEALTHCARE.equals(application.getAccountRole()) || Role.TEACHER_LEADER.equals(application.getAccountRole()) ){
						switch (position) {
						case 0:
							activity.startActivity(new Intent(activity, SendNoticeActivity.class));
							dismiss();
							break;
						case 1:
							SendMessageFragmentActivity.startActivity(activity, null);
							dismiss();
							break;
						case 2:
							// For these roles, position 2 only sends what=1002 to the supplied
							// handler, and the receiver carries out the action.
							handler.sendEmptyMessage(1002); //发布菜谱
							dismiss();
							break;

						default:
							break;
						}
					}else if (Role.TEACHER.equals(application.getAccountRole())) {
						switch (position) {
						case 0:
							activity.startActivity(new Intent(activity, SendNoticeActivity.class));
							dismiss();
							break;
						case 1:
							SendMessageFragmentActivity.startActivity(activity, null);
							dismiss();
							break;
						case 2:
							// The popup is dismissed before the network check, so the confirmation
							// dialog, when it appears, is shown on its own.
							dismiss();
							// When getNetworkType returns 0, the user must confirm in a dialog
							// before the upload screen starts. Any other value starts it at once.
							// Both paths use request code 10009, so the caller sees the same code
							// either way.
							if( NetworkUtil.getNetworkType(activity)==0){
								DialogStyleTwo.Builder builder = new DialogStyleTwo.Builder(activity);
								builder.setMessage("您现在是非wifi状态,是否继续下载查看?");
								builder.setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// 进入图片视频上传
										activity.startActivityForResult(new Intent(activity,
												UploadPhotoFragmentActivity_.class), 10009);
										dialog.dismiss();
										
									}
								});
								builder.setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										
									}
								});
								builder.create().show();
								
								
							}else {
								activity.startActivityForResult(new Intent(activity,
										UploadPhotoFragmentActivity_.class), 10009);
							}
							
							
							break;

						default:
							break;
						}
					}else if (Role.STUDENT.equals(application.getAccountRole())) {
						switch (position) {
						case 0:
							// The only student row starts the theme screen for a result, with
							// request code 10013.
							activity.startActivityForResult(new Intent(activity, SelectThemeFragmentActivity_.class), 10013);
							dismiss();
							break;

						default:
							break;
						}
					}
				}
			});
			return convertView;
		}

		class HoldView {
			public ImageView popNotifyImage;
			public TextView popNotifyText;
			public LinearLayout popNotifyLayout;
		}
	}

	
}
