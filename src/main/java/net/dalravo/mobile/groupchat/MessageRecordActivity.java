/*
 * Shows a group-chat history screen: it downloads a class's message list as a JSON array, converts
 * each element into a MutiPmsInfo held in pmsInfos, and shows them as chat bubbles in a
 * pull-to-refresh list. onCreate sends the first request, and each pull-down sends it again with a
 * page size 20 larger. Every successful response replaces the whole list and builds a fresh
 * ChatAdpater. That adapter reads pmsInfos directly. It puts the logged-in user's own messages on
 * the right and everyone else's on the left.
 */
package net.dalravo.mobile.groupchat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrivo.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.fenrivo.cehomesdk.uicomp.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.markupartist.android.widget.ActionBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.BaseActivity;
import net.dalravo.mobile.utils.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看群聊历史消息
 */
public class MessageRecordActivity extends BaseActivity {

	/**
	 * Replaced by a new instance after every successful load, which also drops that adapter's
	 * cached row views.
	 */
	protected ChatAdpater chatAdpater;
	/**
	 * Shared by the network callback, which rebuilds it, and by ChatAdpater, which renders it.
	 */
	protected ArrayList<MutiPmsInfo> pmsInfos = new ArrayList<MutiPmsInfo>();
	protected int page;
	/**
	 * Starts at 20 and grows by 20 on each pull-down, so requests ask for 20, 40, 60 items and so
	 * on.
	 */
	protected int pagesize = 20;
	protected PullToRefreshListView listView;
	protected ImageView chat_refresh_imageview;
	protected ProgressBar chat_pb_loading;
	private ActionBar mActionBar;
	/**
	 * One-shot flag so the list jumps to a fixed position only after the first successful load,
	 * not after refreshes.
	 */
	boolean isSelectti = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_message);

		application = (MyApplication) getApplication();
		page = 1;
		GetMutiPmsListByPage(page, pagesize);
		initView();

	}

	private void initView() {
		addBackAction();
		mActionBar = getMyActionBar();
		mActionBar.setTitle("群聊历史");
		listView = (PullToRefreshListView) findViewById(R.id.messagerecord_listview);
		chat_refresh_imageview = (ImageView) findViewById(R.id.record_refresh_imageview);
		chat_pb_loading = (ProgressBar) findViewById(R.id.record_pb_loading);

		chat_refresh_imageview.setOnClickListener(this);

		initRefreshview();
	}

	public void initRefreshview() {

		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// 只支持下拉刷新

		// Set a listener to be invoked when the list should be refreshed.
		listView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// 每次下拉多加载20条历史消息
						pagesize = pagesize + 20;
						// page is passed unchanged, which is 1 as set in onCreate, so a pull
						// re-requests the first page with a larger size (for example
						// Page=1&PageSize=40) rather than appending a new page.
						GetMutiPmsListByPage(page, pagesize);

					}
				});

	}

	/**
	 * Sends one GET for the given page and size, and updates pmsInfos and the list view from the
	 * asynchronous callback.
	 */
	private void GetMutiPmsListByPage(final int page, final int pagesize) {

		HttpUtils_2 httputils = new HttpUtils_2(15000);
		httputils.configCurrentHttpCacheExpiry(100);
		RequestParams params = new RequestParams();
		params.addHeader("Content-Type", "application/json");

		httputils.send(HttpRequest.HttpMethod.GET,
				getMutiPmsListByPage(page, pagesize),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// Whichever way the request ends, the loading indicator must be hidden and
						// any active pull-refresh closed, or the list stays stuck in the
						// refreshing state.
						chat_pb_loading.setVisibility(View.GONE);
						if (listView.isRefreshing()) {
							listView.onRefreshComplete();
						}
						if (MessageRecordActivity.this != null) {
							Toast.makeText(MessageRecordActivity.this, "网络异常", Toast.LENGTH_SHORT)
									.show();
						}
					}

					public void onSuccess(ResponseInfo<String> responseInfo) {
						// onSuccess hides the spinner and ends the refresh, as onFailure also
						// does.
						chat_pb_loading.setVisibility(View.GONE);
						JSONArray arr;
						try {
							arr = new JSONArray(responseInfo.result);
							if (arr.length() > 0) {
								// Cleared only when the response has elements, so an empty array
								// keeps the previously shown messages and just shows a toast.
								pmsInfos.clear();

								// Walks the array from the end, so the list holds the server's
								// order reversed: a response [A, B, C] becomes [C, B, A].
								for (int i = arr.length() - 1; i >= 0; i--) {
									JSONObject temp = (JSONObject) arr.get(i);
									MutiPmsInfo mutiPmsInfo = new MutiPmsInfo();
									mutiPmsInfo.setId(temp.getInt("Id"));
									mutiPmsInfo.setUserId(temp.getInt("UserId"));
									mutiPmsInfo.setUserType(temp.getInt("UserType"));
									mutiPmsInfo.setGardenId(temp.getInt("GardenId"));
									mutiPmsInfo.setClassId(temp.getInt("ClassId"));
									mutiPmsInfo.setStatus(temp.getInt("Status"));
									mutiPmsInfo.setUserName(temp.getString("UserName"));
									mutiPmsInfo.setContent(temp.getString("Content"));
									mutiPmsInfo.setCreateTime(temp.getString("CreateTime"));
									mutiPmsInfo.setUserLogo(temp.getString("UserLogo"));
									pmsInfos.add(mutiPmsInfo);
								}

							} else {
								Toast.makeText(MessageRecordActivity.this, "没有更多历史消息", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// A missing field or wrong type stops the loop. The list keeps
							// whatever was added after the clear, and the adapter below is still
							// rebuilt from it.
							e.printStackTrace();
						}
						if (listView.isRefreshing()) {
							listView.onRefreshComplete();
						}
						// The adapter is rebuilt even when the response was empty or failed to
						// parse, so the view always reflects the current pmsInfos.
						chatAdpater = new ChatAdpater(pmsInfos,
								MessageRecordActivity.this);
						listView.setAdapter(chatAdpater);
						if(isSelectti){
							isSelectti = false;
							listView.setSelection(5 * 26);// 首次加载后滚动到列表底部
						}
						
					}
				});
	}

	/**
	 * Builds the query from the logged-in user's garden and class IDs plus paging, in the form
	 * gardenid=G&classid=C&Page=1&PageSize=20.
	 */
	private String getMutiPmsListByPage(int page, int pagesize) {

		String s = "gardenid="
				+ application.getUser_2().LoginInfo.getGardenID() + "&";
		String s1 = "classid=" + application.getUser_2().LoginInfo.getClassID()
				+ "&";
		String s2 = "Page=" + page + "&";
		String s3 = "PageSize=" + pagesize;
		return "https://api.school-service.example/photo.asmx/GetMutiPmsListByPage?"
				+ s + s1 + s2 + s3;

	}

	/**
	 * Renders pmsInfos as chat rows, keeping one inflated view per position instead of recycling
	 * convertView.
	 */
	public class ChatAdpater extends BaseAdapter {

		/**
		 * Maps a position to the row view inflated for it; a position's view is reused only on
		 * later getView calls for that same position.
		 */
		@SuppressLint("UseSparseArrays")
		HashMap<Integer, View> lmap = new HashMap<Integer, View>();

		private LayoutInflater inflater;

		/**
		 * Only the context is used; the list argument is not stored, and all reads go to the
		 * activity's pmsInfos.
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

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = null;
			ChatHolder holder = null;
			// On the first call for a position, a row is inflated and cached with a fresh holder;
			// later calls take the cached view and its holder.
			if (lmap.get(position) == null) {

				view = inflater.inflate(R.layout.chat_item, parent, false);
				holder = new ChatHolder();
				lmap.put(position, view);
				view.setTag(holder);
			} else {
				view = lmap.get(position);
				holder = (ChatHolder) view.getTag();
			}

			// The holder's views are looked up again on every call, so the holder never carries
			// stale references.
			holder.message_left_avatar = (ImageView) view
					.findViewById(R.id.chat_left_avatar);
			holder.message_right_avatar = (ImageView) view
					.findViewById(R.id.chat_right_avatar);
			holder.content_l = (TextView) view.findViewById(R.id.chat_content_l);
			holder.content_r = (TextView) view.findViewById(R.id.chat_content_r);
			holder.chat_username = (TextView) view
					.findViewById(R.id.chat_username);
			holder.my_name = (TextView) view.findViewById(R.id.my_name);
			holder.message_datetime = (TextView) view
					.findViewById(R.id.chat_datetime);
			holder.message_left_layout = (RelativeLayout) view
					.findViewById(R.id.chat_left_layout);
			holder.message_right_layout = (RelativeLayout) view
					.findViewById(R.id.chat_right_layout);

			// Messages whose sender ID equals the logged-in user's ID show the right-hand bubble;
			// all others show the left-hand one. Both layouts get an explicit visibility on each
			// call.
			if (pmsInfos.get(position).getUserId() == application.getUser_2().LoginInfo
					.getUserid()) {
				holder.message_left_avatar.setVisibility(View.GONE);
				holder.content_l.setVisibility(View.GONE);
				holder.message_left_layout.setVisibility(View.GONE);
				holder.message_right_layout.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						pmsInfos.get(position).getUserLogo(),
						holder.message_right_avatar, ImageViewOptions.getSamplePicOptions());
				holder.content_r.setText(pmsInfos.get(position).getContent());
				holder.my_name.setText(pmsInfos.get(position).getUserName());
			} else {
				holder.message_right_avatar.setVisibility(View.GONE);
				holder.content_r.setVisibility(View.GONE);
				holder.message_right_layout.setVisibility(View.GONE);
				holder.message_left_layout.setVisibility(View.VISIBLE);

				ImageLoader.getInstance().displayImage(
						pmsInfos.get(position).getUserLogo(),
						holder.message_left_avatar,ImageViewOptions.getSamplePicOptions());
				holder.content_l.setText(pmsInfos.get(position).getContent());
				holder.chat_username.setText(pmsInfos.get(position).getUserName());
			}
			// The raw CreateTime string is passed to Util.getMessageTime for display.
			holder.message_datetime.setText(Util.getMessageTime(pmsInfos.get(
					position).getCreateTime(), MessageRecordActivity.this));

			return view;
		}

		public class ChatHolder {
			public ImageView message_left_avatar; // 左头像
			public ImageView message_right_avatar; // 右头像
			public TextView chat_username;// 左名字
			public TextView my_name; // 右名字
			public TextView content_l;// 左内容
			public TextView content_r;// 右内容
			public TextView message_datetime;
			public RelativeLayout message_left_layout;
			public RelativeLayout message_right_layout;

		}
	}

	@Override
	protected void afterViews() {
	}
}
