/*
 * Polls a remote service for new private messages while this service runs, and mirrors them into
 * two local databases. onCreate reads a per-user time string from the "exit_info" preferences,
 * falling back to today's date, and creates the timer; onStart schedules a polling task on it.
 * That task loops on its own: it passes lastExitTime to getNewPMS, moves lastExitTime one second
 * past the first returned send time, upserts chat rows and message rows, then broadcasts an
 * intent. The loop ends only when the static mIsContinueRefresh is cleared or onDestroy sets
 * mDestroyed.
 */
package net.dalravo.mobile.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EService;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.db.ChatData;
import net.dalravo.mobile.db.ChatDatabaseHlper;
import net.dalravo.mobile.db.DatabaseHelper;
import net.dalravo.mobile.db.MessageData;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.NewPMSData;
import net.dalravo.mobile.ui.bean.NewPMSData.NewPMS;
import net.dalravo.mobile.utils.Constance;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SpUtil;
import net.dalravo.mobile.utils.Util;

@EService
public class RefreshInfoSrevice extends Service {

	/**
	 * Log tag; the trailing space separates it from the logged text.
	 */
	private static final String RefreshInfoSrevice = "RefreshInfoSrevice ";

	private RefreshMessageTask mRefreshMessageTask = null; // 定时请求是否有新的评论或留言
	private Timer mTimer = null;// 定时请求
	/**
	 * Static, so clearing it stops the loop of every running task in the process.
	 */
	public static boolean mIsContinueRefresh = true; // 是否继续轮询
	/**
	 * Volatile because onDestroy writes it on the main thread while the polling loop reads it on
	 * the Timer thread.
	 */
	private volatile boolean mDestroyed = false;

	public MyApplication application;
	@Bean
	public MyServiceProvider serviceProvider;

	/**
	 * Time string sent to getNewPMS on every poll; the polling loop rewrites it after each
	 * non-empty result.
	 */
	private String lastExitTime;
	private ChatDatabaseHlper chatDatabaseHelper;
	private DatabaseHelper mDatabaseHelper;

	@Override
	public IBinder onBind(Intent arg0) {
		// Returns null, so the service can only be started, not bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogHelper.i(RefreshInfoSrevice, "onCreate()---");

		application = (MyApplication) getApplication();
		chatDatabaseHelper = new ChatDatabaseHlper(this);
		mDatabaseHelper = new DatabaseHelper(this);

		// Default when no time was stored for the user, or when reading it throws.
		String today = Constance.DateFormat1.format(new Date());
		SpUtil sp = new SpUtil(this, "exit_info");

		try {
			// If the user or its login info is null, lastExitTime stays null and null is what the
			// first poll sends.
			if (application != null && application.getUser_2() != null) {
				if (application.getUser_2().getLoginInfo() != null) {
					LogHelper
							.i(RefreshInfoSrevice, "onCreate------------------lastExitTime");
					lastExitTime = sp.getValue(
							application.getUser_2().getLoginInfo().getUserid()
									+ "", today);
				}
			}
		} catch (Exception e) {
			lastExitTime = today;
		}
		mRefreshMessageTask = new RefreshMessageTask();
		mTimer = new Timer();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		LogHelper.i(RefreshInfoSrevice, "onStart");

		// First run after 10 ms. Because run loops and sleeps itself, it never returns while
		// polling continues, so the 30 s period barely matters and tasks from later onStart calls
		// wait on the timer's single thread.
		mTimer.schedule(new RefreshMessageTask(), 10, 30 * 1000);
	}

	@Override
	public void onDestroy() {

		// Set before cancelling because Timer.cancel does not interrupt a run already in progress;
		// the loop only exits when it next checks this flag.
		mDestroyed = true;
		if (mRefreshMessageTask != null) {
			mRefreshMessageTask.cancel();
			mRefreshMessageTask = null;
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		super.onDestroy();

	}

	/**
	 * Unlike onDestroy, this leaves mDestroyed false, so a run already inside its loop keeps
	 * polling.
	 */
	public void timeCancel() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	class RefreshMessageTask extends TimerTask {

		@Override
		public void run() {
			// Shared index for both loops below.
			int i = 0;

			LogHelper.i(RefreshInfoSrevice, "run()-----------");
			while (mIsContinueRefresh && !mDestroyed) {
				try {
					LogHelper.i(RefreshInfoSrevice, "lastExitTime:" + lastExitTime);
					NewPMSData pmsData = serviceProvider.getMyService(application).getNewPMS(
							lastExitTime);
					if (pmsData != null) {
						ArrayList<NewPMS> pmss = pmsData.getPmss();
						LogHelper.i(RefreshInfoSrevice, "pmss size:"
								+ (pmss != null ? pmss.size() : 0));
						if (pmss != null && pmss.size() > 0) {
							// The first entry's send time becomes the next lastExitTime.
							String newSearchTime = pmss.get(0).getSendTime();
							Date d = null;
							try {
								// Tries mDateFormat6, then mDateFormat5. Either way one second is
								// added and the result is written back in mDateFormat6; a parsed
								// 10:00:59 becomes 10:01:00. If both parses fail, lastExitTime is
								// left unchanged.
								d = Util.mDateFormat6.parse(newSearchTime);
							} catch (ParseException e) {
								e.printStackTrace();
							}
							if (d == null) {
								try {
									d = Util.mDateFormat5.parse(newSearchTime);
									if(d!=null){
										d.setSeconds(d.getSeconds() + 1);
										lastExitTime = Util.mDateFormat6
												.format(d);
									}
								} catch (ParseException e) {
									e.printStackTrace();
								}
							}else{
								d.setSeconds(d.getSeconds() + 1);
								lastExitTime = Util.mDateFormat6
										.format(d);
							}
							// One chat row per conversation, matched on userId, kind 5 and
							// parentId, which is sendID and receiverID joined as text: sender 12
							// and receiver 7 give "127".
							for (i = 0; i < pmss.size(); i++) {
								NewPMS pms = pmss.get(i);
								String longTime = Util.getLongTime(pms
										.getSendTime())
										+ "";
								ChatData data = new ChatData();
								data.setUserId(application.getUser_2()
										.getLoginInfo().getUserid());
								Date date = Util.getIntimeDate(pms
										.getSendTime());
								data.setCreateTime(date);
								data.setLongTime(longTime);
								data.setContent(pms.getContent());

								data.setTitle(pms.getSendName());
								data.setKind(5);
								data.setIconKind(2);
								data.setIcon(R.drawable.chat_statistics);
								data.setUrl(pms.getLogo());
								data.setReceiverId(pms.getReceiverID());
								data.setReceiverName(pms.getReceiverName());
								data.setSendId(pms.getSendID());

								data.setSendName(pms.getSendName());
								data.setParentId(pms.getSendID() + ""
										+ pms.getReceiverID());

								data.setTPos(pms.getJobName());
								data.setClassName(pms.getClassName());
								try {
									QueryBuilder<ChatData, Integer> qb = chatDatabaseHelper
											.getChatDataDao().queryBuilder();
									Where<ChatData, Integer> where = qb.where();
									where.eq("userId", data.getUserId());
									where.and().eq("kind", data.getKind());
									where.and().eq("parentId",
											data.getParentId());

									List<ChatData> msList = qb.query();
 
									if (msList != null && msList.size() > 0) {
										LogHelper.i(RefreshInfoSrevice, "msList != null---"+" update");
										ChatData md = msList.get(0);

										// A stored or new longTime that is not a number throws
										// NumberFormatException. The outer catch takes it, so the
										// rest of this poll is skipped, broadcast included.
										Long tmp = Long.parseLong(md.getLongTime());
										Long newTime = Long.parseLong(longTime);
										// Overwrites only when the incoming message is newer than
										// the stored one, so replays of older messages leave the
										// row alone.
										if (newTime > tmp) {
											data.setWarm(true);
											LogHelper.e(RefreshInfoSrevice, "url:"+md.getUrl());
											// Reusing the stored id makes update replace that row
											// instead of adding one.
											data.setId(md.getId());
											chatDatabaseHelper.getChatDao().update(data);
										}
									} else {
										LogHelper.i(RefreshInfoSrevice, "msList != null "+" --- create");
										// A conversation seen for the first time is always marked
										// warm.
										data.setWarm(true);
										chatDatabaseHelper.getChatDao().create(data);
									}
								} catch (SQLException e) {
									LogHelper.i(RefreshInfoSrevice, " SQLException:"+e);
								}
							}
						}

						// Each entry here is stored as a MessageData row, matched on receiver id,
						// parentId and PID.
						ArrayList<NewPMS> messagePmss = pmsData
								.getOriginalPmss();
						if (messagePmss != null && messagePmss.size() > 0) {// 带留言
							int messagePmssSize = messagePmss.size();
							for (i = 0; i < messagePmssSize; i++) {
								NewPMS pms = messagePmss.get(i);
								MessageData messageData = new MessageData();
								messageData.setUserId(pms.getReceiverID());
								messageData.setContent(pms.getContent());
								messageData.setSendID(pms.getSendID() + "");
								messageData.setSendName(pms.getSendName());
								messageData.setClassName(pms.getClassName());
								messageData.setJobName(pms.getJobName());
								messageData.setLogo(pms.getLogo());

								try {
									messageData.setSendTime(Util.mDateFormat6
											.parse(pms.getSendTime()));
								} catch (Exception e) {
									// If this second parse also fails, the exception escapes to
									// the outer catch and ends this poll.
									messageData.setSendTime(Util.mDateFormat5
											.parse(pms.getSendTime()));
								}
								messageData.setReceiverID(pms.getReceiverID()
										+ "");
								messageData.setReceiverName(pms
										.getReceiverName());
								messageData.setPid(pms.getPID());

								messageData.setParentId(pms.getSendID() + ""
										+ pms.getReceiverID());
								try {

									QueryBuilder<MessageData, Integer> qb = mDatabaseHelper
											.getMessageDataDao().queryBuilder();
									Where<MessageData, Integer> where = qb
											.where();
									where.eq("userId", pms.getReceiverID());
									where.and().eq("parentId",
											pms.getSendID() + ""
													+ pms.getReceiverID());
									where.and().eq("pid", pms.PID);
									List<MessageData> msList = qb.query();

									// An existing message row is always overwritten, with no time
									// check as for chat rows.
									if (msList != null && msList.size() > 0) {
										messageData.setId(msList.get(0).getId());
										mDatabaseHelper.getMessageDao().update(messageData);
									} else {
										LogHelper
												.i(RefreshInfoSrevice,
														"userid:"
																+ pms.getReceiverID()
																+ " content:"
																+ pms.Content
																+ " sendid:"
																+ pms.SendID
																+ " sendName:"
																+ pms.SendName
																+ " sendtime:"
																+ pms.SendTime
																+ " receivedId: "
																+ pms.getReceiverID()
																+ " receiveName:"
																+ pms.getReceiverName()
																+ " pkid:"
																+ pms.getPID()
																+ " parendid:"
																+ pms.getSendID()
																+ pms.getReceiverID());
										int result = mDatabaseHelper
												.getMessageDao().create(
														messageData);
										LogHelper.i(RefreshInfoSrevice,
												"result:" + result);
									}
								} catch (SQLException e) {
									LogHelper.e(RefreshInfoSrevice, "SQLException:" + e);
								}
							}
						}

						// Sent whenever the server returned data, even when both lists were empty.
						Intent intent = new Intent("net.dalravo.mobile.service.message");
						sendBroadcast(intent);
					}

				} catch (Exception e) {
					// A failure ends only the current poll; the loop sleeps and tries again.
					LogHelper.i(RefreshInfoSrevice, "new pms --Exception:" + e);
				}

				try {
					// This sleep is what paces polling at 30 seconds, since run never returns
					// while the loop continues.
					Thread.sleep(30 * 1000);
				} catch (Exception e) {
					LogHelper.i(RefreshInfoSrevice, "Exception:" + e);
				}

			}
		}
	}
}
