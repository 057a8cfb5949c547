package net.dalravo.mobile.ui.protal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.markupartist.android.widget.ActionBar;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.adapter.FragmentAdapter;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.db.ChatData;
import net.dalravo.mobile.db.ChatDatabaseHlper;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.protal.fragment.NoticeReceiveFragment;
import net.dalravo.mobile.ui.protal.fragment.NoticeSendFragment;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.umeng.UmengAnalytics;

/**
 * @Description:用于展示发送过的通知界面和接收过的通知界面
 */
public class NoticeFragmentActivity extends FragmentActivity implements View.OnClickListener {
	private final static String TAG = "NoticeFragmentActivity ";
	private static final String UmengPage = "院内通知： NoticeFragmentActivity";

	private ActionBar mActionBar;
	protected LinearLayout mActionbarNoticeLinela;
	protected TextView mSendText;
	protected TextView mReciveText;
	protected ViewPager mViewPager;
	protected LinearLayout mSendLayout;
	protected LinearLayout mReceiveLayout;
	private FragmentAdapter mFragmentAdapter;
	private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
	private NoticeSendFragment sendFragment;
	private NoticeReceiveFragment receiveFragment;
	private int mCurrIndex = 0;
	private MyApplication application;//全局变量
	private ChatDatabaseHlper chatDatabaseHelper;
	private boolean from_msg = false;
	public static boolean mIsRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actionbar_notice_layout);
		if(NetworkUtil.getNetworkType(this) == 0) {
			ToastUtil.showMessage(this, getResources().getString(R.string.network_err));
		}
		initView();
	}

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

	/**
	 * Back arrow goes through onBackPressed so the unread reset and the from_msg return both run.
	 */
	private void initView() {
		mActionBar = (ActionBar) findViewById(R.id.action_bar);
		mActionBar.setHomeLeftBackAction(new ActionBar.IntentAction(this) {
			@Override
			public void performAction(View view) {
				NoticeFragmentActivity.this.onBackPressed();
			}
		});
		mActionBar.setTitle("通知");
		mActionbarNoticeLinela = (LinearLayout) findViewById(R.id.actionbar_notice_linela);
		mSendLayout = (LinearLayout) findViewById(R.id.notice_send_linela);
		mReceiveLayout = (LinearLayout) findViewById(R.id.notice_receiver_linela);
		mSendText = (TextView) findViewById(R.id.notice_send_text);
		mReciveText = (TextView) findViewById(R.id.notice_receiver_text);
		mViewPager = (ViewPager) findViewById(R.id.notice_view_pager);
		chatDatabaseHelper = new ChatDatabaseHlper(this);
		application = (MyApplication) getApplication();
		Role role = application.getAccountRole();
		// Staff roles get a send action and a two-page pager; STUDENT gets only the receive
		// fragment; any other role gets neither.
		if (Role.SCHOOL.equals(role)
				|| Role.HEALTHCARE.equals(role)
				|| Role.TEACHER.equals(role)
				|| Role.TEACHER_LEADER.equals(role)) {
			mActionBar.addAction(new ActionBar.IntentAction(this,Integer.valueOf(R.drawable.actionbar_menu_selector), "发通知") {
				@Override
				public void performAction(View view) {
					Intent intent = new Intent();
					intent.setClass(NoticeFragmentActivity.this, SendNoticeActivity.class);
					// Request code 10001 is matched in onActivityResult to refresh both lists.
					NoticeFragmentActivity.this.startActivityForResult(intent, 10001);
				}
			});
			initTabButton();
			initViewPager();
		}else if (Role.STUDENT.equals(role)){
			mActionbarNoticeLinela.setVisibility(View.GONE);
			FragmentManager fm = getSupportFragmentManager();
			// A fragment is added only when none exists, so recreation does not stack a second
			// one; receiveFragment then stays null.
			if (fm.findFragmentById(R.id.content) == null) {
				receiveFragment = new NoticeReceiveFragment();
				receiveFragment.setArguments(this.getIntent().getExtras());
				fm.beginTransaction().add(R.id.content, receiveFragment).commit();
			}
		}

		// from_msg is read after the role setup and decides where onBackPressed returns to.
		Intent intent = getIntent();
		if(intent != null) {
			from_msg = intent.getBooleanExtra("from_msg", false);
		}
	}

	private void initTabButton() {
		mSendLayout.setOnClickListener(this);
		mReceiveLayout.setOnClickListener(this);
	}

	private void initViewPager() {
		receiveFragment = new NoticeReceiveFragment();
		sendFragment = new NoticeSendFragment();
		// Page order is fixed: index 0 is the receive list, index 1 the send list.
		mFragments.add(receiveFragment);
		mFragments.add(sendFragment);
		mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragments, this);
		mViewPager.setAdapter(mFragmentAdapter);
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.notice_send_linela:
				// The send tab selects page 0, which holds the receive fragment; the tab
				// highlights follow the same mapping in onPageSelected.
				mViewPager.setCurrentItem(0);
				mSendLayout.setBackgroundResource(R.drawable.shape_notice_press);
				mReceiveLayout.setBackgroundResource(R.drawable.shape_notice_normal);
				break;
			case R.id.notice_receiver_linela:
				mViewPager.setCurrentItem(1);
				mSendLayout.setBackgroundResource(R.drawable.shape_notice_normal);
				mReceiveLayout.setBackgroundResource(R.drawable.shape_notice_press);
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// Runs on every back press, before navigation, so the unread notice count is cleared
		// whichever path is taken.
		new UpdateChatNoticeDB().execute();

		if(from_msg) {
			// CLEAR_TOP brings back an existing MainActivity_ instance and drops activities above
			// it.
			Intent intent = new Intent(this, MainActivity_.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else {
			super.onBackPressed();
		}

	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {

			switch (position) {
				case 0:
					mSendLayout.setBackgroundResource(R.drawable.shape_notice_press);
					mReceiveLayout.setBackgroundResource(R.drawable.shape_notice_normal);
					break;

				case 1:
					// Setting the current item to the page already selected has no visible effect.
					mViewPager.setCurrentItem(1);
					mSendLayout.setBackgroundResource(R.drawable.shape_notice_normal);
					mReceiveLayout.setBackgroundResource(R.drawable.shape_notice_press);
					break;

			}
			mCurrIndex = position;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK) {
			switch (requestCode) {
				case 10001:
					if(data != null) {
						boolean isRefresh = data.getBooleanExtra("key_is_refresh", false);
						if(isRefresh) {
							// Both fragments are only set in the staff branch.
							receiveFragment.refresh();
							sendFragment.refresh();
						}
					}
					break;
			}
		}
	}

	/**
	 * 异步更新消息列表数据库，将未读状态改为已读，并将未读数设为0
	 *
	 */
	private class UpdateChatNoticeDB extends SafeAsyncTask<Void> {
		/**
		 * Runs in the background; SQL errors are logged and swallowed, so back navigation never
		 * waits on or fails because of this update.
		 */
		public UpdateChatNoticeDB() {}
		@Override
		public Void call() throws Exception {
			try {
				QueryBuilder<ChatData, Integer> qb = chatDatabaseHelper.getChatDataDao().queryBuilder();
				Where<ChatData, Integer> where = qb.where();
				where.eq("userId", application.getUser_2().getLoginInfo().getUserid());
				where.and().eq("kind", 1);
				List<ChatData> msList = qb.query();
				// No matching row means nothing to reset; only the first match is updated if
				// several exist.
				if (msList != null && msList.size() > 0){
					ChatData chatData = msList.get(0);
					chatData.setCount(0);
					chatData.setWarm(false);
					chatDatabaseHelper.getChatDataDao().update(chatData);
				}
			} catch (SQLException e) {
				LogHelper.e(TAG, "SQLException:" + e);
			}
			return null;
		}
	}
}
