/*
 * Shows one private-message conversation, or a compose screen for new messages, and keeps the
 * local message and chat-summary tables in step with what is sent, fetched and deleted. If the
 * "data" argument holds a MessageData, the fragment works on that single thread with a fixed
 * counterpart. Otherwise the user picks recipients, which come back through onActivityResult as
 * comma-joined id chunks. The loader can first pull new messages from the server since searchTime
 * and upsert them, then reads the thread from the database. Background work reaches the views only
 * by posting to the handler with what codes 9 to 12. Changes to the kind-5 ChatData summary row
 * set isChatRefresh, which later reaches MainActivity.mIsChatRefresh.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.db.ChatData;
import net.dalravo.mobile.db.ChatDatabaseHlper;
import net.dalravo.mobile.db.DatabaseHelper;
import net.dalravo.mobile.db.MessageData;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.MsgItemListFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.ThrowableLoader;
import net.dalravo.mobile.ui.bean.ContactInfoParcelable;
import net.dalravo.mobile.ui.bean.ItemData;
import net.dalravo.mobile.ui.bean.NewPMSData;
import net.dalravo.mobile.ui.bean.PersonData;
import net.dalravo.mobile.ui.protal.ListSendMessageActivity;
import net.dalravo.mobile.ui.protal.MainActivity;
import net.dalravo.mobile.ui.protal.SendMessageFragmentActivity;
import net.dalravo.mobile.utils.Constance;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.SpUtil;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.ActionSheetDialog;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.umeng.UmengAnalytics;

@EFragment
public class SendMessageFragment extends MsgItemListFragment<MessageData> implements OnClickListener {

	/** umeng 统计 **/
	private final static String UmengPage = "消息： SendMessageFragment";
	private static final String TAG = "SendMessageFragment";

	/** 接收人id **/
	private ArrayList<String> receiverIdList = new ArrayList<String>();
	/** 从消息列表传过来的数据 或来自FragmentActivity **/
	public Object messageData;
	
	/**
	 * Read from the "Is_Get_Message" argument; when true, the loader contacts the server and
	 * stores new messages before it reads the local thread.
	 */
	private boolean isGetObjectMessage = false;
	/**
	 * When true, onResume restarts the list load; handler code 9 clears it once the loader finds
	 * no conversation to show.
	 */
	public boolean isRefresh = false;
	/**
	 * Set whenever a chat-summary row is created, changed or deleted; updateDatabase.onFinally
	 * copies it into MainActivity.mIsChatRefresh.
	 */
	public boolean isChatRefresh = false;
	/**
	 * When true, the loader takes the screen title and contact logo from the newest message in the
	 * thread that the current user received.
	 */
	public boolean from_msg = false;
	
	/** 顶部 选择联系人 **/
	@ViewById(R.id.send_message_line)
	public View line;

	@ViewById(R.id.from_user_relayout)
	public RelativeLayout fromUserReLayout;

	@ViewById(R.id.from_user_line)
	public LinearLayout fromUserLayout;

	@ViewById(R.id.from_user_single)
	public TextView fromUserSingle;

	/**
	 * Shows "收件人: " followed by the titles of the contacts chosen in onActivityResult.
	 */
	@ViewById(R.id.from_user)
	public TextView fromUser;

	/** 第二部分 编辑框部分 **/
	@ViewById(R.id.content)
	public EditText content;

	/** 第三部分 选择联系人 **/
	@ViewById(R.id.select_user)
	public Button selectUser;

	/** 第四部分 发送按钮 **/
	@ViewById(R.id.send_btn)
	public Button sendBtn;

	/**
	 * Server send times are parsed with this slash pattern first and with sdf1's dash pattern only
	 * when that fails; sdf is also the format handed to Util.getLongTime.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy/MM/dd HH:mm:ss");
	private SimpleDateFormat sdf1 = new SimpleDateFormat(
	"yyyy-MM-dd HH:mm:ss");

	/**
	 * Created and registered only in conversation mode, and onDestroy unregisters it only under
	 * the same non-null messageData check.
	 */
	private MessageReceiver mMessageReceiver = null;
	private String mySelfAvatarUrl;
	/**
	 * The counterpart's avatar, fetched by the loader through getPersonAvatar; it is drawn on
	 * incoming bubbles and copied into chat-summary rows.
	 */
	private String objectAvatarUrl;
	/**
	 * In conversation mode this is the other party's id. In compose mode onActivityResult uses it
	 * as a scratch buffer while it builds receiverIdList chunks, and leaves it as "".
	 */
	private String receiverIds;
	
	/**
	 * The thread key copied from the opened message; outgoing messages are saved under it so that
	 * they appear in the same thread query.
	 */
	private String parentId;
	
	private boolean mIsFromContact = false;
	/**
	 * Ensures that updateChatAvater runs at most once per fragment, for the first fetched message
	 * addressed to the current user.
	 */
	private boolean mIsLoadSenderInfo = false;
	@App
	public MyApplication application;
	@Bean
	public MyServiceProvider serviceProvider;
	protected DisplayImageOptions options;
	private DatabaseHelper databaseHelper;
	private ChatDatabaseHlper chatDatabaseHelper;
	/**
	 * Lower bound passed to getPMS, read once in onCreate from the "exit_info" preferences.
	 */
	private String searchTime;
	/**
	 * Job name and class name of the counterpart. They start from the arguments, the from_msg path
	 * can overwrite them, and they are written into summary rows.
	 */
	private String mTPos = "";
	private String mClassName = "";
	
	/**
	 * Contacts returned by the picker; updateDatabase matches receiver ids against them to fill in
	 * avatar, position and class.
	 */
	private ArrayList<Parcelable> mDatas = new ArrayList<Parcelable>();
	/**
	 * Bound to the looper of the thread that constructs the fragment. The loader, the send task
	 * and RefreshMessage post here so that views are touched only inside handleMessage.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 9:
				isRefresh = false;
				break;
			// Titles the screen with the other party: when the current user sent the message, the
			// receiver name is shown; otherwise the sender name is shown.
			case 10: {
				LogHelper.i(TAG, "isMessageRefreshTitle");
				MessageData messageData = (MessageData) msg.obj;
				String receiverName;
				if(messageData.getSendID().equals(application.getUser_2().getLoginInfo().getUserid()+"")) {
					receiverName = messageData.getReceiverName();
				} else {
					receiverName = messageData.getSendName();
				}
				
				SendMessageFragmentActivity sendMessageFragmentActivity = 
					(SendMessageFragmentActivity) getActivity();
				LogHelper.i(TAG, "receiverName: "+receiverName);
				if(sendMessageFragmentActivity != null) {
					sendMessageFragmentActivity.setMyActionBarTitle(receiverName);
				}
				break;
			}
			// Replaces the adapter contents and scrolls to the last index so the newest message is
			// visible; any exception is only logged.
			case 11: {
				List<MessageData> initialItems = (List<MessageData>) msg.obj;
				if (initialItems != null) {
					try {
						listView.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
						mNoContentRefreshLayout.setVisibility(View.GONE);
						items = initialItems;
						((SingleTypeAdapter<MessageData>) getListAdapter()
								.getWrappedAdapter()).setItems(initialItems);
						getListView().setSelection(initialItems.size() -1 );
					} catch (Exception e) {
						LogHelper.e(TAG, "Exception:" +e );
					}
				}
				break;
			}
			case 12: {
				LogHelper.i(TAG, "isMessageRefreshLogo---");
				ContactInfoParcelable contactInfoParcelable = (ContactInfoParcelable) msg.obj;
				SendMessageFragmentActivity infoSendMessageFragmentActivity = 
					(SendMessageFragmentActivity) getActivity();
				if(infoSendMessageFragmentActivity != null) {
					infoSendMessageFragmentActivity.setContactLogo(contactInfoParcelable);
				}
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Lets a caller ask for a reload the next time the fragment resumes.
	 */
	public void setRefresh(boolean isRefresh) {
		this.isRefresh = isRefresh;
	}
	
	@Override
	protected int getErrorMessage(Exception exception) {
		return R.string.error_loading;
	}

	/**
	 * Sets up both database helpers and works out searchTime for the server fetch that the loader
	 * may run later.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogHelper.i(TAG, "onCreate---");
		databaseHelper = new DatabaseHelper(getActivity());
		chatDatabaseHelper = new ChatDatabaseHlper(getActivity());
		// The default start is seven days back. Date normalises day underflow, so on day 3 the
		// value rolls back into the previous month. A stored value under the user id replaces it,
		// and one under "<userid>_message" replaces that.
		Date date = new Date();
		date.setDate(date.getDate() -7);
		String time = Constance.DateFormat1.format(date);
		SpUtil util = new SpUtil(getActivity(), "exit_info");
		// Only the first lookup is guarded; if it fails, the seven-day default is kept as the
		// fallback for the second lookup.
		try {
			time = util.getValue(application.getUser_2().getLoginInfo()
					.getUserid() + "", time);
		} catch (Exception e) {
		}
		
		searchTime = util.getValue(application.getUser_2().getLoginInfo()
				.getUserid() + "_message", time);
		
		LogHelper.i(TAG, "searchTime:"+searchTime);
	}
	
	@Override
	public void onResume() {
		// The reload is started before super.onResume so that it runs whenever a caller flagged
		// the fragment while it was away.
		if(isRefresh) {
			refresh();
		}
		super.onResume();
		/*umeng*/
		UmengAnalytics.onPageStart(UmengPage);
	}

	@AfterViews
	public void afterViews() {
		// Requires an arguments bundle. Every mode flag and the counterpart position and class
		// come from it.
		messageData = getArguments().getSerializable("data");
		isGetObjectMessage = getArguments().getBoolean("Is_Get_Message",false);
		mIsFromContact = getArguments().getBoolean("key_is_from_contact", false);
		mTPos = getArguments().getString("key_t_pos");
		mClassName = getArguments().getString("key_class_name");
		selectUser.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
		
		if (messageData != null) {
			mMessageReceiver = new MessageReceiver();
			// Each broadcast with this action makes MessageReceiver re-read the thread from the
			// database.
			getActivity().registerReceiver(mMessageReceiver,
					new IntentFilter("net.dalravo.mobile.service.message"));
			// 配置图片加载及显示选项
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.message_avatar)
					// 加载过程中显示
					.showImageForEmptyUri(R.drawable.message_avatar)
					// 当Url为空时显示
					.showImageOnFail(R.drawable.message_avatar)
					// 加载错误时显示
					.cacheInMemory(true).cacheOnDisc(true)
					.displayer(new FadeInBitmapDisplayer(200)).build();

			mySelfAvatarUrl = application.getUser_2().getLoginInfo().getLogo();
			LogHelper.i(TAG, "mySelfAvatarUrl: " + mySelfAvatarUrl);
			// The recipient header is hidden because the counterpart is fixed by the opened
			// message.
			fromUserReLayout.setVisibility(View.GONE);
			fromUserLayout.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
			
			parentId = ((MessageData) messageData).getParentId();
			LogHelper.i(TAG,
					"userid: " + application.getUser_2().getLoginInfo().getUserid());
			// If the current user received the opened message, the counterpart is its sender;
			// otherwise it is its receiver. For example, user 42 opening a message from 7 to 42
			// gives receiverIds "7".
			if (((MessageData) messageData).getReceiverID().equals(
					application.getUser_2().getLoginInfo().getUserid() + "")) {
				receiverIds = ((MessageData) messageData).getSendID();
			} else {
				receiverIds = ((MessageData) messageData).getReceiverID();
			}
			LogHelper.i(TAG,"receiverIds: " + receiverIds);
		} else {
			// Compose mode. A network type of 0 is treated as offline here, and the same check
			// blocks sending in onClick.
			fromUserSingle.setVisibility(View.GONE);
			int type = NetworkUtil.getNetworkType(getActivity());
			if (type == 0) {
				ToastUtil.showMessage(getActivity(), R.string.network_err);
			}
		}
	}

	/**
	 * loadData returns the list the base fragment displays. Any failure in the database phase
	 * falls back to the items that were held when the loader was created.
	 */
	@Override
	public Loader<List<MessageData>> onCreateLoader(int id, Bundle args) {
		final List<MessageData> initialItems = items;
		return new ThrowableLoader<List<MessageData>>(getActivity(),
				items) {

			@Override
			public List<MessageData> loadData() throws Exception {
				List<MessageData> list = initialItems;
				try {
					LogHelper.i(TAG, "isGetObjectMessage:"+isGetObjectMessage);
					// Server sync phase. The new search time is computed from the fetched batch,
					// and every fetched message is upserted into the message table.
					if (isGetObjectMessage) {
						Date date = new Date();
						String time = Constance.DateFormat1.format(date);
						final SpUtil spUtil = new SpUtil(getActivity(),
								"exit_info");
						// The fetch time is written before fetching. If getPMS returns an empty
						// result, the next open searches from now; if it fails, the old
						// searchTime is stored again.
						spUtil.setValue(application.getUser_2().getLoginInfo()
								.getUserid() + "_message", time);
						// A failed avatar fetch is only logged, so objectAvatarUrl keeps its
						// earlier value.
						PersonData.Person person = null;
						try {
						person = serviceProvider.getMyService(application)
								.getPersonAvatar(receiverIds);
						} catch (Exception e) {
							LogHelper.e(TAG, "Exception:"+e);
						}
						if (person != null) {
							objectAvatarUrl = person.getLogo();
						}

						ArrayList<NewPMSData.NewPMS> messagePmss = null;
						try {
						messagePmss = serviceProvider.getMyService(application)
								.getPMS(searchTime);
						} catch (Exception e) {
							LogHelper.e(TAG, "Exception:"+e);
							spUtil.setValue(application.getUser_2().getLoginInfo()
									.getUserid() + "_message", searchTime);
						}
						
						// The first returned message's send time plus one second becomes the next
						// search start, so a message at exactly that second is not fetched again;
						// a time ending in :30 is stored as one ending in :31.
						if (messagePmss != null && messagePmss.size() > 0) {
							String newSearchTime = messagePmss.get(0).getSendTime();
							Date newSearchDate = null;
							try {
								newSearchDate = sdf.parse(newSearchTime);
							} catch (ParseException e1) {
								e1.printStackTrace();
							}
							
							// If neither pattern parses, the stored value stays as it was written
							// before the fetch.
							if (newSearchDate == null) {
								try {
									newSearchDate = sdf1.parse(newSearchTime);
									if (newSearchDate != null) {
										newSearchDate.setSeconds(newSearchDate.getSeconds() + 1);
										String newPmsTime = Constance.DateFormat1.format(newSearchDate);
										spUtil.setValue(application.getUser_2().getLoginInfo()
												.getUserid() + "_message", newPmsTime);
									}
								} catch (ParseException e1) {
									e1.printStackTrace();
								}
							} else {
								newSearchDate.setSeconds(newSearchDate.getSeconds() + 1);
								String newPmsTime = Constance.DateFormat1.format(newSearchDate);
								spUtil.setValue(application.getUser_2().getLoginInfo()
										.getUserid() + "_message", newPmsTime);
							}

							int messagePmssSize = messagePmss.size();
							LogHelper.i(TAG, "messagePmssSize:" + messagePmssSize);
							
							for (int i = 0; i < messagePmssSize; i++) {
								NewPMSData.NewPMS newPMS = messagePmss.get(i);
								
								// Only the first fetched message whose receiver is the current
								// user refreshes the summary row's avatar and latest content.
								if(!mIsLoadSenderInfo) {
									if((newPMS.getReceiverID()+"").equals(
											application.getUser_2().getLoginInfo().getUserid() + "")) {
										mIsLoadSenderInfo = true;
										updateChatAvater(newPMS);
									}
								}
								
								MessageData messageData = new MessageData();
								messageData.setUserId(newPMS.getReceiverID());
								messageData.setContent(newPMS.getContent());
								messageData.setSendID(newPMS.getSendID() + "");
								messageData.setSendName(newPMS.getSendName());
								messageData.setClassName(newPMS.getClassName());
								messageData.setJobName(newPMS.getJobName());
								messageData.setLogo(newPMS.getLogo());

								// If the dash pattern also fails, the ParseException leaves this
								// loop for the outer catch, and the remaining messages of the
								// batch are not stored.
								try {
									messageData.setSendTime(sdf.parse(newPMS.getSendTime()));
								} catch (Exception e) {
									messageData.setSendTime(sdf1.parse(newPMS.getSendTime()));
								}
								messageData.setReceiverID(newPMS.getReceiverID()+ "");
								messageData.setReceiverName(newPMS.getReceiverName());
								messageData.setPid(newPMS.getPID());
								// The key is the sender id followed by the receiver id as text.
								// For sender 7 and receiver 42 it is "742", the same key
								// updateDatabase builds for a message 42 sends to 7.
								messageData.setParentId(newPMS.getSendID()
										+ "" + newPMS.getReceiverID());
								// Upsert keyed on owner, thread and pid. A match gives the new
								// object the existing id, so update overwrites that row instead of
								// adding a duplicate.
								try {
									QueryBuilder<MessageData, Integer> qb = databaseHelper
											.getMessageDataDao().queryBuilder();
									Where<MessageData, Integer> where = qb
											.where();
									where.eq("userId", newPMS.getReceiverID());
									where.and().eq(
											"parentId",
											newPMS.getSendID()
													+ "" + newPMS.getReceiverID());
									where.and().eq("pid", newPMS.getPID());
									List<MessageData> msList = qb.query();

									if (msList != null && msList.size() > 0) {
										// 更新
										messageData.setId(msList.get(0).getId());
										databaseHelper.getMessageDao().update(
												messageData);
									} else {
										// 插入
										int result = databaseHelper
												.getMessageDao().create(
														messageData);
										LogHelper.i(TAG, "result:" + result);
									}
								} catch (SQLException e) {
									LogHelper.e(TAG, "SQLException:" +e );
								}
							}
						} else {
							LogHelper.e(TAG, "none-----");
						}
					}
				} catch (Exception e) {
					LogHelper.e(TAG, "Exception11: " +e );
				}
				
				// Database phase. It runs even when the sync phase failed, so local messages are
				// still shown offline.
				try {
					if (messageData != null) {
						try {
							QueryBuilder<ChatData, Integer> qb = chatDatabaseHelper
									.getChatDataDao().queryBuilder();
							Where<ChatData, Integer> where = qb.where();
							where.eq("userId", application.getUser_2().getLoginInfo()
									.getUserid());
							where.and().eq("kind", 5);
							where.and().eq("parentId",
									((MessageData) messageData).getParentId());
							List<ChatData> msList = qb.query();
							
							// Clears the warm flag on the thread's first kind-5 summary row
							// whenever the thread is loaded.
							if(msList != null && msList.size() > 0) {
								ChatData firstChatData = msList.get(0);
								firstChatData.setWarm(false);
								chatDatabaseHelper.getChatDao().update(firstChatData);
							}
						} catch (java.sql.SQLException e1) {
							LogHelper.i(TAG, " SQLException:"+e1);
						}

						LogHelper.e(TAG, "messageData != null parentId:"+((MessageData) messageData).getParentId());
						QueryBuilder<MessageData, Integer> qb = 
							databaseHelper.getMessageDataDao().queryBuilder();
						Where<MessageData, Integer> where = qb.where();
						databaseHelper.getWritableDatabase();

						where.eq("userId",
								application.getUser_2().getLoginInfo().getUserid());

						where.and().eq("parentId",
								((MessageData) messageData).getParentId());

						// Both queries are ordered by sendTime. The second is also grouped by pid,
						// so a difference in count means that some pid is stored more than once.
						List<MessageData> initialItems1 = qb.orderBy("sendTime", true).query();
						list = qb.orderBy("sendTime", true).groupBy("pid").query();
						int size1 = initialItems1.size();
						int size2 = list.size();
						if(size1 != size2) {
							LogHelper.e(TAG, "不一样多 1:"+initialItems1.size()+" 2:"+list.size());
							int num = 0;
							// For each distinct row, every stored row from index i onward with the
							// same pid is counted, and each match after the first is deleted. num
							// is reset at the end of each scan. With pids [A, A, B], the second A
							// row is deleted.
							for (int i = 0; i < size2; i++) {
								for (int j = i; j < size1; j++) {
									if(list.get(i).getPid()
											.equals(initialItems1.get(j).getPid())) {
										num++;
										if(num > 1) {
											databaseHelper.getMessageDao().delete(initialItems1.get(j));
										}
									}
									if(j == size1 - 1) {
										num = 0;
									}
								}
							}
						}

						// The grouped list is ascending by sendTime, so walking from the end finds
						// the newest message the current user received. The loop stops after the
						// first such message.
						if(from_msg) {
						if (list != null && list.size() > 0) {
							for (int i = list.size() - 1; i >= 0; i--) {
								MessageData newPMS = list.get(i);
								LogHelper.i(TAG, "receiver:"+newPMS.getReceiverID()+" userid:"+application.getUser_2().getLoginInfo().getUserid());
								if (Integer.parseInt(newPMS.getReceiverID()) == 
									application.getUser_2().getLoginInfo().getUserid()) {
									
									String className = newPMS.getClassName();
									String sendNamge = newPMS.getSendName();
									String sendId = newPMS.getSendID() + "";
									String jobName = newPMS.getJobName();
									String logo = newPMS.getLogo();
									
									mTPos = jobName;
									mClassName = className;
									
									MessageData messageData = new MessageData();
									messageData.setSendID(sendId);
									// The sender name gets a role suffix. For example, NAME with
									// job "老师" in class C becomes "NAME(C 老师)". Any job name not
									// listed here leaves the send name unset.
									if(TextUtils.isEmpty(jobName)) {
										messageData.setSendName(sendNamge);
									}else if (jobName.equals("园长")) {
										messageData.setSendName(sendNamge+ 
												"(" + "园长" + ")");
									} else if (jobName.equals("保健老师")) {
										messageData.setSendName(sendNamge + 
												"(" + "保健老师" + ")");
									} else if (jobName.equals("老师")) {
										messageData.setSendName(sendNamge + 
												"(" + className + " " + "老师" + ")" );
									} else if (jobName.equals("学生")) {
										messageData.setSendName(sendNamge + 
												"(" + className + "学生" + ")");
									}

									// Title and logo updates go through the handler because this
									// code runs on the loader's background thread.
									Message msg = new Message();
									msg.what = 10;
									msg.obj = messageData;
									handler.sendMessage(msg);
									LogHelper.i(TAG, "come fom msg_--");
									
									ContactInfoParcelable contactInfoParcelable = new ContactInfoParcelable();
									contactInfoParcelable.setUserId(Integer.parseInt(sendId));
									contactInfoParcelable.setContactName(sendNamge);
									contactInfoParcelable.setTPos(jobName);
									contactInfoParcelable.setAvatarUrl(logo);
									
									Message infoMsg = new Message();
									infoMsg.what = 12;
									infoMsg.obj = contactInfoParcelable;
									handler.sendMessage(infoMsg);
									break;
								}
							}
						}
						}
						
					} else {
						// With no thread to show, the refresh request is cleared so that the next
						// onResume does not reload again.
						if (isGetObjectMessage) {
							handler.sendEmptyMessage(9);
						}
					}
				} catch (Exception e) {
					LogHelper.e(TAG, "Exception22: " +e );
					list = initialItems;
				}
				return list;
			}
		};
	}

	/**
	 * Handles the recipient picker and the send button.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_user:
			// Opens the contact picker with the id chunks chosen so far.
			ListSendMessageActivity.startActivity(getActivity(),receiverIdList);
			break;
		case R.id.send_btn:
			/* umeng */
			UmengAnalytics.onEvent(getActivity(), "sendmessage");

			// The checks run in order: recipient present, text non-empty, not only whitespace, at
			// most 200 characters, then network available. Each failure shows a toast and stops
			// the send.
			if (messageData == null) {
				if (receiverIdList == null || receiverIdList.size() == 0) {
					ToastUtil.showMessage(getActivity(), "请选择发送联系人~");
					return;
				}
			} else {
				if (TextUtils.isEmpty(receiverIds)) {
					ToastUtil.showMessage(getActivity(), "请选择发送联系人~");
					return;
				}
			}

			final String msgContent = content.getText().toString();
			if (TextUtils.isEmpty(msgContent)) {
				ToastUtil.showMessage(getActivity(), "请输入消息内容~");
				return;
			}
			if ("".equals(msgContent.trim())) {
				ToastFactory.showToast(getActivity(), "不能只输入空格!");
				return;
			}
			// The limit is counted in Java chars, so a character outside the BMP counts twice.
			if (msgContent.length() > 200) {
				ToastFactory.showToast(getActivity(), "输入字数超过200字，无法发送!");
				return;
			}
			
			int type = NetworkUtil.getNetworkType(getActivity());
			if (type == 0) {
				ToastUtil.showMessage(getActivity(), R.string.network_err);
				return;
			}

			// Compose mode sends every id chunk. On success, updateDatabase stores the results and
			// closes the screen. onFinally is empty here so that the progress dialog stays up
			// until updateDatabase stops it.
			if (messageData == null) {
				new SafeAsyncTask<ArrayList<ArrayList<net.dalravo.mobile.ui.bean.MessageData.Message>>>() {

					@Override
					protected void onPreExecute() throws Exception {
						CustomProgressDialog.startProgressDialog(
								getActivity(), "正在发送...");
					}

					@Override
					public ArrayList<ArrayList<net.dalravo.mobile.ui.bean.MessageData.Message>> call() throws Exception {
						return serviceProvider.getMyService(application)
								.sendMessage(receiverIdList, msgContent, null);
					}

					@Override
					protected void onFinally() throws RuntimeException {
					}

					@Override
					protected void onSuccess(ArrayList<ArrayList<net.dalravo.mobile.ui.bean.MessageData.Message>> messageList)
							throws Exception {
						content.setText("");
						isChatRefresh = true;
						receiverIdList.clear();
						new updateDatabase(messageList).execute();
					}

					@Override
					protected void onException(Exception e)
							throws RuntimeException {
						super.onException(e);
						CustomProgressDialog.stopProgressDialog();
						ToastUtil.showMessage(getActivity(),
								"发送失败，请重新发送!");
					}
				}.execute();
			} else {
				// Conversation mode sends to the single counterpart. call() stores each returned
				// message under parentId, updates the summary row, re-reads the thread and posts
				// code 11. It returns false when the server sent back nothing.
				new SafeAsyncTask<Boolean>() {

					@Override
					protected void onPreExecute() throws Exception {
						CustomProgressDialog.startProgressDialog(
								getActivity(), "正在发送...");
					}

					@Override
					public Boolean call() throws Exception {

						List<net.dalravo.mobile.ui.bean.MessageData.Message> messages = serviceProvider.getMyService(
								application).sendMessage(receiverIds,
								msgContent, null);
						if (messages != null && messages.size() > 0) {
							for (int i = 0; i < messages.size(); i++) {
								net.dalravo.mobile.ui.bean.MessageData.Message message = messages.get(i);
								MessageData messageData = new MessageData();
								LogHelper.i(TAG, "parentid： "
										+ messageData.getParentId());
								messageData.setParentId(parentId);
								messageData.setUserId(application.getUser_2()
										.getLoginInfo().getUserid());
								messageData.setContent(message.Content);
								messageData.setSendID(message.SendID);
								messageData.setSendName(message.SendName);
								Date date = null;
								try {
									date = sdf.parse(message.SendTime);
								} catch (ParseException e) {
									e.printStackTrace();
								}
								// If both patterns fail, the message is stored with a null send
								// time.
								if (date == null) {
									try {
										date = sdf1.parse(message.SendTime);
									} catch (ParseException e) {
										e.printStackTrace();
									}
								}

								messageData.setSendTime(date);
								messageData.setReceiverID(message.ReceiverID);
								messageData.setReceiverName(message.ReceiverName);
								messageData.setPid(message.PID);
								try {
									databaseHelper.getMessageDao().create(
											messageData);
								} catch (SQLException e) {
									e.printStackTrace();
								}
								updateChatDatabase(messageData);
							}
							QueryBuilder<MessageData, Integer> qb = 
								databaseHelper.getMessageDataDao().queryBuilder();
							Where<MessageData, Integer> where = qb.where();
							where.eq("userId", application.getUser_2()
									.getLoginInfo().getUserid());

							where.and().eq("parentId",
									((MessageData) messageData).getParentId());

							List<MessageData> initialItems = qb
									.orderBy("sendTime", true).query();

								Message msg = new Message();
								msg.what = 11;
								msg.obj = initialItems;
								SendMessageFragment.this.handler.sendMessage(msg);

							return true;
						}
						return false;
					}

					@Override
					protected void onFinally() throws RuntimeException {
						// Stops the dialog whatever the outcome, so the extra stop in onSuccess
						// has no further effect.
						CustomProgressDialog.stopProgressDialog();
					}

					@Override
					protected void onSuccess(Boolean result) throws Exception {
						if (result) {
							// Tells the main screen to reload its chat list after a successful
							// send in an open thread.
							MainActivity.mIsChatRefresh = true;
							isChatRefresh = true;
							ToastUtil.showMessage(getActivity(), "发送成功~");
							content.setText("");
							CustomProgressDialog.stopProgressDialog();
						} else {
							ToastUtil.showMessage(getActivity(), "发送失败~");
						}
					}

					@Override
					protected void onException(Exception e)
							throws RuntimeException {
						super.onException(e);
						ToastUtil.showMessage(getActivity(),"发送失败，请重新发送!");
					}
				}.execute();
			}

			break;
		default:
			break;
		}

	}

	/**
	 * Updates the opened thread's summary row with the counterpart avatar. Its content and times
	 * are replaced only when the fetched message is newer: a stored longTime of 1000 and a message
	 * at 2000 ms take the new content. Parse and database errors are only logged.
	 */
	private void updateChatAvater(NewPMSData.NewPMS newPMS) {
		try {
			QueryBuilder<ChatData, Integer> qb = chatDatabaseHelper
					.getChatDataDao().queryBuilder();
			Where<ChatData, Integer> where = qb.where();
			where.eq("userId", application.getUser_2().getLoginInfo()
					.getUserid());
			where.and().eq("parentId",
					((MessageData) messageData).getParentId());
			where.and().eq("kind", 5);
			List<ChatData> msList = qb.query();
			if (msList != null && msList.size() > 0) {
				LogHelper.i(TAG, "msList != null--- update");
				ChatData firstChatData = msList.get(0);
				firstChatData.setUrl(objectAvatarUrl);
				Date newSearchDate = null;
				try {
					newSearchDate = sdf.parse(newPMS.getSendTime());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if (newSearchDate == null) {
					newSearchDate = sdf1.parse(newPMS.getSendTime());
				}
				if(newSearchDate.getTime() > Long.parseLong(firstChatData.getLongTime())) {
					firstChatData.setContent(newPMS.getContent());
					firstChatData.setCreateTime(newSearchDate);
				firstChatData.setLongTime(newSearchDate.getTime()+"");
				}
				chatDatabaseHelper.getChatDao().update(firstChatData);
			}
		} catch (java.sql.SQLException e1) {
			LogHelper.i(TAG, " SQLException:"+e1);
		} catch (Exception e) {
			LogHelper.i(TAG, " exception:"+e);
		}
	}

	/**
	 * Builds the kind-5 summary row for the thread from a sent message. Its receiver fields hold
	 * the message's sender and its send fields hold the message's receiver. An existing row is
	 * replaced only by a strictly newer message.
	 */
	private void updateChatDatabase(MessageData messageData) {
		/** 消息 **/
		String longTime = Util.getLongTime(sdf.format(messageData
				.getSendTime())) + "";
		ChatData chatData = new ChatData();
		chatData.setUserId(application.getUser_2().getLoginInfo().getUserid());
		chatData.setCreateTime(messageData.getSendTime());
		chatData.setLongTime(longTime);
		chatData.setContent(messageData.getContent());
		chatData.setTitle(messageData.getReceiverName());
		chatData.setKind(5);
		chatData.setIconKind(1);
		chatData.setIcon(R.drawable.chat_statistics);
		chatData.setReceiverId(Integer.parseInt(messageData.getSendID()));
		chatData.setReceiverName(messageData.getSendName());
		chatData.setSendId(Integer.parseInt(messageData.getReceiverID()));
		chatData.setSendName(messageData.getReceiverName());
		chatData.setParentId(messageData.getParentId());
		
		// Leaves the URL unset when no counterpart avatar has been fetched.
		if(!TextUtils.isEmpty(objectAvatarUrl)) {
			chatData.setUrl(objectAvatarUrl);
		}

		chatData.setTPos(mTPos);
		chatData.setClassName(mClassName);
		
		try {
			QueryBuilder<ChatData, Integer> qb = chatDatabaseHelper
					.getChatDataDao().queryBuilder();
			Where<ChatData, Integer> where = qb.where();
			where.eq("userId", chatData.getUserId());
			where.and().eq("kind", chatData.getKind());
			where.and().eq("parentId", chatData.getParentId());
			List<ChatData> msList = qb.query();
			if (msList != null && msList.size() > 0) {
				LogHelper.i(TAG, "msList != null--- update");
				ChatData firstChatData = msList.get(0);
				Long dbLongTime = Long.parseLong(firstChatData.getLongTime());
				Long newLongTime = Long.parseLong(longTime);
				// Equal timestamps keep the stored row; only a strictly later message replaces it.
				if(newLongTime > dbLongTime) {
					chatData.setId(firstChatData.getId());
					chatDatabaseHelper.getChatDao().update(chatData);
				}
			} else {
				chatDatabaseHelper.getChatDao().create(chatData);
			}
		} catch (java.sql.SQLException e1) {
			LogHelper.i(TAG, " SQLException:"+e1);
		} catch (Exception e) {
			LogHelper.i(TAG, " exception:"+e);
		}
	}

	/**
	 * The items argument is not used; the adapter is filled later through setItems.
	 */
	@Override
	protected SingleTypeAdapter<MessageData> createAdapter(
			List<MessageData> items) {
		return new MessageAdapter(getActivity(),
				R.layout.list_item_msg_chat);
	}

	/**
	 * The view(), textView() and imageView() indexes are zero-based positions in getChildViewIds,
	 * so index 4 is message_datetime even though the inline markers count from 1.
	 */
	class MessageAdapter extends SingleTypeAdapter<MessageData> {
		public MessageAdapter(Context context, int layoutResourceId) {
			super(context, layoutResourceId);
		}

		@Override
		protected int[] getChildViewIds() {
			return new int[] { 
					/* 1 */R.id.message_left_layout,
				/* 2 */R.id.message_right_layout,
				/* 3 */R.id.content_l,
				/* 4 */R.id.content_r,
				/* 5 */R.id.message_datetime,
				/* 6 */R.id.message_left_avatar,
				/* 7 */R.id.message_right_avatar };
		}

		/**
		 * Messages the current user received are drawn in the left layout with the counterpart
		 * avatar. All others are drawn on the right with the user's own avatar.
		 */
		@Override
		protected void update(final int position, final MessageData item) {
			View v1 = view(0);
			View v2 = view(1);
			String time = Util.getCreateTime(item.getSendTime());
			setText(4, Util.getMessageTime(time,getActivity()));
			if (item.getReceiverID().equals(
					application.getUser_2().getLoginInfo().getUserid() + "")) {
				v1.setVisibility(View.VISIBLE);
				v2.setVisibility(View.GONE);

				setText(2, item.getContent());
				
				final TextView sendTextView = textView(2);
				// The long-press menu offers copy and delete. TreeMap orders these entries by
				// their string keys, not by insertion order.
				sendTextView.setOnLongClickListener(new OnLongClickListener() {				
					@Override
					public boolean onLongClick(View v) {
						ActionSheetDialog.stopDialog();
						
						Map<String, OnClickListener> map = new TreeMap<String, OnClickListener>();
						map.put("复制", new OnClickListener() {

							public void onClick(View v) {
								ActionSheetDialog.stopDialog();
								Utils.copy(sendTextView.getText().toString(), getActivity());
							}
						});
						map.put("删除", new OnClickListener() {

							public void onClick(View v) {
								ActionSheetDialog.stopDialog();
								deleteMessage(position, item);
							}
						});
						ActionSheetDialog.startDialog(getActivity(), map, null);
						// Returning false reports the long click as not consumed.
						return false;
					}
				});

				ImageLoader.getInstance().displayImage(objectAvatarUrl,
						imageView(5), options);
				
			} else {
				v2.setVisibility(View.VISIBLE);
				v1.setVisibility(View.GONE);

				setText(3, item.getContent());
				
				final TextView receiveTextView = textView(3);
				receiveTextView.setOnLongClickListener(new OnLongClickListener() {				
					@Override
					public boolean onLongClick(View v) {
						ActionSheetDialog.stopDialog();
						
						Map<String, OnClickListener> map = new TreeMap<String, OnClickListener>();
						map.put("复制", new OnClickListener() {

							public void onClick(View v) {
								ActionSheetDialog.stopDialog();
								Utils.copy(receiveTextView.getText().toString(), getActivity());
							}
						});
						map.put("删除", new OnClickListener() {

							public void onClick(View v) {
								ActionSheetDialog.stopDialog();
								deleteMessage(position, item);
							}
						});
						ActionSheetDialog.startDialog(getActivity(), map, null);
						return false;
					}
				});

				ImageLoader.getInstance().displayImage(mySelfAvatarUrl,
						imageView(6), options);
			}
		}

	}

	/**
	 * Deletion runs off the UI thread. position must be the item's current index in items.
	 */
	private void deleteMessage(int pos, MessageData data) {
		new DeleteMessage(pos, data).execute();
	}

	/**
	 * Deletes the first stored row matching owner, thread and pid, removes the item at position,
	 * then keeps the summary row in step. If the list becomes empty, the summary row is deleted.
	 * If the last item was removed, the new last item's content is copied into the summary; for
	 * example, deleting position 2 of 3 copies the content at index 1.
	 */
	private class DeleteMessage extends SafeAsyncTask<Void> {
		private int position;
		private MessageData messageData;

		public DeleteMessage(int position, MessageData messageData) {
			this.position = position;
			this.messageData = messageData;
		}

		@Override
		protected void onPreExecute() throws Exception {
			CustomProgressDialog.startProgressDialog(getActivity(),
					getString(R.string.deleting));
			LogHelper.i(TAG, "messageData.Id:"+messageData.getId()+" pardentId:"+messageData.getParentId());

			super.onPreExecute();
		}

		@Override
		public Void call() throws Exception {
			//删除本地数据
				QueryBuilder<MessageData, Integer> qb = databaseHelper
						.getMessageDataDao().queryBuilder();
				Where<MessageData, Integer> where = qb.where();
				where.eq("userId", application.getUser_2().getLoginInfo().getUserid());
				where.and().eq("parentId",
						messageData.getParentId());
				where.and().eq("pid", messageData.getPid());
				List<MessageData> msList = qb.query();

				if (msList != null && msList.size() > 0) {
					MessageData messageData = msList.get(0);
					int result = databaseHelper.getMessageDao().delete(messageData);
					LogHelper.i(TAG, "result:"+result);
				}

			// items is changed on the background thread, but the adapter only sees the change in
			// onFinally on the UI side.
			items.remove(position);

			if(items != null ) {
				if(items.size() == 0) {
					QueryBuilder<ChatData, Integer> qb1 = chatDatabaseHelper.getChatDataDao()
					.queryBuilder();
Where<ChatData, Integer> where1 = qb1.where();
where1.eq("userId", application.getUser_2().getLoginInfo().getUserid());
where1.and().eq("kind", 5);
where1.and().eq("parentId",messageData.getParentId());
List<ChatData> msList1 = qb1.query();

if (msList1 != null && msList1.size() > 0) {
	ChatData chatData = msList1.get(0);
	chatDatabaseHelper.getChatDataDao().delete(chatData);
	isChatRefresh = true;
}
				} else if (items.size() == position && position - 1 >= 0) {
					MessageData messageData = items.get(position - 1);
					
					QueryBuilder<ChatData, Integer> qb1 = chatDatabaseHelper.getChatDataDao()
					.queryBuilder();
			Where<ChatData, Integer> where1 = qb1.where();
			where1.eq("userId", application.getUser_2().getLoginInfo().getUserid());
			where1.and().eq("kind", 5);
			where1.and().eq("parentId",messageData.getParentId());
			List<ChatData> msList1 = qb1.query();
			
			if (msList1 != null && msList1.size() > 0) {
				ChatData chatData = msList1.get(0);
				chatData.setContent(messageData.getContent());
				chatDatabaseHelper.getChatDao().update(chatData);
				isChatRefresh = true;
			}
				}
			} else {
				QueryBuilder<ChatData, Integer> qb1 = chatDatabaseHelper.getChatDataDao()
						.queryBuilder();
				Where<ChatData, Integer> where1 = qb1.where();
				where1.eq("userId", application.getUser_2().getLoginInfo().getUserid());
				where1.and().eq("kind", 5);
				where1.and().eq("parentId",messageData.getParentId());
				List<ChatData> msList1 = qb1.query();

				if (msList1 != null && msList1.size() > 0) {
					ChatData chatData = msList1.get(0);
					chatDatabaseHelper.getChatDataDao().delete(chatData);
					isChatRefresh = true;
				}
			}
			
			return null;
		}

		@Override
		protected void onSuccess(Void t) throws Exception {
			// The activity check avoids showing or stopping the dialog after the fragment has been
			// detached.
			if (getActivity() != null) {
				CustomProgressDialog.stopProgressDialog();
			}

			super.onSuccess(t);
		}

		@Override
		protected void onFinally() throws RuntimeException {
			// Pushes the shortened list to the adapter even when the task fails, so the view
			// matches items.
			if (getActivity() != null) {
				((SingleTypeAdapter<MessageData>) getListAdapter()
						.getWrappedAdapter()).setItems(items);
				CustomProgressDialog.stopProgressDialog();
			}
			super.onFinally();
		}
	}

	/**
	 * onReceive runs on the main thread, so the database reads are moved to a new thread.
	 */
	private class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 单个聊天
			new Thread(new RefreshMessage()).start();
		}
	}

	/**
	 * Re-reads the opened thread ordered by sendTime and posts it as code 11, then clears the warm
	 * flag on its summary row the same way the loader does.
	 */
	class RefreshMessage implements Runnable {
		@Override
		public void run() {
			try {
				QueryBuilder<MessageData, Integer> qb = databaseHelper
						.getMessageDataDao().queryBuilder();
				Where<MessageData, Integer> where = qb.where();

				where.eq("userId",
						application.getUser_2().getLoginInfo().getUserid());

				where.and().eq("parentId",
						((MessageData) messageData).getParentId());

				List<MessageData> initialItems = qb.orderBy("sendTime", true)
						.query();

                Message msg = new Message();
                msg.what = 11;
                msg.obj = initialItems;
                handler.sendMessage(msg);
                

			} catch (SQLException e) {
				e.printStackTrace();
			}
			
			try {
				QueryBuilder<ChatData, Integer> qb = chatDatabaseHelper
						.getChatDataDao().queryBuilder();
				Where<ChatData, Integer> where = qb.where();
				where.eq("userId", application.getUser_2().getLoginInfo()
						.getUserid());
				where.and().eq("kind", 5);
				where.and().eq("parentId",
						((MessageData) messageData).getParentId());
				List<ChatData> msList = qb.query();
				
				if(msList != null && msList.size() > 0) {
					ChatData firstChatData = msList.get(0);
					firstChatData.setWarm(false);
					chatDatabaseHelper.getChatDao().update(firstChatData);
				}
			} catch (java.sql.SQLException e1) {
				LogHelper.i(TAG, " SQLException:"+e1);
			}
		}
	}

	/**
	 * Saves the compose-mode send result; each outer list holds the messages returned for one id
	 * chunk. Every message gets a message row and a kind-5 summary row keyed by receiver id
	 * followed by sender id.
	 */
	public class updateDatabase extends SafeAsyncTask<Void> {
		ArrayList<ArrayList<net.dalravo.mobile.ui.bean.MessageData.Message>> messageList;

		public updateDatabase(ArrayList<ArrayList<net.dalravo.mobile.ui.bean.MessageData.Message>> messageList) {
			this.messageList = messageList;
		}

		@Override
		protected void onPreExecute() throws Exception {
			CustomProgressDialog.startProgressDialog(getActivity(),
					"正在保存数据...");
			super.onPreExecute();
		}

		@Override
		public Void call() throws Exception {
			LogHelper.i(TAG, "22  call");
				for (int index = 0; index < messageList.size(); index++) {
					ArrayList<net.dalravo.mobile.ui.bean.MessageData.Message> messages = messageList.get(index);
					LogHelper.i(TAG, "messages size: " + messages.size());
					for (int i = 0; i < messages.size(); i++) {
						net.dalravo.mobile.ui.bean.MessageData.Message message = messages.get(i);
						MessageData messageData = new MessageData();

						messageData.setParentId(message.ReceiverID
								+ message.SendID + "");
						messageData.setUserId(application.getUser_2()
								.getLoginInfo().getUserid());
						messageData.setContent(message.Content);
						messageData.setSendID(message.SendID);
						messageData.setSendName(message.SendName);

						Date date = null;
						try {
							date = sdf.parse(message.SendTime);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						if (date == null) {
							try {
								date = sdf1.parse(message.SendTime);
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}

						messageData.setSendTime(date);
						messageData.setReceiverID(message.ReceiverID);
						messageData.setReceiverName(message.ReceiverName);
						messageData.setPid(message.PID);

						try {
							databaseHelper.getMessageDao().create(messageData);
						} catch (SQLException e) {
							e.printStackTrace();
						}

						String longTime = Util
								.getLongTime(sdf.format(messageData
										.getSendTime()))
								+ "";
						ChatData chatData = new ChatData();
						chatData.setUserId(application.getUser_2()
								.getLoginInfo().getUserid());
						chatData.setCreateTime(messageData.getSendTime());
						chatData.setLongTime(longTime);
						chatData.setContent(messageData.getContent());
						chatData.setTitle(messageData.getReceiverName());
						chatData.setKind(5);
						chatData.setIconKind(2);
						 
						// The picked contact whose id equals the message's receiver supplies
						// avatar, position and class. Without a match, those fields stay unset.
						for (int j = 0; j < mDatas.size(); j++) {
							ItemData itemData = (ItemData) mDatas.get(j);
							if(itemData.getId().equals(messageData.getReceiverID())) {
								chatData.setUrl(itemData.getUrl());
								chatData.setTPos(itemData.getTPos());
								chatData.setClassName(itemData.getClassName());
								break;
							}
						}
						
						chatData.setIcon(R.drawable.chat_statistics);
						chatData.setReceiverId(Integer.parseInt(messageData
								.getSendID()));
						chatData.setReceiverName(messageData.getSendName());
						chatData.setSendId(Integer.parseInt(messageData
								.getReceiverID()));
						chatData.setSendName(messageData.getReceiverName());
						chatData.setParentId(message.ReceiverID
								+ message.SendID + "");
						try {
							QueryBuilder<ChatData, Integer> qb = chatDatabaseHelper
									.getChatDataDao().queryBuilder();
							Where<ChatData, Integer> where = qb.where();
							where.eq("userId", chatData.getUserId());
							where.and().eq("kind", chatData.getKind());
							where.and().eq("parentId", chatData.getParentId());
							List<ChatData> msList = qb.query();
							if (msList != null && msList.size() > 0) {
								ChatData firstChatData = msList.get(0);
								Long dbLongTime = Long.parseLong(firstChatData
										.getLongTime());
								Long newLongTime = Long.parseLong(longTime);
								// As in updateChatDatabase, an existing summary row is replaced
								// only by a strictly newer message.
								if(newLongTime > dbLongTime) {
									chatData.setId(firstChatData.getId());
									chatDatabaseHelper.getChatDao().update(chatData);
								}
							} else {
								chatDatabaseHelper.getChatDao().create(chatData);
							}
						} catch (java.sql.SQLException e1) {
							LogHelper.i(TAG, " SQLException:"+e1);
						} catch (Exception e) {
							LogHelper.i(TAG, " exception:"+e);
						}
					}
				}
			return null;
		}

		@Override
		protected void onSuccess(Void t) throws Exception {
			super.onSuccess(t);
			ToastUtil.showMessage(getActivity(), "发送成功~");
		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			// A failed save still reaches onFinally, which closes the screen.
			ToastUtil.showMessage(getActivity(), "保存失败~");
			super.onException(e);
		}

		@Override
		protected void onFinally() throws RuntimeException {
			// Runs after both success and failure: it propagates the refresh flag, stops the
			// dialog and finishes the hosting activity.
			if(isChatRefresh) {
				MainActivity.mIsChatRefresh = true;
			}
			CustomProgressDialog.stopProgressDialog();
			getActivity().finish();
			super.onFinally();
		}
	}
	

	/**
	 * Unregisters under the same condition that registered the receiver in afterViews.
	 */
	@Override
	public void onDestroy() {
		if (messageData != null) {
			if (mMessageReceiver != null)
				getActivity().unregisterReceiver(mMessageReceiver);
		}
		if(mDatas != null) {
			mDatas.clear();
			mDatas = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Turns the picker result into receiverIdList chunks of at most 100 comma-separated ids. For
	 * ids 1, 2 and 3, the list becomes ["1,2,3"]. With 101 contacts, the first chunk holds 100 ids
	 * and the second holds only the last one.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10003 
				&& resultCode == getActivity().RESULT_OK) {
			
			receiverIdList.clear();
			mDatas = data.getParcelableArrayListExtra("datas");
			String string = "";
			receiverIds = "";
			if (mDatas != null && mDatas.size() > 0) {
				LogHelper.i(TAG, "datas size: " + mDatas.size());
				for (int j = 0; j < mDatas.size(); j++) {
					ItemData itemData = (ItemData) mDatas.get(j);
					// A chunk closes at every hundredth contact or at the last contact; a single
					// contact takes the else branch and becomes a chunk of one id.
					if (mDatas.size() > 1 && mDatas.size() != j + 1) {
						int num = j + 1;
						if (num % 100 == 0) {
							receiverIds += itemData.getId();
							string += itemData.getTitle();
							receiverIdList.add(receiverIds);
							receiverIds = "";
						} else {
							string += itemData.getTitle()
									+ ",";
							receiverIds += itemData.getId()
									+ ",";
						}
					} else {
						receiverIds += itemData.getId();
						string += itemData.getTitle();
						receiverIdList.add(receiverIds);
						receiverIds = "";
					}
				}
				fromUser.setText("收件人: " + string);
			} else {
				// An empty result leaves no recipients, so sending is refused until contacts are
				// picked again.
				receiverIds = "";
				fromUser.setText("收件人: ");
			}
		}
	}

	/**
	 * Ends the analytics page that onResume started.
	 */
	@Override
	public void onPause() {
		super.onPause();
		/*umeng*/
		UmengAnalytics.onPageEnd(UmengPage);
	}
}
