/*
 * Opens a message conversation screen whose title names the other party of the message. The
 * launcher packs an optional message into the extras and starts the screen for a result with
 * request code 10011. afterViews adds the message fragment, picks a title from the extras and,
 * when contact data is present, adds a contact button that opens the profile screen. Analytics
 * page timing brackets each resume and pause. The fragment kept in list is shared with onNewIntent
 * and onBackPressed, which use it to request a refresh or to choose where back leads.
 */
package net.dalravo.mobile.ui.protal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.db.MessageData;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.bean.ContactInfo;
import net.dalravo.mobile.ui.bean.ContactInfoParcelable;
import net.dalravo.mobile.ui.bean.ContactUserItem;
import net.dalravo.mobile.ui.protal.fragment.SendMessageFragment_;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.umeng.UmengAnalytics;

@EActivity(R.layout.actionbar_layout)
public class SendMessageFragmentActivity extends BaseFragmentActivity {

	/**
	 * Serves only as the log tag.
	 */
	private String SendMessageFragmentActivity = "SendMessageFragmentActivity ";

	/**
	 * Set in afterViews on both the first-creation and the restored path.
	 */
	SendMessageFragment_ list;

	/**
	 * Avatar display options: the avatar drawable shows while loading, for an empty URI and on
	 * failure. Images are cached in memory and on disk and fade in over 200 ms.
	 */
	protected DisplayImageOptions options;

	private static final String UmengPage = "消息： SendMessageFragmentActivity";

	@Override
	protected void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(this);
	}

	public static void startActivity(Activity context, MessageData data) {
		Intent intent = new Intent(context, SendMessageFragmentActivity_.class);
		Bundle bundle = new Bundle();
		// With no message, the intent still carries an empty bundle, so afterViews finds no "data"
		// and shows the default title.
		if (data != null) {
			bundle.putSerializable("data", data);
		}
		intent.putExtras(bundle);
		context.startActivityForResult(intent, 10011);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the soft keyboard stays hidden when the window first
		// appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		super.onCreate(savedInstanceState);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.message_avatar)
				.showImageForEmptyUri(R.drawable.message_avatar)
				.showImageOnFail(R.drawable.message_avatar).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(200))
				.build();
	}

	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		if (fm.findFragmentById(R.id.content) == null) {
			list = new SendMessageFragment_();
			list.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, list).commit();

			Intent intent = getIntent();
			if (intent != null) {
				// Defaults to false; onBackPressed reads this flag to choose between returning to
				// the main screen and a plain finish.
				list.from_msg = getIntent().getBooleanExtra("from_msg", false);
			}
		} else {
			list = (SendMessageFragment_) fm.findFragmentById(R.id.content);
		}
		addBackAction();
		Bundle bundle = getIntent().getExtras();
		// A missing key gives false, which sends every title branch below straight to the bare
		// name.
		boolean isFromContact = bundle.getBoolean("key_is_from_contact");
		MessageData messageData = (MessageData) getIntent().getExtras()
				.getSerializable("data");

		if (messageData != null) {

			ContactInfoParcelable contactInfoParcelable = (ContactInfoParcelable) getIntent()
					.getExtras().getParcelable("key_data_contact");
			// The contact button is added only when both a message and contact data are present.
			if (contactInfoParcelable != null) {
				setContactLogo(contactInfoParcelable);
			}

			LogHelper.i(SendMessageFragmentActivity, "messageData != null");
			String sendId = messageData.getSendID();
			MyApplication application = (MyApplication) getApplication();
			// The numeric user id is appended to "" so it can be compared as a string with the
			// message's sender id.
			String userId = application.getUser_2().getLoginInfo().getUserid()
					+ "";

			LogHelper.i(SendMessageFragmentActivity, "userId:" + userId
					+ " sendId:" + sendId);

			// If the current user sent the message, the title names the receiver; otherwise it
			// names the sender. For example, receiver "A" with position "老师" and class "1" gives
			// "A(1 老师)", or "A(老师)" when the class is empty.
			if (userId.equals(sendId)) {
				String receiverName = messageData.getReceiverName();
				if (!TextUtils.isEmpty(receiverName)) {
					if (isFromContact) {
						String TPos = bundle.getString("key_t_pos");
						String className = bundle.getString("key_class_name");
						if (!TextUtils.isEmpty(TPos)) {
							// Two positions show the position alone, class-bearing positions put
							// the class before the position, and any other position shows the bare
							// name.
							if (TPos.equals("园长") || TPos.equals("保健老师")) {
								getMyActionBar().setTitle(
										receiverName + "(" + TPos + ")");
							} else if (TPos.equals("老师")) {
								if (TextUtils.isEmpty(className)) {
									getMyActionBar().setTitle(
											receiverName + "(" + TPos + ")");
								} else {
									getMyActionBar().setTitle(
											receiverName + "(" + className + " "
													+ TPos + ")");
								}
							} else if (TPos.equals("班主任")) {
								getMyActionBar().setTitle(
										receiverName + "(" + className + " "
												+ TPos + ")");
							} else if (TPos.equals("学生")) {
								getMyActionBar().setTitle(
										receiverName + "(" + className + " "
												+ "学生" + ")");
							} else if (TPos.equals("主管")) {
								getMyActionBar().setTitle(
										receiverName + "(" + TPos + ")");
							} else {
								getMyActionBar().setTitle(receiverName);
							}
						} else {
							getMyActionBar().setTitle(receiverName);
						}
					} else {
						getMyActionBar().setTitle(receiverName);
					}

				}
			} else {
				String sendName = messageData.getSendName();
				if (!TextUtils.isEmpty(sendName)) {
					if (isFromContact) {
						String TPos = bundle.getString("key_t_pos");
						String className = bundle.getString("key_class_name");
						if (!TextUtils.isEmpty(TPos)) {
							// Unlike the receiver branch, "家长" shows the bare name, and a position
							// matching none of these cases sets no title at all.
							if (TPos.equals("园长") || TPos.equals("保健老师")) {
								getMyActionBar().setTitle(
										sendName + "(" + TPos + ")");
							} else if (TPos.equals("老师")) {
								if (TextUtils.isEmpty(className)) {
									getMyActionBar().setTitle(
											sendName + "(" + TPos + ")");
								} else {
									getMyActionBar().setTitle(
											sendName + "(" + className + " "
													+ TPos + ")");
								}
							} else if (TPos.equals("班主任")) {
								getMyActionBar().setTitle(
										sendName + "(" + className + " " + TPos
												+ ")");
							} else if (TPos.equals("家长")) {
								getMyActionBar().setTitle(sendName);
							} else if (TPos.equals("学生")) {
								getMyActionBar().setTitle(
										sendName + "(" + className + " "
												+ "学生" + ")");
							} else if (TPos.equals("主管")) {
								getMyActionBar().setTitle(
										sendName + "(" + TPos + ")");
							}
						} else {
							getMyActionBar().setTitle(sendName);
						}
					} else {
						getMyActionBar().setTitle(sendName);
					}
				}
			}
		} else {
			getMyActionBar().setTitle("消息");
		}
	}

	/**
	 * On tap, searches the application's contact lists for the item whose contact id equals the
	 * parcel's user id as a string. It copies that item's member id and mobile number into the
	 * parcel, then opens the profile screen with it. The search walks contact infos, then their
	 * groups, then the items in each group.
	 */
	public void setContactLogo(final ContactInfoParcelable contactInfoParcelable) {

		getMyActionBar().addContactInfoAction(new ActionBar.IntentAction(this) {

			@Override
			public void performAction(View view) {

				if (getIntent() != null && getIntent().getExtras() != null) {

					ArrayList<ContactInfo> contactInfoList = application
							.getContactInfoList();

					if (contactInfoList != null && contactInfoList.size() > 0) {

						int contactInfoListSize = contactInfoList.size();
						for (int i = 0; i < contactInfoListSize; i++) {
							ContactInfo contactInfo = contactInfoList.get(i);

							ArrayList<ArrayList<ContactUserItem>> contacArrayLists = contactInfo
									.getContacArrayLists();

							if (contacArrayLists != null
									&& contacArrayLists.size() > 0) {
								int contacArrayListsSize = contacArrayLists
										.size();

								for (int j = 0; j < contacArrayListsSize; j++) {
									ArrayList<ContactUserItem> contactUserItemList = contacArrayLists
											.get(j);

									if (contactUserItemList != null
											&& contactUserItemList.size() > 0) {

										int contactUserItemListSize = contactUserItemList
												.size();

										for (int m = 0; m < contactUserItemListSize; m++) {
											ContactUserItem contactUserItem = contactUserItemList
													.get(m);

											if (contactUserItem.getContactId()
													.equals(contactInfoParcelable
															.getUserId() + "")) {

												contactInfoParcelable
														.setMemberId(contactUserItem
																.getMemberId());

												contactInfoParcelable
														.setTMobile(contactUserItem
																.getTMobile());
												// This leaves only the innermost loop, so later
												// groups and infos are still scanned and a later
												// match overwrites the copied values.
												break;
											}

										}

									}

								}

							}

						}

					}

					// The profile screen opens even when no match was found, with the parcel
					// unchanged.
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putParcelable("key_data_contact",
							contactInfoParcelable);
					intent.putExtras(bundle);
					intent.setClass(SendMessageFragmentActivity.this,
							MyProfileFragmentActivity_.class);
					SendMessageFragmentActivity.this.startActivity(intent);
				}
				super.performAction(view);
			}
		});
	}

	public void setMyActionBarTitle(String title) {
		getMyActionBar().setTitle(title);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		boolean isFromPush = intent.getBooleanExtra("is_from_push", false);

		// Only an intent marked as coming from a push asks the fragment to refresh; any other new
		// intent gets just the base handling.
		if (isFromPush) {
			// list is set in afterViews, either to the added fragment or to the one restored
			// after recreation.
			list.setRefresh(true);
		}

	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onBackPressed() {
		// When from_msg is set, back goes to the main screen instead of the previous one.
		// Otherwise a pending chat refresh is handed to MainActivity through its static flag
		// before finishing.
		if (list != null && list.from_msg) {

			Intent it = new Intent(SendMessageFragmentActivity.this,
					MainActivity_.class);
			// CLEAR_TOP reuses an existing main screen in the task and closes the activities above
			// it.
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(it);
			finish();
			return;
		} else {

			if (list != null) {
				if (list.isChatRefresh) {
					MainActivity.mIsChatRefresh=true;
				}
			}
		}
		finish();
	}

}
