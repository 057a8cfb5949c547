/*
 * Runs a class group chat screen: it loads a first page of messages, then keeps pulling newer ones
 * by timestamp and shows them in a two-sided list. All fetches append into the shared pmsInfos
 * list, which ChatAdpater reads directly. Every refresh goes through mHandler message 1001, whose
 * obj picks the mode: 1 builds the adapter, 2 is a timed poll, and 3 is a manual refresh or a
 * refresh after sending. The poll runnable reschedules itself every 25 seconds while the screen is
 * resumed. Sending posts the typed text, and on success triggers a mode 3 refresh so the new
 * message appears.
 */
package net.dalravo.mobile.groupchat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.markupartist.android.widget.ActionBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.BaseActivity;
import net.dalravo.mobile.utils.Constance;
import net.dalravo.mobile.utils.SpUtil;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.DialogContactService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class ChatMessageActivity extends BaseActivity implements
		View.OnClickListener {
	private ActionBar mActionBar;
	protected ListView listView;
	protected Button chat_send_btn;
	protected ImageView chat_refresh_imageview;
	protected ProgressBar chat_pb_loading;
	protected EditText chat_content;
	protected ChatAdpater chatAdpater;
	protected ImageView recordpms_iv;
	public ImageView message_right_avatar;
	public ImageView message_left_avatar;
	public TextView content_r;
	public TextView content_l;
	public TextView message_datetime;
	public TextView chat_username;
	public TextView my_name;
	public RelativeLayout message_left_layout;
	public RelativeLayout message_right_layout;
	protected LinearLayout chat_refresh_layout;
	/**
	 * Set to true when the last row is visible just before a poll merges new rows; a mode 2 poll
	 * only scrolls the list when it is true.
	 */
	protected boolean islast = false;
	/**
	 * Shared by the page load, every poll and the adapter. Polls append only items whose Id is
	 * greater than the current last item's Id, so its tail holds the highest Id seen and the
	 * latest CreateTime used for the next poll.
	 */
	protected ArrayList<MutiPmsInfo> pmsInfos = new ArrayList<MutiPmsInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_groupchat);
		application = (MyApplication) this.getApplication();
		// The request is asynchronous, so its callback, which hides chat_pb_loading, runs after
		// initView below has assigned the views.
		GetMutiPmsListByPage(true);
		initView();
		// The first poll runs 20 seconds after creation, and onResume also posts the same runnable
		// with a 2 second delay.
		mHandler.postDelayed(runnable, 20 * 1000);
	}

	@Override
	protected void afterViews() {

	}

	private void initView() {
		addBackAction();
		mActionBar = getMyActionBar();
		mActionBar.setTitle("群聊");
		listView = (ListView) this.findViewById(R.id.message_groupchat_listview);
		chat_send_btn = (Button) this.findViewById(R.id.chat_send_btn);
		chat_refresh_imageview = (ImageView) this
				.findViewById(R.id.chat_refresh_imageview);
		chat_pb_loading = (ProgressBar) this.findViewById(R.id.chat_pb_loading);
		chat_content = (EditText) this.findViewById(R.id.chat_content);
		recordpms_iv = (ImageView) this.findViewById(R.id.recordpms_iv);
		recordpms_iv.setOnClickListener(this);
		chat_send_btn.setOnClickListener(this);
		chat_refresh_imageview.setOnClickListener(this);
		// Caps the input at 200 characters while keeping the cursor where it was, clamped to the
		// shortened text.
		chat_content.addTextChangedListener(new TextWatcher() {
			private int selectionStart;
			private int selectionEnd;
			private CharSequence temp;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Editable editable = chat_content.getText();
				int len = editable.length();
				// Example: pasting text that makes 205 characters with the cursor at 205 keeps the
				// first 200 characters and moves the cursor to 200.
				if (len > 200) {
					int selEndIndex = Selection.getSelectionEnd(editable);
					String str = editable.toString();
					// 截取新字符串
					String newStr = str.substring(0, 200);
					// setText calls this watcher again, but the length is then 200, so the branch
					// does not repeat.
					chat_content.setText(newStr);
					editable = chat_content.getText();

					// 新字符串的长度
					int newLen = editable.length();
					// 旧光标位置超过字符串长度
					if (selEndIndex > newLen) {
						selEndIndex = editable.length();
					}
					// 设置新光标所在的位置
					Selection.setSelection(editable, selEndIndex);
					ToastFactory.showToast(ChatMessageActivity.this, "最多可输入200个字哦~");
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Fetches the first page of 10 messages and appends them to pmsInfos. When isdown is true it
	 * then asks the handler for a mode 1 update fetch, which creates the adapter.
	 */
	private void GetMutiPmsListByPage(final boolean isdown) {

		HttpUtils_2 httputils = new HttpUtils_2(15000);
		httputils.configCurrentHttpCacheExpiry(100);
		RequestParams param = new RequestParams();
		param.addHeader("Content-Type", "application/json");
		httputils.send(HttpRequest.HttpMethod.GET, getMutiPmsListByPage(),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						if (ChatMessageActivity.this != null) {
							Toast.makeText(ChatMessageActivity.this, "网络异常",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						chat_pb_loading.setVisibility(View.GONE);
						JSONArray arr;
						try {
							arr = new JSONArray(responseInfo.result);
							// Walks the array backwards, so pmsInfos receives the elements in the
							// reverse of the server's order.
							for (int i = arr.length() - 1; i > 0; i--) {
								JSONObject temp = (JSONObject) arr.get(i);
								MutiPmsInfo mutiPmsInfo = new MutiPmsInfo();
								mutiPmsInfo.setId(temp.getInt("Id"));
								mutiPmsInfo.setUserId(temp.getInt("UserId"));
								mutiPmsInfo.setUserType(temp.getInt("UserType"));
								mutiPmsInfo
										.setGardenId(temp.getInt("GardenId"));
								mutiPmsInfo.setClassId(temp.getInt("ClassId"));
								mutiPmsInfo.setStatus(temp.getInt("Status"));
								mutiPmsInfo.setUserName(temp
										.getString("UserName"));
								mutiPmsInfo
										.setContent(temp.getString("Content"));
								mutiPmsInfo.setCreateTime(temp
										.getString("CreateTime"));
								mutiPmsInfo.setUserLogo(temp
										.getString("UserLogo"));
								pmsInfos.add(mutiPmsInfo);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs even after a JSONException, so any items added before the bad
						// element still reach the adapter.
						if (isdown) {
							Message msg = mHandler.obtainMessage();
							msg.what = 1001;
							msg.obj = 1;
							mHandler.sendMessage(msg);
						}
					}
				});
	}

	/**
	 * Builds the GET query from the logged-in user's garden and class IDs, always asking for page
	 * 1 with a page size of 10.
	 */
	private String getMutiPmsListByPage() {
		String s = "http://api.chatservice.example/photo.asmx/GetMutiPmsListByPage?";
		String s1 = "gardenid="
				+ application.getUser_2().LoginInfo.getGardenID() + "&";
		String s2 = "classid=" + application.getUser_2().LoginInfo.getClassID()
				+ "&";
		String s3 = "Page=1&PageSize=10";
		return s + s1 + s2 + s3;
	}

	/**
	 * Handles message 1001 by fetching messages newer than a timestamp; msg.obj carries the mode
	 * that GetMutiPmsListByUpdateTime uses to update the list.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (ChatMessageActivity.class != null) {
				switch (msg.what) {
				case 1001:
					// Uses the CreateTime of the last item as the lower bound. Mode is forced to 1
					// while no adapter exists, so the first successful fetch always builds it.
					if (pmsInfos != null && pmsInfos.size() > 0) {
						GetMutiPmsListByUpdateTime(
								pmsInfos.get(pmsInfos.size() - 1)
										.getCreateTime(), chatAdpater == null ? 1 : (Integer) msg.obj);
					} else {
						// With nothing loaded yet, the bound is the current time minus 1000
						// seconds, about 16.7 minutes earlier, formatted with
						// Constance.DateFormat1.
						Date date = new Date();
						Calendar c = Calendar.getInstance();
						c.setTime(date);
						c.add(Calendar.SECOND, -1000);
						date = c.getTime();
						String nowTime = Constance.DateFormat1.format(date);
						GetMutiPmsListByUpdateTime(nowTime, (Integer) msg.obj);
					}
					break;
				default:
					break;
				}
			}

		}
	};

	/**
	 * Poll loop: reschedules itself before sending the mode 2 message, so a later failure in the
	 * handler does not stop the next tick.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			mHandler.postDelayed(this, 25 * 1000);
			Message msg = mHandler.obtainMessage();
			msg.what = 1001;
			msg.obj = 2;
			mHandler.sendMessage(msg);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.chat_send_btn:
			if (judjecontent()) {
				AddMutiPms();
			}
			break;
		case R.id.chat_refresh_imageview:
			// obtainMessage(1001, 3) sets what and obj in one call; mode 3 scrolls the list even
			// when nothing new arrived.
			mHandler.sendMessage(mHandler.obtainMessage(1001, 3));
			break;
		case R.id.recordpms_iv:
			Intent intent = new Intent(ChatMessageActivity.this,
					MessageRecordActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Checks in order: empty text, spaces only, more than 200 characters, then network type. The
	 * first failing check shows its own toast and blocks sending.
	 */
	protected boolean judjecontent() {
		String msgContent = chat_content.getText().toString();
		if (TextUtils.isEmpty(msgContent)) {
			ToastUtil.showMessage(this, "请输入消息内容~");
			return false;
		} else if ("".equals(msgContent.trim())) {
			ToastFactory.showToast(this, "不能只输入空格!");
			return false;
		} else if (msgContent.length() > 200) {
			ToastFactory.showToast(this, "输入字数超过200字，无法发送!");
			return false;
		} else if (NetworkUtil.getNetworkType(this) == 0) {
			ToastUtil.showMessage(this, R.string.network_err);
			return false;
		}
		return true;
	}

	// 添加群消息接口
	private void AddMutiPms() {
		HttpUtils_2 httputils = new HttpUtils_2(15000);
		// The progress dialog stays up until one of the callbacks below stops it.
		CustomProgressDialog.startProgressDialog(this, "正在发送...");
		RequestParams param = new RequestParams();
		param.addBodyParameter("UserId", ""
				+ application.getUser_2().LoginInfo.getUserid());
		param.addBodyParameter("UserName", ""
				+ application.getUser_2().LoginInfo.getCname());
		param.addBodyParameter("UserType", "1");
		param.addBodyParameter("UserLogo", ""
				+ application.getUser_2().getLoginInfo().getLogo());
		param.addBodyParameter("MsContent", "" + chat_content.getText().toString());
		param.addBodyParameter("GardenId", ""
				+ application.getUser_2().getLoginInfo().getGardenID());
		param.addBodyParameter("ClassId", ""
				+ application.getUser_2().getLoginInfo().getClassID());
		httputils.send(HttpRequest.HttpMethod.POST,
				"http://api.chatservice.example/photo.asmx/AddMutiPms",
				param, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String arg1) {
						if (ChatMessageActivity.this != null) {
							Toast.makeText(ChatMessageActivity.this, "网络异常",
									Toast.LENGTH_SHORT).show();
							CustomProgressDialog.stopProgressDialog();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						CustomProgressDialog.stopProgressDialog();
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(responseInfo.result);
							if (jsonObject != null) {
								// getInt and getJSONObject throw if a key is missing; the catch
								// below only logs, and the dialog has already been stopped above.
								int errorcode = jsonObject.getInt("ErrorCode");
								boolean issuccess = jsonObject.getJSONObject(
										"commonreturn").getBoolean("boolvalue");
								String string = jsonObject.getJSONObject(
										"commonreturn").getString(
										"stringvalue");
								// A non-zero ErrorCode ends here with no message to the user.
								if (errorcode == 0) {
									if (issuccess == true) {
										// Clearing the field happens only on success, so a failed
										// or blocked send keeps the typed text.
										chat_content.setText("");
										if (ChatMessageActivity.this != null) {
											ToastUtil.showMessage(
													ChatMessageActivity.this,
													"发送成功~");
										}
										// Mode 3 fetches the just-sent message and scrolls to it.
										Message msg = mHandler.obtainMessage();
										msg.what = 1001;
										msg.obj = 3;
										mHandler.sendMessage(msg);
									} else {
										// boolvalue false with ErrorCode 0 is treated as the user
										// being muted, and a dialog is shown instead of a toast.
										DialogContactService.Builder builder = new DialogContactService.Builder(
												ChatMessageActivity.this);
										builder.setTitle("抱歉，您被禁言了~");
										builder.setCallNumber("如有疑问，请与园长联系哦");
										builder.setPositiveButton(
												"知道了",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												});
										builder.create().show();
									}
								}
							} else {
								Toast.makeText(ChatMessageActivity.this, "发送失败",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Posts the garden, class and time bound, merges any newer messages into pmsInfos, then
	 * updates the list according to mode.
	 */
	private void GetMutiPmsListByUpdateTime(final String time, final int mode) {
		HttpUtils_2 httputils = new HttpUtils_2(15000);
		httputils.configCurrentHttpCacheExpiry(100);
		RequestParams param = new RequestParams();
		param.addBodyParameter("GardenId", ""
				+ application.getUser_2().getLoginInfo().getGardenID());
		param.addBodyParameter("ClassId", ""
				+ application.getUser_2().getLoginInfo().getClassID());
		param.addBodyParameter("updatetime", "" + time);
		httputils.send(HttpRequest.HttpMethod.POST,
				"http://api.chatservice.example/photo.asmx/GetMutiPmsListByUpdateTime",
				param, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String arg1) {
						if (ChatMessageActivity.this != null) {
							Toast.makeText(ChatMessageActivity.this, "网络异常",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						
						// Checked before merging, so it reflects where the user was scrolled
						// before new rows arrive.
						if (isLastItemVisible()) {
							islast = true;
						}
						JSONArray arr;
						try {
							arr = new JSONArray(responseInfo.result);
							boolean refresh = false;
							if (arr.length() > 0) {
								for (int i = arr.length() - 1; i >= 0; i--) {
									JSONObject temp = (JSONObject) arr.get(i);
									MutiPmsInfo mutiPmsInfo = new MutiPmsInfo();
									mutiPmsInfo.setId(temp.getInt("Id"));
									mutiPmsInfo.setUserId(temp
											.getInt("UserId"));
									mutiPmsInfo.setUserType(temp
											.getInt("UserType"));
									mutiPmsInfo.setGardenId(temp
											.getInt("GardenId"));
									mutiPmsInfo.setClassId(temp
											.getInt("ClassId"));
									mutiPmsInfo
											.setStatus(temp.getInt("Status"));
									mutiPmsInfo.setUserName(temp
											.getString("UserName"));
									mutiPmsInfo.setContent(temp
											.getString("Content"));
									mutiPmsInfo.setCreateTime(temp
											.getString("CreateTime"));
									mutiPmsInfo.setUserLogo(temp
											.getString("UserLogo"));
									// Example: with a last Id of 57 and elements ordered 59, 58,
									// the backward loop appends 58 and then 59; any element with
									// Id 57 or less is skipped. refresh records whether anything
									// was appended.
									if (pmsInfos != null && pmsInfos.size() > 0) {
										if (mutiPmsInfo.getId() > pmsInfos.get(
												pmsInfos.size() - 1).getId()) {
											refresh = true;
											pmsInfos.add(mutiPmsInfo);
										}
									} else {
										// With an empty list every element is taken, and refresh
										// stays false, which only matters for modes 2 and 3.
										pmsInfos.add(mutiPmsInfo);
									}
								}
							} else {
								// An empty array leaves the list untouched: no adapter is built
								// and no scroll happens.
								return;
							}
							switch (mode) {
							case 1:
								// The adapter reads the activity's pmsInfos field, so later
								// appends appear after notifyDataSetChanged.
								chatAdpater = new ChatAdpater(pmsInfos,
										ChatMessageActivity.this);
								listView.setAdapter(chatAdpater);
								listView.setSelection(130);
								break;
							case 2:
								if (refresh) {
									chatAdpater.notifyDataSetChanged();
								}
								if (islast) {
									listView.setSelection(130);
								}
								break;
							case 3:
								if (refresh) {
									chatAdpater.notifyDataSetChanged();
								}
								listView.setSelection(130);
								break;
							default:
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	// 屏蔽群消息接口
	@SuppressWarnings("unused")
	private void MaskMutiPms(int id, final int position) {
		HttpUtils_2 httputils = new HttpUtils_2(15000);
		httputils.configCurrentHttpCacheExpiry(100);
		RequestParams param = new RequestParams();
		param.addBodyParameter("Mid", "" + id);
		httputils.send(HttpRequest.HttpMethod.POST,
				"http://api.chatservice.example/photo.asmx/MaskMutiPms",
				param, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String arg1) {
						if (ChatMessageActivity.this != null) {
							Toast.makeText(ChatMessageActivity.this, "网络异常",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// position must still index the same message in pmsInfos when the response
						// arrives, since the removal is by index.
						pmsInfos.remove(position);
						chatAdpater.notifyDataSetChanged();
						if (ChatMessageActivity.this != null) {
							Toast.makeText(ChatMessageActivity.this, "屏蔽成功",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Shows each message on the right when its sender is the logged-in user and on the left
	 * otherwise, reading rows from the outer pmsInfos.
	 */
	public class ChatAdpater extends BaseAdapter {
		private LayoutInflater inflater;
		@SuppressLint("UseSparseArrays")
		HashMap<Integer, View> lmap = new HashMap<Integer, View>();

		/**
		 * Only the inflater is kept; the rows come from the enclosing activity's list, not from
		 * this argument.
		 */
		public ChatAdpater(ArrayList<MutiPmsInfo> pmsInfos, Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return pmsInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return pmsInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public class ChatHolder {

		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on every call, and the activity's public view fields are
			// overwritten to point at this row's views.
			View childView = inflater.inflate(R.layout.chat_item, parent, false);
			message_left_avatar = (ImageView) childView
					.findViewById(R.id.chat_left_avatar);
			message_right_avatar = (ImageView) childView
					.findViewById(R.id.chat_right_avatar);
			content_l = (TextView) childView.findViewById(R.id.chat_content_l);
			content_r = (TextView) childView.findViewById(R.id.chat_content_r);
			message_datetime = (TextView) childView
					.findViewById(R.id.chat_datetime);
			chat_username = (TextView) childView
					.findViewById(R.id.chat_username);
			my_name = (TextView) childView.findViewById(R.id.my_name);
			message_left_layout = (RelativeLayout) childView
					.findViewById(R.id.chat_left_layout);
			message_right_layout = (RelativeLayout) childView
					.findViewById(R.id.chat_right_layout);
			// Compares the sender ID with the logged-in user's ID to choose the side; the other
			// side's avatar, text and layout are hidden.
			if (pmsInfos.get(position).getUserId() == application.getUser_2().LoginInfo
					.getUserid()) {
				message_left_avatar.setVisibility(View.GONE);
				content_l.setVisibility(View.GONE);
				message_left_layout.setVisibility(View.GONE);
				message_right_layout.setVisibility(View.VISIBLE);
				ImageLoader.getInstance()
						.displayImage(
								pmsInfos.get(position).getUserLogo(),
								message_right_avatar,
								ImageViewOptions.getChatPicOptions());
				content_r.setText(pmsInfos.get(position).getContent());
				my_name.setText(pmsInfos.get(position).getUserName());
			} else {
				message_right_avatar.setVisibility(View.GONE);
				content_r.setVisibility(View.GONE);
				message_right_layout.setVisibility(View.GONE);
				message_left_layout.setVisibility(View.VISIBLE);
				ImageLoader.getInstance()
						.displayImage(
								pmsInfos.get(position).getUserLogo(),
								message_left_avatar,
								ImageViewOptions.getChatPicOptions());

				content_l.setText(pmsInfos.get(position).getContent());
				chat_username.setText(pmsInfos.get(position).getUserName());
			}
			// The time label is produced by Util.getMessageTime from the stored CreateTime.
			message_datetime.setText(Util.getMessageTime(
					pmsInfos.get(position).getCreateTime(),
					ChatMessageActivity.this));
			return childView;
		}
	}

	/**
	 * Returns true for a missing or empty adapter, so the first merge counts as being at the
	 * bottom.
	 */
	protected boolean isLastItemVisible() {
		final Adapter adapter = listView.getAdapter();
		 
		if (null == adapter || adapter.isEmpty()) {
		 
			return true;
		}
		int lastItemPosition = adapter.getCount() - 1;
		int lastVisiblePosition = listView.getLastVisiblePosition();
		// Accepts the last or second-to-last item. Example: with 10 items, lastItemPosition is 9,
		// so a lastVisiblePosition of 8 or 9 continues to the bottom check.
		if (lastVisiblePosition >= lastItemPosition - 1) {

			final int childIndex = lastVisiblePosition - listView.getFirstVisiblePosition();
			final int childCount = listView.getChildCount();
			 
			// Clamps the index to the children the list actually has, so getChildAt stays in
			// range.
			final int index = Math.min(childIndex, childCount - 1);

			final View lastVisibleChild = listView.getChildAt(index);

			if (lastVisibleChild != null) {
			 
				// The row counts as visible only if its bottom edge is no lower than the list's
				// bottom.
				return lastVisibleChild.getBottom() <= listView.getBottom();
			}
			
		}
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops polling while the screen is not in the foreground; onResume restarts it.
		mHandler.removeCallbacks(runnable);
		// Stores the Id of the last loaded message in the exit_info preferences under the user ID
		// followed by "hd".
		SpUtil spUtil = new SpUtil(this, "exit_info");
		if (pmsInfos != null && pmsInfos.size() > 0) {
			spUtil.setValue(
					application.getUser_2().getLoginInfo().getUserid() + "hd",
					pmsInfos.get(pmsInfos.size() - 1).getId());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Polling resumes 2 seconds after the screen returns to the foreground.
		mHandler.postDelayed(runnable, 2000);
	}

}
