package net.dalravo.mobile.ui.protal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrivo.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.google.gson.Gson;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.adapter.PageSubjectAdapter;
import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.businessorder.BusinessOrderActivity;
import net.dalravo.mobile.db.ChatData;
import net.dalravo.mobile.db.ChatDatabaseHlper;
import net.dalravo.mobile.db.MessageData;
import net.dalravo.mobile.db.comparator.ChatNewsItemComprator;
import net.dalravo.mobile.groupchat.ChatMessageActivity;
import net.dalravo.mobile.groupchat.MutiPmsInfo;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.recipe.GardenRecipeActivity_;
import net.dalravo.mobile.ui.GardenShareFragmentActivity_;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.SubjectFragmentAcvitity_;
import net.dalravo.mobile.ui.TabListFragment;
import net.dalravo.mobile.ui.ThrowableLoader;
import net.dalravo.mobile.ui.bean.AppRecordRestultInfo;
import net.dalravo.mobile.ui.bean.ChatInfo;
import net.dalravo.mobile.ui.bean.ChatNewsItem;
import net.dalravo.mobile.ui.bean.ContactInfo;
import net.dalravo.mobile.ui.bean.ContactInfoParcelable;
import net.dalravo.mobile.ui.bean.ContactUserItem;
import net.dalravo.mobile.ui.bean.NewAnnouncementData;
import net.dalravo.mobile.ui.bean.NewDynamicNewsData;
import net.dalravo.mobile.ui.bean.NewPMSData;
import net.dalravo.mobile.ui.bean.NewRecipeData;
import net.dalravo.mobile.ui.bean.ProOrderResult;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.bean.TodayUserRecordData;
import net.dalravo.mobile.ui.student.AttendanceFragmentActivity_;
import net.dalravo.mobile.utils.Constance;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.SpUtil;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.utils.UToStringUtil;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.utils.ali.Pay;
import net.dalravo.mobile.utils.ali.PayResult;
import net.dalravo.mobile.widget.ActionSheetDialog;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.MyDialog;
import net.dalravo.mobile.widget.MyOrderDialog;
import net.dalravo.mobile.widget.OrderSucessDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment
public class TabChat extends TabListFragment<ChatNewsItem> implements
		AdapterView.OnItemLongClickListener {
	private final static String TabChat = "TabChat ";

	@App
	public MyApplication application;
	@Bean
	public MyServiceProvider serviceProvider;

	private ChatDatabaseHlper chatDatabaseHelper;
	private String dayTime;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	protected MutiPmsInfo groupchat = new MutiPmsInfo();

	int idnumber;

	@SuppressLint({ "NewApi", "HandlerLeak" })
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CustomProgressDialog.stopProgressDialog();
			switch (msg.what) {
			case 2:
			case 3:
			case 11001:
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				if (TextUtils.equals(resultStatus, "9000")) {
					if (getActivity() != null) {
						application.getPersonModeInfo().setIsOpenMode(1);
						OrderSucessDialog orderSucessDialog = new OrderSucessDialog(
								getActivity());
						orderSucessDialog.show();
					}
				} else if (TextUtils.equals(resultStatus, "8000")) {
					// 判断resultStatus 为“8000”则代表支付结果确认中
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "支付结果确认中",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// 其他值判断为支付失败
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "支付失败",
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				break;
			}
		};
	};

	// 隐藏指定项的未读提示, 并清除数据库中的未读状态
	private void refreshList(View view, int position) {
		LogHelper.i(TabChat, "refreshList position:" + position);
		View[] holder = (View[]) view.getTag();
		TextView warm_text_view = (TextView) holder[5];
		if (warm_text_view != null) {
			warm_text_view.setVisibility(View.GONE);
		}
		TextView warm_count_view = (TextView) holder[6];
		if (warm_count_view != null) {
			warm_count_view.setVisibility(View.GONE);
		}
		((ChatNewsItem) getListAdapter().getItem(position))
				.setShowWarmText(false);
		new UpdateChatDB((ChatNewsItem) getListAdapter().getItem(position))
				.execute();
	}

	protected DisplayImageOptions options;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		chatDatabaseHelper = new ChatDatabaseHlper(getActivity());
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.message_avatar)
				.showImageForEmptyUri(R.drawable.message_avatar)
				.showImageOnFail(R.drawable.message_avatar).cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new FadeInBitmapDisplayer(200))
				.build();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mListView.setOnItemLongClickListener(this);
		new GetContactList().execute();
		notice_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (judgeIsOpen("园内通知")) {
					Intent intent = new Intent(getActivity(),
							NoticeFragmentActivity.class);
					startActivity(intent);
				}
			}
		});
		recipe_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (judgeIsOpen("本园食谱")) {
					Intent intent = new Intent(getActivity(),
							GardenRecipeActivity_.class);
					startActivity(intent);
				}
			}
		});
		leave_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (judgeIsOpen("入园信息")) {
					Intent intent = new Intent(getActivity(),
							AttendanceFragmentActivity_.class);
					startActivity(intent);
				}
			}
		});

		chat_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						ChatMessageActivity.class);
				startActivity(intent);
				SpUtil sp = new SpUtil(getActivity(), "exit_info");
				sp.setValue(application.getUser_2().getLoginInfo().getUserid()
						+ "hd", idnumber);
				chat_news_tv.setVisibility(View.GONE);
			}
		});
		getLoaderManager().initLoader(0, null, this);

		GetMutiPmsListByPage(true);
		mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mRefreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
						mIsPullDownRefresh = true;
						GetMutiPmsListByPage(true);
						GetMutiPmsStatus(application.getUser_2().getLoginInfo()
								.getGardenID());
						refresh();
					}
				});

		getListView().setOnCreateContextMenuListener(this);

		GetMutiPmsStatus(application.getUser_2().getLoginInfo().getGardenID());
	}

	/** 判断的模块权限是否开通 */
	private boolean judgeIsOpen(String moudle) {
		if (application.getPersonModeInfo().getIsOpenMode() == 3) {
			for (int i = 0; i < application.getPersonModeInfo().getModeList()
					.size(); i++) {
				if (UToStringUtil.judgeToU(moudle).equals(
						application.getPersonModeInfo().getModeList()
								.get(i).getModeKey())) {
					if (application.getPersonModeInfo().getModeList().get(i)
							.getModeStatus() != 1) {
						Toast.makeText(getActivity(), "园所尚未开通此功能哦~快去联系老师吧",
								Toast.LENGTH_SHORT).show();
						return false;
					}
					if (application.getPersonModeInfo().getGardenModeType() == 2) {
						MyOrderDialog orderDialog = new MyOrderDialog(
								getActivity(), application.getPersonModeInfo()
										.getGardenModeValue() + "");
						orderDialog
								.setOnButtonClicker(new MyOrderDialog.onButtonClicker() {
									@Override
									public void click() {
										Intent intent = new Intent(
												getActivity(),
												BusinessOrderActivity.class);
										intent.putExtra("isshow", false);
										startActivity(intent);
									}
								});
						orderDialog.show();
						return false;
					} else if (application.getPersonModeInfo()
							.getGardenModeType() == 1) {
						MyDialog order = new MyDialog(getActivity());
						order.show();
						return false;
					}
				}
			}

		}

		if (application.getPersonModeInfo().getIsOpenMode() == 1) {
			for (int i = 0; i < application.getPersonModeInfo().getModeList()
					.size(); i++) {
				if (UToStringUtil.judgeToU(moudle).equals(
						application.getPersonModeInfo().getModeList()
								.get(i).getModeKey())) {
					if (application.getPersonModeInfo().getModeList().get(i)
							.getModeStatus() == 1) {
						return true;
					} else {
						Toast.makeText(getActivity(), "园区没有开通此功能",
								Toast.LENGTH_SHORT).show();
						return false;
					}
				}
			}
		}

		return application.getPersonModeInfo().getIsOpenMode() == 5;
	}

	private void jsonToAprecord() {
		JSONObject json = new JSONObject();
		try {
			json.put("APUserId", application.getUser_2().getLoginInfo()
					.getUserid());
			json.put("APUserType", 6);
			json.put("APNo", "");
			json.put("APType", 1);
			json.put("APUserName", application.getUser_2().getLoginInfo()
					.getUserName());
			json.put("APClient", "贝多邦家长端");
			json.put("APStudentId", application.getUser_2().getLoginInfo()
					.getUserid());
			json.put("APGid", application.getUser_2().getLoginInfo()
					.getGardenID());
			json.put("APGname", application.getUser_2().getLoginInfo()
					.getGardenName());
			json.put("ProvinceId", application.getProvinceId());
			json.put("CityId", 0);
			json.put("DistrictId", 0);
			json.put("APValue", application.getPersonModeInfo()
					.getGardenModeValue());
			json.put("APGoods", "");
			json.put("APDesc", "");
			json.put("APStatus", 0);
			json.put("APName", "业务开通");
			json.put("APCreatetime", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		APRecord(application.getUser_2().getLoginInfo().getUserid(), 2,
				json.toString());
	}

	public void APRecord(int uid, int utype, String recordInfo) {
		String url = Constants.Http.URL_BASE + "APRecord";
		HttpUtils_2 httpUtils = new HttpUtils_2();
		RequestParams params = new RequestParams();
		try {
			params.addBodyParameter("uid", uid + "");
			params.addBodyParameter("utype", utype + "");
			params.addBodyParameter("recordInfo", recordInfo);
		} catch (Exception e) {
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "网络异常",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (!TextUtils.isEmpty(responseInfo.result)) {
							AppRecordRestultInfo bean = new Gson().fromJson(
									responseInfo.result,
									AppRecordRestultInfo.class);
							if (bean.isIs_create_order()) {
								ProOrderResult proOrderResult = new ProOrderResult();
								proOrderResult.setCashPrice(application
										.getPersonModeInfo().getGardenModeValue()
										+ "");
								proOrderResult
										.setNotifyURL(bean.getNotify_url());
								proOrderResult.setOrderId(0);
								proOrderResult.setPartner(bean.getPartner());
								proOrderResult.setProName("业务服务");
								proOrderResult.setSeller(bean.getSeller_email());
								proOrderResult.setTranSendNo(bean.getAPNo());
								// 跳转到支付宝支付界面
								Pay pay = new Pay(getActivity(), mHandler,
										"业务服务", "业务服务", application
												.getPersonModeInfo()
												.getGardenModeValue() + "",
										proOrderResult);
								pay.pay();
							} else {
								if (getActivity() != null) {
									Toast.makeText(getActivity(), "未生成订单",
											Toast.LENGTH_SHORT).show();
								}
							}
						} else {
							if (getActivity() != null) {
								Toast.makeText(getActivity(), "未生成订单",
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
	}

	private void GetMutiPmsStatus(String intgid) {
		HttpUtils_2 mHttpUtils = new HttpUtils_2();
		mHttpUtils.configCurrentHttpCacheExpiry(1000 * 1);
		mHttpUtils.send(HttpRequest.HttpMethod.GET, getSendUrl(intgid),
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						ToastFactory.showToast(getActivity(), "请求失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						if (!TextUtils.isEmpty(result.result)) {
							try {
								JSONObject jsonobject = new JSONObject(
										result.result);
								JSONObject jsonobject1 = (JSONObject) jsonobject
										.get("commonreturn");
								if (jsonobject1 != null) {
									intisopen = jsonobject1
											.getString("intvalue");
									if (intisopen.equals("0")) {
										chat_layout.setVisibility(View.GONE);
										line_tab_chat
												.setVisibility(View.GONE);
									} else if (intisopen.equals("1")) {
										chat_layout
												.setVisibility(View.VISIBLE);
										line_tab_chat
												.setVisibility(View.VISIBLE);
									}
								}
							} catch (JSONException jsonexception) {
								jsonexception.printStackTrace();
							}
						}
					}

				});
	}

	String intisopen;

	private String getSendUrl(String intgid) {
		StringBuilder builder = new StringBuilder(Constants.Http.URL_BASE);
		builder.append("GetMutiPmsStatus");
		builder.append("?gid=" + intgid);
		return builder.toString();
	}

	boolean isLoading = false;

	public void onSuccess() {
		isLoading = false;
		mIsPullDownRefresh = false;
		if (mRefreshView.isRefreshing())
			mRefreshView.onRefreshComplete();
		mRefreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
				"更新于 " + Util.getFormatDate("MM月dd日 HH时mm分"));
	}

	@Override
	public void onResume() {
		super.onResume();
		GetMutiPmsListByPage(true);
		GetMutiPmsStatus(application.getUser_2().getLoginInfo().getGardenID());
		if (MainActivity.mIsChatRefresh) {
			MainActivity.mIsChatRefresh = false;
			new GetDBToRefreshChatList().execute();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		if (isVisibleToUser) {
			GetMutiPmsListByPage(true);
			GetMutiPmsStatus(application.getUser_2().getLoginInfo()
					.getGardenID());
		}
	}

	public void refreshError() {
		if (getActivity() != null)
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (NetworkUtil.getNetworkType(getActivity()) == 0) {
						if (items.size() > 0) {
							mNetworkErrorLayout.setVisibility(View.VISIBLE);
						} else {
							mNetworkErrorLayout.setVisibility(View.GONE);
						}
					} else {
						mNetworkErrorLayout.setVisibility(View.GONE);
					}
				}
			});
	}

	private boolean mIsFirstLoad = true;
	private boolean mIsPullDownRefresh = false;

	@SuppressWarnings("deprecation")
	@Override
	public Loader<List<ChatNewsItem>> onCreateLoader(int id, Bundle args) {
		isLoading = true;
		String lastExitTime = "";
		if (mIsFirstLoad) {

			Date defaultDate = new Date();
			defaultDate.setDate(defaultDate.getDate() - 7);
			String nowTime = Constance.DateFormat1.format(defaultDate);
			SpUtil sp = new SpUtil(getActivity(), "exit_info");

			try {
				lastExitTime = sp.getValue(application.getUser_2()
						.getLoginInfo().getUserid()
						+ "", nowTime);
			} catch (Exception e) {
				lastExitTime = nowTime;
			}

			mIsFirstLoad = false;
			nowTime = Constance.DateFormat1.format(new Date());
			sp.setValue("last_search_chat_time", nowTime);

		} else {

			String nowTime = Constance.DateFormat1.format(new Date());
			SpUtil sp = new SpUtil(getActivity(), "exit_info");
			lastExitTime = sp.getValue("last_search_chat_time", nowTime);
			sp.setValue("last_search_chat_time", nowTime);
		}

		LogHelper.e(TabChat, "lastExitTime:" + lastExitTime);
		final String lastExitTime2 = lastExitTime;
		final List<ChatNewsItem> initialItems = items;
		return new ThrowableLoader<List<ChatNewsItem>>(getActivity(), items) {
			@Override
			public List<ChatNewsItem> loadData() throws Exception {
				List<ChatNewsItem> mChatNewsItemList = null;
				try {

					mChatNewsItemList = new ArrayList<ChatNewsItem>();

					if (getActivity() != null) {

						LogHelper.i(TabChat, "onCreateLoader CONNECTION");

						try {
							NewAnnouncementData announcementData = serviceProvider
									.getMyService(application)
									.getNewAnnouncement(lastExitTime2);

							if (announcementData != null
									&& announcementData.getAnnouncements() != null
									&& announcementData.getAnnouncements()
											.size() > 0) {
								NewAnnouncementData.NewAnnouncement newAnnouncement = announcementData
										.getAnnouncements().get(0);

								String longTime = Util.getLongTime(newAnnouncement
										.getIntime()) + "";

								ChatData chatData = new ChatData();
								chatData.setUserId(application.getUser_2()
										.getLoginInfo().getUserid());
								Date appDateTime = Util
										.getIntimeDate(newAnnouncement
												.getIntime());
								chatData.setCreateTime(appDateTime);
								chatData.setLongTime(longTime);
								chatData.setTitle("通知");
								chatData.setContent(newAnnouncement.getContent());
								chatData.setKind(1);
								chatData.setIconKind(1);
								chatData.setIcon(R.drawable.chat_notice);
								chatData.setCount(announcementData.getCount());

								try {
									QueryBuilder<ChatData, Integer> qb = chatDatabaseHelper
											.getChatDataDao().queryBuilder();
									Where<ChatData, Integer> where = qb.where();
									where.eq("userId", chatData.getUserId());
									where.and().eq("kind", chatData.getKind());
									List<ChatData> msList = qb.query();
									if (msList != null && msList.size() > 0) {
										LogHelper.i(TabChat, "msList != null");
										ChatData firstChatData = msList.get(0);
										Long chatDataLongTime = Long
												.parseLong(firstChatData
														.getLongTime());
										Long userRecordListLongTime = Long
												.parseLong(longTime);
										if (userRecordListLongTime > chatDataLongTime) {
											chatData.setWarm(true);
											chatData.setId(firstChatData.getId());

                                            LogHelper.e(TabChat, "chatData: " + chatData.getCount() + " firstChatData.getCount()：" + firstChatData.getCount());

											chatData.setCount(chatData.getCount()+firstChatData.getCount());
											chatDatabaseHelper.getChatDao().update(chatData);
										}
									} else {
										chatData.setWarm(true);
										chatDatabaseHelper.getChatDao().create(
												chatData);
									}
								} catch (SQLException e) {
									LogHelper.i(TabChat, " SQLException:" + e);
								}
							}
						} catch (Exception e) {
							LogHelper.i(TabChat,
									"NewAnnouncement -- Exception: " + e);
						}

						// 通知
						try {
							QueryBuilder<ChatData, Integer> qb = chatDatabaseHelper
									.getChatDataDao().queryBuilder();
							Where<ChatData, Integer> where = qb.where();
							where.eq("userId", application.getUser_2()
									.getLoginInfo().getUserid());
							where.and().eq("kind", 1);
							List<ChatData> msList = qb.query();
							if (msList != null && msList.size() > 0) {
								LogHelper.i(TabChat, "msList != null");
								ChatData firstChatData = msList.get(0);
								ChatNewsItem chatNewsItem = new ChatNewsItem();
								chatNewsItem.setKind(1);
								chatNewsItem.setChatKind(firstChatData.getKind());
								chatNewsItem.setIcon(R.drawable.chat_notice);
								chatNewsItem.setTitle("通知");
								chatNewsItem.setContent(firstChatData
										.getContent());
								chatNewsItem.setLongTime(firstChatData
										.getLongTime());
								chatNewsItem.setShowWarmText(firstChatData
										.isWarm());
								chatNewsItem.setCount(firstChatData.getCount());
								chatNewsItem.setCreateTime(Util.mDateFormat6
										.format(firstChatData.getCreateTime()));
								Intent intent = new Intent(getActivity(),
										NoticeFragmentActivity.class);
								chatNewsItem.setIntent(intent);
							}
						} catch (SQLException e) {
							LogHelper.i(TabChat, " SQLException:" + e);
						}

						// 本园食谱
						try {
							NewRecipeData recipeData = serviceProvider
									.getMyService(application)
									.GetLastNewRecipes(lastExitTime2);
							if (recipeData != null
									&& recipeData.getRinfos() != null
									&& recipeData.getRinfos().size() > 0) {
								NewRecipeData.NewRecipe newRecipe = recipeData
										.getRinfos().get(0);
								String longTime = Util.getLongTime(newRecipe
										.getCreatetime()) + "";
								ChatData chatData = new ChatData();
								chatData.setUserId(application.getUser_2()
										.getLoginInfo().getUserid());
								Date appDateTime = Util
										.getIntimeDate(newRecipe
												.getCreatetime());
								chatData.setCreateTime(appDateTime);
								chatData.setLongTime(longTime);
								chatData.setTitle("本园食谱");
								chatData.setContent("食谱有更新!");
								chatData.setKind(6);
								chatData.setIconKind(1);
								chatData.setIcon(R.drawable.chat_recipe);
								chatData.setCount(recipeData.getCount());
								chatData.setSendId(newRecipe.getPicCount());
								chatData.setReceiverId(newRecipe.getRecipeId());
								LogHelper.i(TabChat,
										"recipeId:" + newRecipe.getRecipeId()
												+ " picCpint:"
												+ recipeData.getCount());

								try {
									QueryBuilder<ChatData, Integer> qb = chatDatabaseHelper
											.getChatDataDao().queryBuilder();
									Where<ChatData, Integer> where = qb.where();
									where.eq("userId", chatData.getUserId());
									where.and().eq("kind", chatData.getKind());
									List<ChatData> msList = qb.query();
									if (msList != null && msList.size() > 0) {
										LogHelper.i(TabChat, "msList != null");
										ChatData firstChatData = msList.get(0);
										Long chatDataLongTime = Long
												.parseLong(firstChatData
														.getLongTime());
										Long userRecordListLongTime = Long
												.parseLong(longTime);
										if (userRecordListLongTime > chatDataLongTime) {
											chatData.setWarm(true);
											chatData.setId(firstChatData
													.getId());
											chatData.setCount(recipeData
													.getCount()
													+ firstChatData.getCount());

											chatDatabaseHelper.getChatDao()
													.update(chatData);

										}
									} else {
										chatData.setWarm(true);
										chatDatabaseHelper.getChatDao().create(
												chatData);
									}
								} catch (SQLException e) {
									LogHelper.i(TabChat, " SQLException:" + e);
								}

							}
						} catch (Exception e) {
							LogHelper.i(TabChat,
									"NewAnnouncement -- Exception: " + e);
						}

						try {
							QueryBuilder<ChatData, Integer> qb = chatDatabaseHelper
									.getChatDataDao().queryBuilder();
							Where<ChatData, Integer> where = qb.where();
							where.eq("userId", application.getUser_2()
									.getLoginInfo().getUserid());
							where.and().eq("kind", 6);
							List<ChatData> msList = qb.query();
							if (msList != null && msList.size() > 0) {
								LogHelper.i(TabChat, "msList != null");
								ChatData firstChatData = msList.get(0);
								ChatNewsItem chatNewsItem = new ChatNewsItem();
								chatNewsItem.setKind(1);
								chatNewsItem.setChatKind(firstChatData.getKind());
								chatNewsItem.setIcon(R.drawable.chat_recipe);
								chatNewsItem.setTitle("本园食谱");
								chatNewsItem.setContent(firstChatData
										.getContent());
								chatNewsItem.setLongTime(firstChatData
										.getLongTime());
								chatNewsItem.setShowWarmText(firstChatData
										.isWarm());
								chatNewsItem.setCount(firstChatData.getCount());
								chatNewsItem.setCreateTime(Util.mDateFormat6
										.format(firstChatData.getCreateTime()));

								Intent intent = new Intent();
								intent.setClass(getActivity(),
										GardenRecipeActivity_.class);

								Bundle bundle = new Bundle();
								LogHelper.i(TabChat,
										"recipeId:" + firstChatData.getReceiverId() + " picCpint:" + firstChatData.getSendId());
								bundle.putInt("key_recipe_id",
										firstChatData.getReceiverId());

								bundle.putInt("key_recipe_picture_size", firstChatData.getSendId());

								intent.putExtras(bundle);

								chatNewsItem.setIntent(intent);

							}
						} catch (SQLException e) {
							LogHelper.i(TabChat, " SQLException:" + e);
						}
						// 园区共享
						// 若为老师，健康医护人员与托育机构园长时才显示园区共享
						if (Role.SCHOOL.equals(application.getAccountRole())
								|| Role.HEALTHCARE.equals(application
										.getAccountRole())
								|| Role.TEACHER.equals(application
										.getAccountRole())
								|| Role.TEACHER_LEADER.equals(application
										.getAccountRole())) {

							try {

								NewDynamicNewsData newDynamicNewsData = serviceProvider
										.getMyService(application)
										.getNewDynamicNews(lastExitTime2);
								if (newDynamicNewsData != null
										&& newDynamicNewsData
												.getMobileitemdynamicnews() != null
										&& newDynamicNewsData
												.getMobileitemdynamicnews()
												.size() > 0) {

									NewDynamicNewsData.NewDynamicNews newsDynamicNews = newDynamicNewsData
											.getMobileitemdynamicnews().get(0);
									ChatNewsItem chatNewsItem = new ChatNewsItem();
									chatNewsItem.setKind(1);
									chatNewsItem.setChatKind(3);
									chatNewsItem
											.setIcon(R.drawable.chat_statistics);
									chatNewsItem.setTitle("园区共享");
									String userNewsTitle = newsDynamicNews
											.getSenderName()
											+ "分享了"
											+ newsDynamicNews.getTitle();
									chatNewsItem.setContent(userNewsTitle);
									String longtime = Util
											.getLongTime(newsDynamicNews
													.getCreateTime()) + "";
									chatNewsItem.setLongTime(longtime);
									chatNewsItem
											.setCreateTime(newsDynamicNews
													.getCreateTime());
									chatNewsItem.setCount(newDynamicNewsData
											.getCount());
									Intent intent = new Intent(
											getActivity(),
											GardenShareFragmentActivity_.class);
									chatNewsItem.setIntent(intent);

									ChatData chatData = new ChatData();
									chatData.setUserId(application.getUser_2()
											.getLoginInfo().getUserid());
									Date appDateTime = Util
											.getIntimeDate(newsDynamicNews
													.getCreateTime());
									chatData.setCreateTime(appDateTime);
									chatData.setLongTime(longtime);
									chatData.setTitle("园区共享");
									chatData.setContent(userNewsTitle);
									chatData.setKind(3);
									chatData.setIconKind(1);
									chatData.setIcon(R.drawable.chat_statistics);
									chatData.setCount(newDynamicNewsData
											.getCount());

									try {

										QueryBuilder<ChatData, Integer> qb = chatDatabaseHelper
												.getChatDataDao().queryBuilder();
										Where<ChatData, Integer> where = qb
												.where();
										where.eq("userId",
												chatData.getUserId());
										where.and().eq("kind",
												chatData.getKind());
										List<ChatData> msList = qb.query();
										if (msList != null && msList.size() > 0) {
											LogHelper.i(TabChat,
													"msList != null");
											ChatData firstChatData = msList
													.get(0);
											Long chatDataLongTime = Long
													.parseLong(firstChatData
															.getLongTime());
											Long userRecordListLongTime = Long
													.parseLong(longtime);
											if (userRecordListLongTime > chatDataLongTime) {
												chatData.setWarm(true);
												chatData.setId(firstChatData
														.getId());
												chatData.setCount(newDynamicNewsData
														.getCount()
														+ firstChatData
																.getCount());
												chatDatabaseHelper.getChatDao()
														.update(chatData);
												chatNewsItem
														.setShowWarmText(true);
											}
										} else {
											chatData.setWarm(true);
											chatDatabaseHelper.getChatDao()
													.create(chatData);
										}
									} catch (SQLException e) {
										LogHelper.i(TabChat,
												" SQLException:" + e);
									}

									mChatNewsItemList.add(chatNewsItem);
								}

							} catch (Exception e) {
								LogHelper.i(TabChat,
										"NewDynamicNews-- Exception : " + e);
							}

							try {
								QueryBuilder<ChatData, Integer> qb = chatDatabaseHelper
										.getChatDataDao().queryBuilder();
								Where<ChatData, Integer> where = qb.where();
								where.eq("userId", application.getUser_2()
										.getLoginInfo().getUserid());
								where.and().eq("kind", 3);
								List<ChatData> msList = qb.query();
								if (msList != null && msList.size() > 0) {
									LogHelper.i(TabChat, "msList != null");
									ChatData firstChatData = msList.get(0);
									ChatNewsItem chatNewsItem = new ChatNewsItem();
									chatNewsItem.setKind(1);
									chatNewsItem.setChatKind(firstChatData.getKind());
									chatNewsItem
											.setIcon(R.drawable.chat_statistics);
									chatNewsItem.setTitle("园区共享");
									chatNewsItem.setContent(firstChatData
											.getContent());
									chatNewsItem.setShowWarmText(firstChatData
											.isWarm());
									chatNewsItem.setCount(firstChatData
											.getCount());
									chatNewsItem.setLongTime(firstChatData
											.getLongTime());
									chatNewsItem.setCreateTime(Util.mDateFormat6
											.format(firstChatData
													.getCreateTime()));
									Intent intent = new Intent(getActivity(),
											GardenShareFragmentActivity_.class);
									chatNewsItem.setIntent(intent);

								}
							} catch (SQLException e) {
								LogHelper.i(TabChat, " SQLException:" + e);
							}
						}
						// 入园信息
						// 若为学生时才显示入园信息
						if (Role.STUDENT.equals(application.getAccountRole())) {
							dayTime = sdf.format(new Date());
							try {
								TodayUserRecordData.TodayUserRecord userRecordList = serviceProvider
										.getMyService(application)
										.getTodayUserRecord(dayTime);
								Log.i("todayuserrecord", userRecordList + "");
								if (userRecordList != null) {
									if (!userRecordList.isIsRecord()
											&& !userRecordList.IsLeave) {
										ChatData chatData = new ChatData();
										chatData.setContent("今天还没有打卡");
										chatData.setUserId(application
												.getUser_2().getLoginInfo()
												.getUserid());
										Date appDateTime = new Date();
										chatData.setCreateTime(appDateTime);
										chatData.setLongTime(null);
										chatData.setRead(false);
										chatData.setTitle("入园信息提醒");
										chatData.setKind(4);
										chatData.setIconKind(1);
										chatData.setIcon(R.drawable.chat_statistics);

										try {
											QueryBuilder<ChatData, Integer> qb = chatDatabaseHelper
													.getChatDataDao()
													.queryBuilder();
											Where<ChatData, Integer> where = qb
													.where();
											where.eq("userId",
													chatData.getUserId());
											where.and().eq("kind",
													chatData.getKind());
											List<ChatData> msList = qb.query();
											if (msList != null
													&& msList.size() > 0) {
												LogHelper.i(TabChat,
														"msList != null");
												ChatData firstChatData = msList
														.get(0);
												chatData.setWarm(false);
												chatData.setId(firstChatData
														.getId());
												chatDatabaseHelper.getChatDao()
														.update(chatData);
											} else {
												chatData.setWarm(false);
												chatDatabaseHelper.getChatDao()
														.create(chatData);
											}

										} catch (SQLException e) {
											LogHelper.i(TabChat,
													" SQLException:" + e);
										}
									} else {
										ChatData chatData = new ChatData();
										String schoolTime = "";
										if (userRecordList.isIsLeave()) {
											String time = userRecordList
													.getLeaveTime();
											Date date2 = Constance.mateFormat2
													.parse(time);
											schoolTime = Constance.DateFormat1
													.format(date2);
											chatData.setContent("离园时间:" + time);
										} else {
											String time = userRecordList
													.getInTime();
											if (TextUtils.isEmpty(time)) {
												time = userRecordList
														.getSysTime();
											}
											if (!TextUtils.isEmpty(time)) {
												Date date2 = Constance.mateFormat2
														.parse(time);
												schoolTime = Constance.DateFormat1
														.format(date2);
											}
											chatData.setContent("入园时间:" + time);
										}
										String longTime = "";
										if (!TextUtils.isEmpty(schoolTime)) {
											longTime = Util
													.getLongTime(schoolTime)
													+ "";
										} else {
											longTime = Util
													.getLongTime(lastExitTime2)
													+ "";
										}
										chatData.setUserId(application
												.getUser_2().getLoginInfo()
												.getUserid());
										Date appDateTime = Util
												.getIntimeDate(schoolTime);
										chatData.setCreateTime(appDateTime);
										chatData.setLongTime(longTime);
										chatData.setRead(false);
										chatData.setTitle("入园信息提醒");
										chatData.setKind(4);
										chatData.setIconKind(1);
										chatData.setIcon(R.drawable.chat_statistics);

										try {
											QueryBuilder<ChatData, Integer> qb = chatDatabaseHelper
													.getChatDataDao()
													.queryBuilder();
											Where<ChatData, Integer> where = qb
													.where();
											where.eq("userId",
													chatData.getUserId());
											where.and().eq("kind",
													chatData.getKind());
											List<ChatData> msList = qb.query();
											if (msList != null
													&& msList.size() > 0) {
												LogHelper.i(TabChat,
														"msList != null");
												ChatData firstChatData = msList
														.get(0);
												Long chatDataLongTime = TextUtils
														.isEmpty(firstChatData
																.getLongTime()) ? 0L : Long
														.parseLong(firstChatData
																.getLongTime());
												Long userRecordListLongTime = Long
														.parseLong(longTime);
												if (userRecordListLongTime > chatDataLongTime) {
													chatData.setWarm(true);
													chatData.setId(firstChatData
															.getId());
													chatDatabaseHelper
															.getChatDao()
															.update(chatData);
												}
											} else {
												chatData.setWarm(true);
												chatDatabaseHelper.getChatDao()
														.create(chatData);
											}

										} catch (SQLException e) {
											LogHelper.i(TabChat,
													" SQLException:" + e);
										}
									}
								}

							} catch (Exception e) {
								LogHelper
										.i(TabChat,
												"todayUserRecord-- Exception : "
														+ e);
							}

							try {
								QueryBuilder<ChatData, Integer> qb = chatDatabaseHelper
										.getChatDataDao().queryBuilder();
								Where<ChatData, Integer> where = qb.where();
								where.eq("userId", application.getUser_2()
										.getLoginInfo().getUserid());
								where.and().eq("kind", 4);
								List<ChatData> msList = qb.query();
								if (msList != null && msList.size() > 0) {
									LogHelper.i(TabChat, "msList != null");
									ChatData firstChatData = msList.get(0);
									ChatNewsItem chatNewsItem = new ChatNewsItem();
									chatNewsItem.setKind(1);
									chatNewsItem.setChatKind(4);
									chatNewsItem
											.setIcon(R.drawable.chat_statistics);
									chatNewsItem.setTitle("入园信息提醒");
									chatNewsItem.setContent(firstChatData
											.getContent());
									chatNewsItem.setLongTime(firstChatData
											.getLongTime());
									chatNewsItem.setShowWarmText(firstChatData
											.isWarm());
									chatNewsItem.setCreateTime(Util.mDateFormat6
											.format(firstChatData
													.getCreateTime()));
									Intent intent = new Intent(getActivity(),
											AttendanceFragmentActivity_.class);
									chatNewsItem.setIntent(intent);
								}
							} catch (SQLException e) {
								LogHelper.i(TabChat, " SQLException:" + e);
							}
						}
						// 新消息
						try {
							NewPMSData newPmsData = serviceProvider
									.getMyService(application).getNewPMS(
											lastExitTime2);
							if (newPmsData != null) {
								ArrayList<NewPMSData.NewPMS> newPmss = newPmsData
										.getPmss();
								if (newPmss != null && newPmss.size() > 0) {
									for (int i = 0; i < newPmss.size(); i++) {
										NewPMSData.NewPMS newPms = newPmss
												.get(i);
										String longTime = Util
												.getLongTime(newPms
														.getSendTime()) + "";
										ChatData chatData = new ChatData();
										chatData.setUserId(application
												.getUser_2().getLoginInfo()
												.getUserid());
										Date appDateTime = Util
												.getIntimeDate(newPms
														.getSendTime());
										chatData.setCreateTime(appDateTime);
										chatData.setLongTime(longTime);
										chatData.setContent(newPms.getContent());
										chatData.setTitle(newPms.getSendName());
										chatData.setKind(5);
										chatData.setIconKind(2);
										chatData.setIcon(R.drawable.chat_statistics);
										chatData.setUrl(newPms.getLogo());
										chatData.setReceiverId(newPms
												.getReceiverID());
										chatData.setReceiverName(newPms
												.getReceiverName());
										chatData.setSendId(newPms.getSendID());
										chatData.setSendName(newPms
												.getSendName());
										chatData.setParentId(newPms.getSendID()
												+ ""
												+ newPms.getReceiverID());
										chatData.setTPos(newPms.getJobName());
										chatData.setClassName(newPms
												.getClassName());
										try {
											QueryBuilder<ChatData, Integer> qb = chatDatabaseHelper
													.getChatDataDao()
													.queryBuilder();
											Where<ChatData, Integer> where = qb
													.where();
											where.eq("userId",
													chatData.getUserId());
											where.and().eq("kind",
													chatData.getKind());
											where.and().eq("parentId",
													chatData.getParentId());
											List<ChatData> msList = qb.query();
											if (msList != null
													&& msList.size() > 0) {
												LogHelper.i(TabChat,
														"msList != null--- update");
												ChatData firstChatData = msList
														.get(0);
												Long chatDataLongTime = Long
														.parseLong(firstChatData
																.getLongTime());
												Long userRecordListLongTime = Long
														.parseLong(longTime);
												if (userRecordListLongTime > chatDataLongTime) {
													chatData.setWarm(true);
													chatData.setId(firstChatData
															.getId());
													chatDatabaseHelper
															.getChatDao()
															.update(chatData);

												}
											} else {
												LogHelper.i(TabChat,
														"msList != null  --- create");
												chatData.setWarm(true);
												chatDatabaseHelper.getChatDao()
														.create(chatData);
											}

										} catch (SQLException e) {
											LogHelper.i(TabChat,
													" SQLException:" + e);
										}

									}
								}
							}
						} catch (Exception e) {
							LogHelper.i(TabChat, "new pms --Exception:" + e);
						}

						/**
						 * 消息添加到列表
						 */
						try {
							QueryBuilder<ChatData, Integer> qb = chatDatabaseHelper
									.getChatDataDao().queryBuilder();
							Where<ChatData, Integer> where = qb.where();
							where.eq("userId", application.getUser_2()
									.getLoginInfo().getUserid());
							where.and().eq("kind", 5);
							List<ChatData> msList = qb.query();
							if (msList != null && msList.size() > 0) {
								LogHelper.i(TabChat, "msList != null");
								ChatData firstChatData;
								ChatNewsItem chatNewsItem;
								for (int i = 0; i < msList.size(); i++) {
									firstChatData = msList.get(i);
									chatNewsItem = new ChatNewsItem();
									chatNewsItem.setKind(2);
									chatNewsItem
											.setChatContactId(firstChatData
													.getSendId() + "");
									chatNewsItem
											.setChatContactName(firstChatData
													.getSendName());
									chatNewsItem
											.setChatContactTPos(firstChatData
													.getTPos());
									chatNewsItem
											.setIcon(R.drawable.chat_statistics);
									chatNewsItem.setTitle(firstChatData
											.getSendName());
									chatNewsItem.setContent(firstChatData
											.getContent());
									chatNewsItem.setLongTime(firstChatData
											.getLongTime());
									chatNewsItem.setCreateTime(Util.mDateFormat6
											.format(firstChatData
													.getCreateTime()));
									chatNewsItem.setShowWarmText(firstChatData
											.isWarm());
									
									chatNewsItem.setChatKind(firstChatData.getKind());

									LogHelper
											.i(TabChat,
													"firstChatData.getUrl():"
															+ firstChatData
																	.getUrl());

									chatNewsItem.setIconUrl(firstChatData
											.getUrl());

									MessageData messageData = new MessageData();
									messageData.setReceiverID(firstChatData
											.getReceiverId() + "");
									messageData.setReceiverName(firstChatData
											.getReceiverName());
									messageData.setSendID(firstChatData
											.getSendId() + "");
									messageData.setSendName(firstChatData
											.getSendName());
									messageData.setParentId(firstChatData
											.getSendId()
											+ ""
											+ firstChatData.getReceiverId());

									Intent intent = new Intent(getActivity(),
											SendMessageFragmentActivity_.class);
									Bundle bundle = new Bundle();
									bundle.putSerializable("data", messageData);
									bundle.putString("key_t_pos",
											firstChatData.getTPos());
									bundle.putString("key_class_name",
											firstChatData.getClassName());
									bundle.putBoolean("key_is_from_contact",
											true);
									bundle.putBoolean(
											"Is_Get_Message",
											true);
									intent.putExtras(bundle);

									chatNewsItem.setIntent(intent);

									mChatNewsItemList.add(chatNewsItem);

								}

							}
						} catch (SQLException e) {
							LogHelper.i(TabChat, " SQLException:" + e);
						}
					}

					if (mIsPullDownRefresh) {
						mRefreshHandler.sendEmptyMessage(2);
					}

					if (mChatNewsItemList != null) {
						Collections.sort(mChatNewsItemList,
								new ChatNewsItemComprator());
						LogHelper.e(TabChat, "mChatNewsItemList size:"
								+ mChatNewsItemList.size());
					} else {
						mChatNewsItemList = Collections.emptyList();
					}
				} catch (Exception e) {
					onSuccess();
					mChatNewsItemList = initialItems;
				}

				return mChatNewsItemList;
			}
		};
	}

	// 重新刷新聊天列表
	public void refreUI() {
		new Thread() {
			public void run() {
				super.run();
				try {
					if (getActivity() != null) {
						if (chatDatabaseHelper == null) {
							LogHelper.e(TabChat,
									"chatDatabaseHelper == null");
							chatDatabaseHelper = new ChatDatabaseHlper(
									getActivity());
						}
						QueryBuilder<ChatData, Integer> qb = chatDatabaseHelper
								.getChatDataDao().queryBuilder();
						Where<ChatData, Integer> where = qb.where();
						if (application != null
								&& application.getUser_2() != null
								&& application.getUser_2().getLoginInfo() != null) {
							where.eq("userId",
									application.getUser_2().getLoginInfo()
											.getUserid());
							List<ChatData> msList = qb.query();
							if (msList != null && msList.size() > 0) {
								ChatData chatData;
								List<ChatNewsItem> mChatNewsItemList = items;
								for (int m = 0; m < msList.size(); m++) {
									chatData = msList.get(m);
									if (!chatData.isWarm()) {
										int itemsSize = mChatNewsItemList.size();
										LogHelper.e(TabChat, "itemsSize:"
												+ itemsSize);
										if (chatData.getKind() == 5) {
											for (int i = 0; i < itemsSize; i++) {
												if(mChatNewsItemList.get(i).getChatKind() == chatData.getKind() && mChatNewsItemList.get(i).isShowWarmText){
													MessageData data = (MessageData) mChatNewsItemList
															.get(i)
															.getIntent()
															.getExtras()
															.getSerializable("data");
													if (data.getParentId().equals(
															chatData.getParentId())) {
														View v = mListView
																.getChildAt(i);
														ChatInfo info = new ChatInfo();
														info.setView(v);
														info.setPostion(i);
														Message msg = mRefreshHandler
																.obtainMessage();
														msg.what = RefreshListInfo;
														msg.obj = info;
														mRefreshHandler
																.sendMessage(msg);
														break;
													}
												}
											}

										} else {
											for (int i = 0; i < itemsSize; i++) {
												if (mChatNewsItemList.get(i)
														.getChatKind() == chatData
														.getKind() && mChatNewsItemList.get(i).isShowWarmText) {
													View v = mListView
															.getChildAt(i);
													ChatInfo info = new ChatInfo();
													info.setView(v);
													info.setPostion(i);
													Message msg = mRefreshHandler
															.obtainMessage();
													msg.what = RefreshListInfo;
													msg.obj = info;
													mRefreshHandler
															.sendMessage(msg);
													break;
												}
											}
										}

									}
								}

							}
						}
					}

				} catch (SQLException e) {
					LogHelper.i(TabChat, " SQLException:" + e);
				}

			}

		}.start();
	}

	public static final int RefreshList = 3;
	Handler mRefreshHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			List<ChatNewsItem> mChatNewsItemList;
			super.handleMessage(msg);
			switch (msg.what) {
			case RefreshMessage:
				mChatNewsItemList = (List<ChatNewsItem>) msg.obj;
				Collections.sort(mChatNewsItemList, new ChatNewsItemComprator());
				try {
					((SingleTypeAdapter) getListAdapter().getWrappedAdapter())
							.setItems(mChatNewsItemList);
					((SingleTypeAdapter) getListAdapter().getWrappedAdapter())
							.notifyDataSetChanged();
					mChatLoadLayout.setVisibility(View.GONE);
					mRefreshView.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					LogHelper.e(TabChat, "Exception:" + e);
				}

				break;
			case PullDownRefresh:
				onSuccess();
				break;
			case RefreshListInfo:
				try {
					ChatInfo chatInfo = (ChatInfo) msg.obj;
					View view = chatInfo.getView();
					int position = chatInfo.getPostion();
					refreshList(view, position);
				} catch (Exception e) {
					LogHelper.e(TabChat, "Exception:" + e);
				}

				break;
			default:
				break;
			}
		};
	};
	private static final int RefreshMessage = 1;
	private static final int PullDownRefresh = 2;
	private static final int RefreshListInfo = 4;

	public void refreshMessage() {
		new Thread() {
			public void run() {
				super.run();
				try {
					if (getActivity() != null) {
						if (chatDatabaseHelper == null) {
							LogHelper.e(TabChat,
									"chatDatabaseHelper == null");
							chatDatabaseHelper = new ChatDatabaseHlper(
									getActivity());
						}
						QueryBuilder<ChatData, Integer> qb = chatDatabaseHelper
								.getChatDataDao().queryBuilder();
						Where<ChatData, Integer> where = qb.where();
						where.eq("userId", application.getUser_2()
								.getLoginInfo().getUserid());
						where.and().eq("kind", 5);
						List<ChatData> msList = qb.query();
						if (msList != null && msList.size() > 0) {
							LogHelper.i(TabChat, "msList != null");
							ChatData firstChatData;
							ChatNewsItem chatNewsItem;
							int mChatNewsItemListSize;
							Intent intent;
							List<ChatNewsItem> mChatNewsItemList = items;
							LogHelper.i(TabChat, "items size:" + items.size());
							for (int i = 0; i < msList.size(); i++) {
								firstChatData = msList.get(i);
								chatNewsItem = new ChatNewsItem();
								chatNewsItem.setKind(2);
								chatNewsItem
										.setChatContactId(firstChatData.getSendId()
												+ "");
								chatNewsItem
										.setChatContactName(firstChatData
												.getSendName());
								chatNewsItem.setChatContactTPos(firstChatData
										.getTPos());
								chatNewsItem
										.setIcon(R.drawable.chat_statistics);
								chatNewsItem.setTitle(firstChatData
										.getSendName());
								chatNewsItem.setContent(firstChatData
										.getContent());
								chatNewsItem.setLongTime(firstChatData
										.getLongTime());
								chatNewsItem.setCreateTime(Util.mDateFormat6
										.format(firstChatData.getCreateTime()));
								chatNewsItem.setShowWarmText(firstChatData
										.isWarm());
								chatNewsItem.setIconUrl(firstChatData.getUrl());
								chatNewsItem.setChatKind(firstChatData.getKind());

								MessageData messageData = new MessageData();
								messageData.setReceiverID(firstChatData
										.getReceiverId() + "");
								messageData.setReceiverName(firstChatData
										.getReceiverName());
								messageData.setSendID(firstChatData.getSendId()
										+ "");
								messageData.setSendName(firstChatData
										.getSendName());
								messageData.setParentId(firstChatData.getSendId()
										+ "" + firstChatData.getReceiverId());

								intent = new Intent(getActivity(),
										SendMessageFragmentActivity_.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("data", messageData);
								bundle.putString("key_t_pos",
										firstChatData.getTPos());
								bundle.putString("key_class_name",
										firstChatData.getClassName());
								bundle.putBoolean("key_is_from_contact", true);
								bundle.putBoolean(
										"Is_Get_Message",
										true);
								intent.putExtras(bundle);

								chatNewsItem.setIntent(intent);
								if (mChatNewsItemList != null
										&& mChatNewsItemList.size() > 0) {
									mChatNewsItemListSize = mChatNewsItemList
											.size();
									for (int m = 0; m < mChatNewsItemListSize; m++) {
										ChatNewsItem item = mChatNewsItemList
												.get(m);

										if (m == mChatNewsItemListSize - 1) {
											if (item.getChatKind() == 5) {
												Bundle bundle2 = item.getIntent()
														.getExtras();
												MessageData data = (MessageData) bundle2
														.getSerializable("data");
												String id = data.getParentId();
												if (id.equals(firstChatData
														.getSendId()
														+ ""
														+ firstChatData
																.getReceiverId())) {
													chatNewsItem
															.setContent(firstChatData
																	.getContent());
													mChatNewsItemList.set(m,
															chatNewsItem);
													break;
												} else {
													mChatNewsItemList
															.add(chatNewsItem);
												}
											} else {
												mChatNewsItemList
														.add(chatNewsItem);
											}

										} else {
											if (item.getChatKind() == 5) {
												Bundle bundle2 = item.getIntent()
														.getExtras();
												MessageData data = (MessageData) bundle2
														.getSerializable("data");
												String id = data.getParentId();
												if (id.equals(firstChatData
														.getSendId()
														+ ""
														+ firstChatData
																.getReceiverId())) {
													chatNewsItem
															.setContent(firstChatData
																	.getContent());
													mChatNewsItemList.set(m,
															chatNewsItem);
													break;
												}
											}
										}
									}
								} else {
									LogHelper.i(TabChat, "add beforem--ChatNewsItemList size:" + mChatNewsItemList.size());
									try {
										mChatNewsItemList.add(chatNewsItem);
									} catch (Exception e) {
										LogHelper.e(TabChat, "Exception:" + e);
									}
									LogHelper.i(TabChat, "add after-- mChatNewsItemList size:" + mChatNewsItemList.size());
								}
							}
							Message message = mRefreshHandler.obtainMessage();
							message.obj = mChatNewsItemList;
							message.what = RefreshMessage;
							mRefreshHandler.sendMessage(message);
						}
					}
				} catch (SQLException e) {
					LogHelper.i(TabChat, " SQLException:" + e);
				}
			};
		}.start();
	}

	// 点击后, 图标的未读消息提醒消失.
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		View[] holder = (View[]) v.getTag();
		TextView warm_text_view = (TextView) holder[5];
		if (warm_text_view != null) {
			warm_text_view.setVisibility(View.GONE);
		}
		TextView warm_count_view = (TextView) holder[6];
		if (warm_count_view != null) {
			warm_count_view.setVisibility(View.GONE);
		}
		((ChatNewsItem) getListAdapter().getItem(position))
				.setShowWarmText(false);
		Intent intent = ((ChatNewsItem) getListAdapter().getItem(position))
				.getIntent();
		if (((ChatNewsItem) getListAdapter().getItem(position)).getChatKind() == 5) {
			if (intent != null) {
				ChatNewsItem chatNewsItem = (ChatNewsItem) getListAdapter()
						.getItem(position);
				ContactInfoParcelable contactInfoParcelable = new ContactInfoParcelable();
				contactInfoParcelable.setUserId(Integer
						.parseInt(chatNewsItem.getChatContactId()));
				contactInfoParcelable.setAvatarUrl(chatNewsItem.getIconUrl());

				contactInfoParcelable.setContactName(chatNewsItem
						.getChatContactName());
				ArrayList<ContactInfo> contactInfoList = application
						.getContactInfoList();
				if (contactInfoList != null && contactInfoList.size() > 0) {
					int contactInfoListSize = contactInfoList.size();
					for (int i = 0; i < contactInfoListSize; i++) {
						ArrayList<ArrayList<ContactUserItem>> contacArrayLists = contactInfoList
								.get(i).getContacArrayLists();
						if (contacArrayLists != null
								&& contacArrayLists.size() > 0) {
							int contacArrayListsSize = contacArrayLists.size();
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
												.equals(chatNewsItem
														.getChatContactId())) {
											contactInfoParcelable
													.setMemberId(contactUserItem
															.getMemberId());
											contactInfoParcelable
													.setTMobile(contactUserItem
															.getTMobile());
											break;
										}
									}
								}
							}
						}
					}
				}
				contactInfoParcelable.setTPos(chatNewsItem.getChatContactTPos());
				Bundle bundle = new Bundle();
				bundle.putParcelable("key_data_contact", contactInfoParcelable);
				intent.putExtras(bundle);
				startActivityForResult(intent, 10012);
			}
		} else {
			if (intent != null) {
				startActivity(intent);
			}
		}
		new UpdateChatDB((ChatNewsItem) getListAdapter().getItem(position))
				.execute();

	}

	/**
	 * 移除数据库里指定聊天项的未读提示
	 */
	private class UpdateChatDB extends SafeAsyncTask<Void> {
		ChatNewsItem chatNewsItem;

		public UpdateChatDB(ChatNewsItem chatNewsItem) {
			this.chatNewsItem = chatNewsItem;
		}

		@Override
		public Void call() throws Exception {
			if (chatNewsItem.getChatKind() == 5) {
				try {
					MessageData data = (MessageData) chatNewsItem.getIntent()
							.getSerializableExtra("data");
					String id = data.getParentId();
					QueryBuilder<ChatData, Integer> qb = chatDatabaseHelper
							.getChatDataDao().queryBuilder();
					Where<ChatData, Integer> where = qb.where();
					where.eq("userId", application.getUser_2().getLoginInfo()
							.getUserid());
					where.and().eq("kind", chatNewsItem.getChatKind());
					where.and().eq("parentId", id);
					List<ChatData> msList = qb.query();
					if (msList != null && msList.size() > 0) {
						LogHelper.i(TabChat, "msList != null--- update");
						ChatData mChatData = msList.get(0);
						mChatData.setWarm(false);
						chatDatabaseHelper.getChatDataDao().update(mChatData);
					}
				} catch (SQLException e) {
					LogHelper.i(TabChat, " SQLException:" + e);
				}
			} else {
				try {
					QueryBuilder<ChatData, Integer> qb = chatDatabaseHelper
							.getChatDataDao().queryBuilder();
					Where<ChatData, Integer> where = qb.where();
					where.eq("userId", application.getUser_2().getLoginInfo()
							.getUserid());
					where.and().eq("kind", chatNewsItem.getChatKind());
					List<ChatData> msList = qb.query();
					if (msList != null && msList.size() > 0) {
						LogHelper.i(TabChat, "msList != null--- update");
						ChatData mChatData = msList.get(0);
						mChatData.setCount(0);
						mChatData.setWarm(false);
						chatDatabaseHelper.getChatDataDao().update(mChatData);
					}
				} catch (SQLException e) {
					LogHelper.i(TabChat, " SQLException:" + e);
				}
			}
			return null;
		}
	}

	/**
	 * 刷新数据库里的聊天列表
	 */
	private class GetDBToRefreshChatList extends SafeAsyncTask<Void> {
		List<ChatNewsItem> mChatNewsItemList = new ArrayList<ChatNewsItem>();

		public GetDBToRefreshChatList() {
		}

		@Override
		public Void call() throws Exception {
			LogHelper.i(TabChat, "RefreshChatList call");
			try {
				QueryBuilder<ChatData, Integer> qb = chatDatabaseHelper
						.getChatDataDao().queryBuilder();
				Where<ChatData, Integer> where = qb.where();
				where.eq("userId", application.getUser_2().getLoginInfo()
						.getUserid());
				List<ChatData> msList = qb.query();
				if (msList != null && msList.size() > 0) {
					LogHelper.i(TabChat, "msList != null");
					ChatData firstChatData;
					ChatNewsItem chatNewsItem;
					for (int i = 0; i < msList.size(); i++) {
						firstChatData = msList.get(i);
						chatNewsItem = new ChatNewsItem();
						// 通知
						if (firstChatData.getKind() == 1) {
							chatNewsItem.setKind(1);
							chatNewsItem.setChatKind(firstChatData.getKind());
							chatNewsItem.setIcon(R.drawable.chat_notice);
							chatNewsItem.setTitle("通知");
							chatNewsItem.setContent(firstChatData.getContent());
							chatNewsItem.setLongTime(firstChatData
									.getLongTime());
							chatNewsItem.setShowWarmText(firstChatData.isWarm());
							chatNewsItem.setCount(firstChatData.getCount());
							chatNewsItem.setCreateTime(Util.mDateFormat6
									.format(firstChatData.getCreateTime()));
							Intent intent = new Intent(getActivity(), NoticeFragmentActivity.class);
							chatNewsItem.setIntent(intent);

						} else if (firstChatData.getKind() == 2) {
							// 订阅号
							chatNewsItem.setKind(1);
							chatNewsItem.setChatKind(firstChatData.getKind());
							chatNewsItem.setIcon(R.drawable.chat_subject);
							chatNewsItem.setTitle("订阅号");
							chatNewsItem.setContent(firstChatData.getContent());
							chatNewsItem.setShowWarmText(firstChatData.isWarm());
							chatNewsItem.setCount(firstChatData.getCount());
							chatNewsItem.setLongTime(firstChatData
									.getLongTime());
							chatNewsItem.setCreateTime(Util.mDateFormat6
									.format(firstChatData.getCreateTime()));
							Intent intent = new Intent(getActivity(),
									SubjectFragmentAcvitity_.class);
							chatNewsItem.setIntent(intent);
						} else if (firstChatData.getKind() == 3) {
							// 园区共享
							chatNewsItem.setKind(1);
							chatNewsItem.setChatKind(firstChatData.getKind());
							chatNewsItem.setIcon(R.drawable.chat_statistics);
							chatNewsItem.setTitle("园区共享");
							chatNewsItem.setContent(firstChatData.getContent());
							chatNewsItem.setShowWarmText(firstChatData.isWarm());
							chatNewsItem.setCount(firstChatData.getCount());
							chatNewsItem.setLongTime(firstChatData
									.getLongTime());
							chatNewsItem.setCreateTime(Util.mDateFormat6
									.format(firstChatData.getCreateTime()));
							Intent intent = new Intent(getActivity(),
									GardenShareFragmentActivity_.class);
							chatNewsItem.setIntent(intent);
						} else if (firstChatData.getKind() == 4) {
							// 入园信息
							chatNewsItem.setKind(1);
							chatNewsItem.setChatKind(4);
							chatNewsItem.setIcon(R.drawable.chat_statistics);
							chatNewsItem.setTitle("入园信息提醒");
							chatNewsItem.setContent(firstChatData.getContent());
							chatNewsItem.setLongTime(firstChatData
									.getLongTime());
							chatNewsItem.setShowWarmText(firstChatData.isWarm());
							chatNewsItem.setCreateTime(Util.mDateFormat6
									.format(firstChatData.getCreateTime()));
							Intent intent = new Intent(getActivity(),
									AttendanceFragmentActivity_.class);
							chatNewsItem.setIntent(intent);
						} else if (firstChatData.getKind() == 5) {
							// 新消息
							chatNewsItem.setKind(2);
							chatNewsItem.setChatContactId(firstChatData
									.getSendId() + "");
							chatNewsItem.setChatContactName(firstChatData
									.getSendName());
							chatNewsItem.setChatContactTPos(firstChatData
									.getTPos());
							chatNewsItem.setIcon(R.drawable.chat_statistics);
							chatNewsItem.setTitle(firstChatData.getSendName());
							chatNewsItem.setContent(firstChatData.getContent());
							chatNewsItem.setLongTime(firstChatData
									.getLongTime());
							chatNewsItem.setCreateTime(Util.mDateFormat6
									.format(firstChatData.getCreateTime()));
							chatNewsItem.setShowWarmText(firstChatData.isWarm());

							chatNewsItem.setChatKind(firstChatData.getKind());

							LogHelper.e(TabChat, "firstChatData.getUrl():"
									+ firstChatData.getUrl());

							chatNewsItem.setIconUrl(firstChatData.getUrl());
							MessageData messageData = new MessageData();
							messageData.setReceiverID(firstChatData
									.getReceiverId() + "");
							messageData.setReceiverName(firstChatData
									.getReceiverName());
							messageData.setSendID(firstChatData.getSendId()
									+ "");
							messageData.setSendName(firstChatData
									.getSendName());
							messageData.setParentId(firstChatData.getSendId()
									+ "" + firstChatData.getReceiverId());

							Intent intent = new Intent(getActivity(),
									SendMessageFragmentActivity_.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("data", messageData);
							bundle.putString("key_t_pos",
									firstChatData.getTPos());
							bundle.putString("key_class_name",
									firstChatData.getClassName());

							bundle.putBoolean("key_is_from_contact", true);
							bundle.putBoolean(
									"Is_Get_Message", true);
							intent.putExtras(bundle);

							chatNewsItem.setIntent(intent);
							mChatNewsItemList.add(chatNewsItem);

						} else if (firstChatData.getKind() == 6) {
							// 本园食谱
							chatNewsItem.setKind(1);
							chatNewsItem.setChatKind(firstChatData.getKind());
							chatNewsItem.setIcon(R.drawable.chat_recipe);
							chatNewsItem.setTitle("本园食谱");
							chatNewsItem.setContent(firstChatData.getContent());
							chatNewsItem.setLongTime(firstChatData
									.getLongTime());
							chatNewsItem.setShowWarmText(firstChatData.isWarm());
							chatNewsItem.setCount(firstChatData.getCount());
							chatNewsItem.setCreateTime(Util.mDateFormat6
									.format(firstChatData.getCreateTime()));
							Intent intent = new Intent();
							intent.setClass(getActivity(),
									GardenRecipeActivity_.class);

							Bundle bundle = new Bundle();
							LogHelper.i(TabChat, "recipeId:"
									+ firstChatData.getReceiverId()
									+ " picCpint:" + firstChatData.getSendId());
							bundle.putInt("key_recipe_id",
									firstChatData.getReceiverId());
							bundle.putInt(
									"key_recipe_picture_size",
									firstChatData.getSendId());
							intent.putExtras(bundle);
							chatNewsItem.setIntent(intent);

						} else if (firstChatData.getKind() == 7) {

						}
					}
				}
				Collections.sort(mChatNewsItemList, new ChatNewsItemComprator());
			} catch (SQLException e) {
				LogHelper.i(TabChat, " SQLException:" + e);
			}
			return null;
		}

		@Override
		protected void onSuccess(Void t) throws Exception {
			super.onSuccess(t);
			items = mChatNewsItemList;
			((SingleTypeAdapter) getListAdapter().getWrappedAdapter())
					.setItems(mChatNewsItemList);
			showList();
		}
	}

	@Override
	protected int getErrorMessage(Exception exception) {
		return R.string.error_loading_sns;
	}

	@Override
	protected PageSubjectAdapter createAdapter(List<ChatNewsItem> items) {
		return new PageSubjectAdapter(getActivity(),
				R.layout.chat_listview_item, application, options);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 10012:
			LogHelper.i(TabChat, "onActivityResult Chat_message--");
			if (data != null) {
				boolean isChatRefresh = data.getBooleanExtra(
						"is_chat_refresh", false);
				LogHelper.i(TabChat, "isChatRefresh: " + isChatRefresh);
				MainActivity.mIsChatRefresh = isChatRefresh;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (items != null && items.size() > 0) {
			items.clear();
			items = null;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		ChatNewsItem chatNewsItem = (ChatNewsItem) getListAdapter().getItem(
				position);
		if (chatNewsItem.getChatKind() == 5) {
			ActionSheetDialog.stopDialog();
			Map<String, View.OnClickListener> hashMap = new TreeMap<String, View.OnClickListener>();
			hashMap.put("删除", new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					ActionSheetDialog.stopDialog();
					final ChatNewsItem chatNewsItem = (ChatNewsItem) getListAdapter()
							.getItem(position);
					MessageData data = (MessageData) chatNewsItem.getIntent()
							.getSerializableExtra("data");
					final String parentId = data.getParentId();
					new SafeAsyncTask<Void>() {

						@Override
						protected void onPreExecute() throws Exception {
							CustomProgressDialog.startProgressDialog(
									getActivity(), getString(R.string.deleting));
							super.onPreExecute();
						}

						@Override
						public Void call() throws Exception {
							QueryBuilder<ChatData, Integer> qb = chatDatabaseHelper
									.getChatDataDao().queryBuilder();
							Where<ChatData, Integer> where = qb.where();
							where.eq("userId", application.getUser_2()
									.getLoginInfo().getUserid());
							where.and().eq("kind", chatNewsItem.getChatKind());
							where.and().eq("parentId", parentId);
							List<ChatData> msList = qb.query();
							if (msList != null && msList.size() > 0) {
								LogHelper.i(TabChat, "msList != null--- update");
								ChatData mChatData = msList.get(0);
								mChatData.setWarm(false);
								chatDatabaseHelper.getChatDataDao().delete(
										mChatData);
							}
							
							items.remove(position);
							
							return null;
						}

						@Override
						protected void onSuccess(Void t) throws Exception {
							if (getActivity() != null) {
								CustomProgressDialog.stopProgressDialog();
								ToastUtil.showMessage(getActivity(),
										getString(R.string.delete_success));
							}
							super.onSuccess(t);
						}

						@Override
						protected void onFinally() throws RuntimeException {
							if (getActivity() != null) {
								((SingleTypeAdapter) getListAdapter()
										.getWrappedAdapter()).setItems(items);
								showList();
								CustomProgressDialog.stopProgressDialog();
							}
							super.onFinally();
						}
					}.execute();
				}
			});
			// 显示ActionSheet对话框
			ActionSheetDialog.startDialog(
					getActivity(), hashMap, null);
		}
		return true;
	}
	
	
	public void GetMutiPmsListByPage(boolean is) {
		HttpUtils_2 httpUtils = new HttpUtils_2();
		httpUtils.configCurrentHttpCacheExpiry(1000 * 1);
		httpUtils.send(HttpRequest.HttpMethod.GET, getUrl(),
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String arg1) {
						if(getActivity() != null){
							Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
						}
						
						if (mIsPullDownRefresh) {
							mRefreshHandler.sendEmptyMessage(PullDownRefresh);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						if (!TextUtils.isEmpty(result.result)) {
							try {
								JSONArray jsonarray = new JSONArray(
										result.result);
								JSONObject object = (JSONObject) jsonarray.get(0);
								chat_listview_title.setText(application
										.getUser_2().LoginInfo.getClassName());
								chat_listview_content.setText(object
										.getString("UserName")
										+ ":"
										+ object.getString("Content"));
								chat_listview_createtime.setText(object
										.getString("CreateTime"));
								SpUtil spUtil = new SpUtil(getActivity(),
										"exit_info");
								int idValue = spUtil.getValue(application
										.getUser_2().getLoginInfo().getUserid()
										+ "hd", 0);
								idnumber = object.getInt("Id");
								if (idValue < idnumber
										&& application.getUser_2().LoginInfo
												.getUserid() != object
												.getInt("UserId")) {
									chat_news_tv.setVisibility(View.VISIBLE);
								}

								mIsFirstLoad = false;
								String nowTime = spUtil.getValue(
										"last_search_chat_time",
										Constance.DateFormat1.format(new Date()));
								spUtil.setValue("last_search_chat_time",
										nowTime);

								if (is) {
									refresh();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
						if (mIsPullDownRefresh) {
							mRefreshHandler.sendEmptyMessage(PullDownRefresh);
						}
					}
				});
	}

	private String getUrl() {
		StringBuilder builder = new StringBuilder(Constants.Http.URL_BASE);
		builder.append("GetMutiPmsListByPage");
		builder.append("?gardenid=" + application.getUser_2().LoginInfo.gardenID);
		builder.append("&classid=" + application.getUser_2().LoginInfo.getClassID());
		builder.append("&Page=1");
		builder.append("&PageSize=10");
		return builder.toString();
	}

	/**
	 * 按角色获取联系人列表
	 */
	private class GetContactList extends SafeAsyncTask<ArrayList<ContactInfo>> {

		@Override
		protected void onPreExecute() throws Exception {
			super.onPreExecute();
		}

		@Override
		public ArrayList<ContactInfo> call() throws Exception {
			if (Role.SCHOOL.equals(application.getAccountRole())
					|| Role.HEALTHCARE.equals(application.getAccountRole())
					|| Role.TEACHER.equals(application.getAccountRole())) {
				return serviceProvider.getMyService(application)
						.getNewContacts();
			} else if (Role.STUDENT.equals(application.getAccountRole())) {
				return serviceProvider.getMyService(application)
						.getContactsByParent();
			}
			return null;
		}

		@Override
		protected void onSuccess(ArrayList<ContactInfo> contactInfoList)
				throws Exception {
			super.onSuccess(contactInfoList);
			if (contactInfoList != null && contactInfoList.size() > 0) {
				application.setContactInfoList(contactInfoList);
			}
		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			super.onException(e);
		}

		@Override
		protected void onFinally() throws RuntimeException {
		}
	}
}
