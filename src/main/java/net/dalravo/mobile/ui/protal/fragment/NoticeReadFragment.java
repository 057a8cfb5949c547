/*
 * Shows, for one notice, the receivers whose read status matches a given value, grouped under
 * contact names in an expandable list. onCreate reads the notice id and status from the arguments,
 * and onActivityCreated starts a GetReceiverList load, or shows the retry panel when there is no
 * network. The task switches between three panels: loading, content and no-content. On success it
 * replaces mGroup and mChind and installs a ReceiverAdapter. The adapter reads those two lists
 * directly as parallel arrays, with entry i of mChind holding the receivers of group i, and shows
 * each group's receivers in a grid built by NoticeUnreadGridviewAdapter.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.NoticeReceiverDataInfo;
import net.dalravo.mobile.ui.bean.NoticeReceiverInfo;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.widget.xml.MyGridView;

@EFragment(R.layout.notice_unread)
public class NoticeReadFragment extends Fragment {

	private static final String TAG = "NoticeReadFragment ";

	@App
	public MyApplication application;

	@Bean
	public MyServiceProvider serviceProvider;

	//加载
	@ViewById(R.id.notice_unread_load_layout)
	protected LinearLayout mNoticeLoadLinela;
	//内容
	@ViewById(R.id.notice_unread_content_layout)
	protected LinearLayout mNoticeContentLinela;
	//无内容
	@ViewById(R.id.notice_unread_no_content_layout)
	protected LinearLayout mNoticeNoContentLinela;

	@ViewById(R.id.notice_unread__refresh_layout)
	protected LinearLayout mNoContentRefreshLayout;
	
	@ViewById(R.id.notice_unread_no_content_text)
	protected TextView mNoContentTextview;

	@ViewById(R.id.notice_unread__refresh_imageview)
	protected ImageView mNoContentRefreshImageview;
	//可扩展列表
	@ViewById(R.id.notice_unread_expandlistview)
	protected ExpandableListView mExpandableListView;

	//可扩展控件部分
	@ViewById(R.id.notice_unread_expandlistview_layout)
	protected LinearLayout  mNoticeExpandlistviewLinela;

	//通知的ID
    private int noticeid;
    
    //未读和已读的 状态
	private int status = 0;

	//收信人的信息
	private ArrayList<NoticeReceiverInfo> mGroup  = new ArrayList<NoticeReceiverInfo>();
	/**
	 * Runs parallel to mGroup: the adapter fetches mChind.get(i) for group i, so this list must
	 * have at least as many entries as mGroup.
	 */
	private ArrayList<ArrayList<NoticeReceiverInfo>> mChind = new ArrayList<ArrayList<NoticeReceiverInfo>> ();

	/**
	 * Rebuilt on every successful load, so a refresh replaces the previous adapter instead of
	 * updating it.
	 */
	private ReceiverAdapter mReceiverAdapter = null;

	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs an arguments bundle. A missing int key reads as 0, so a missing "status" behaves
		// as status 0.
		noticeid = getArguments().getInt("key_notice_id");
		status = getArguments().getInt("status");
	}

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.notice_unread, container, false);
	}

	@Override
	public void onViewCreated (View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The refresh icon in the no-content panel repeats the same network check and load as the
		// first start below, so a failed load can be retried.
		mNoContentRefreshImageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A network type of 0 is treated as no connection, and the request is not sent.
				if (NetworkUtil.getNetworkType(getActivity()) != 0) {
					new GetReceiverList().execute();
				}
				else {
					showNetworkError();
				}
			}
		});
		if (NetworkUtil.getNetworkType(getActivity()) != 0) {
			new GetReceiverList().execute();
		}
		else {
			showNetworkError();
		}
	}

	private void showLoad() {
		mNoticeLoadLinela.setVisibility(View.VISIBLE);
		mNoticeContentLinela.setVisibility(View.GONE);
		mNoticeNoContentLinela.setVisibility(View.GONE);
	}

	/**
	 * Unlike showNoContent, this hides the message text and shows the refresh layout, so only
	 * failures offer a retry.
	 */
	private void showNetworkError() {
		mNoticeLoadLinela.setVisibility(View.GONE);
		mNoticeContentLinela.setVisibility(View.GONE);
		mNoContentTextview.setVisibility(View.GONE);
		mNoticeNoContentLinela.setVisibility(View.VISIBLE);
		mNoContentRefreshLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * The message depends on status: 0 and 1 each have their own text, and any other value leaves
	 * the text unchanged.
	 */
	private void showNoContent() {
		mNoticeLoadLinela.setVisibility(View.GONE);
		mNoticeContentLinela.setVisibility(View.GONE);
		mNoContentRefreshLayout.setVisibility(View.GONE);
		mNoticeNoContentLinela.setVisibility(View.VISIBLE);
		mNoContentTextview.setVisibility(View.VISIBLE);
		if (status == 0) {
			mNoContentTextview.setText("暂无未阅读通知名单");
		} else if(status == 1) {
			mNoContentTextview.setText("暂无阅读通知名单");
		}

	}

	/**
	 * Loads the receiver lists: onPreExecute shows the loading panel, call performs the request,
	 * and onSuccess or onException picks the panel that replaces it.
	 */
	private class GetReceiverList extends SafeAsyncTask<NoticeReceiverDataInfo> {

		@Override
		protected void onPreExecute () throws Exception {
			super.onPreExecute();
			showLoad();
		}

		@Override
		public NoticeReceiverDataInfo call() throws Exception {
			// The arguments read in onCreate are passed through unchanged, so the server decides
			// which receivers match the status.
			return  serviceProvider.getMyService(application).getNoticeReadList(noticeid, status);
		}

		@Override
		protected void onSuccess(NoticeReceiverDataInfo noticeReceiverDataInfo) throws Exception {
			if (noticeReceiverDataInfo != null) {
				// Only mGroup is checked for null or empty; mChind is taken as returned and is
				// read later by ReceiverAdapter.getChildView.
				mGroup = noticeReceiverDataInfo.getConnectNameList();
				mChind = noticeReceiverDataInfo.getNoticeReceiverNameList();
				if (mGroup != null &&  mGroup.size()>0) {
					//将加载布局和无内容布局隐藏，显示内容布局
					mNoticeLoadLinela.setVisibility(View.GONE);
					mNoticeNoContentLinela.setVisibility(View.GONE);
					mNoticeContentLinela.setVisibility(View.VISIBLE);
					//显示通知内容
					mNoticeExpandlistviewLinela.setVisibility(View.VISIBLE);
					mReceiverAdapter = new ReceiverAdapter(getActivity());
					mExpandableListView.setAdapter(mReceiverAdapter);
					// Group 0 is sure to exist here because of the size check above, so the first
					// group opens already expanded.
					mExpandableListView.expandGroup(0);
				} else {
					showNoContent();
				}
			} else {
				showNoContent();
			}
		
		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			super.onException(e);
			showNetworkError();
			LogHelper.e(TAG, "Exception:" + e);
		}

		@Override
		protected void onFinally() throws RuntimeException {
			super.onFinally();
		}
	}

 /**
*GridView子项适配器
 */
	private class NoticeUnreadGridviewAdapter extends BaseAdapter{

		/**
		 * The empty list is replaced at once by the constructor argument, so getCount depends on
		 * the caller passing a non-null list.
		 */
		private ArrayList<NoticeReceiverInfo> studentList = new ArrayList<NoticeReceiverInfo>();
		public NoticeUnreadGridviewAdapter (ArrayList<NoticeReceiverInfo> list) {
			this.studentList = list;
		}
		@Override
		public int getCount() {
			return studentList.size();
		}

		@Override
		public Object getItem(int position) {
			return studentList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final HoldView holdView;
			// Holder pattern: the name TextView is looked up once per inflated row and reused when
			// the grid recycles convertView.
			if (convertView == null) {
				holdView = new HoldView();
				convertView = LayoutInflater.from(getActivity())
						.inflate(R.layout.expandlistview_notice_unread_child_item, null);
				convertView.setTag(holdView);
				holdView.studentName = (TextView)convertView.findViewById(R.id.notice_unread_child_item_name);
			} else {
				holdView = (HoldView) convertView.getTag();
			}
			holdView.studentName.setText(studentList.get(position).getCname());
			return convertView;
		}

		class HoldView{
			public TextView studentName;
		}
	}

	public class ReceiverAdapter extends  BaseExpandableListAdapter {

		private LayoutInflater inflater;
		private Context context;

		public ReceiverAdapter (Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Each group has exactly one child (see getChildrenCount), so childPosition is 0 here
			// and this returns the first receiver of the group's list.
			return ((ArrayList<NoticeReceiverInfo>)mChind.get(groupPosition)).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are positions; with one child per group this is always 0.
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
								 ViewGroup parent) {
			View childView = null;
			ChildHolder childHolder;
			if (convertView == null) {
				childHolder = new ChildHolder();
				childView = inflater.inflate(R.layout.expandlistview_notice_unread_child, parent, false);
				childView.setTag(childHolder);
			} else{
				childView = (View) convertView;
				childHolder = (ChildHolder) childView.getTag();
			}
			// The holder's views are looked up again on every bind, so a recycled row gets its
			// references reset before use.
			childHolder.progressBar = (ProgressBar) childView.findViewById(R.id.notice_unread_progress);
			childHolder.progressBar.setVisibility(View.GONE);

			childHolder.myGridView = (MyGridView) childView.findViewById(R.id.notice_unread_gridview);
			// Looks up the group's own receiver list in mChind. A null or empty list shows the
			// no-data text instead of the grid.
			ArrayList<NoticeReceiverInfo> studentNameList = (ArrayList<NoticeReceiverInfo>) mChind.get(groupPosition);

			if (studentNameList != null && studentNameList.size()>0) {
				childHolder.noData = (TextView) childView.findViewById(R.id.notice_unread_nodata);
				childHolder.noData.setVisibility(View.GONE);
				childHolder.myGridView.setVisibility(View.VISIBLE);
				// A fresh grid adapter is created on each bind, so a recycled child row never
				// shows the previous group's names.
				NoticeUnreadGridviewAdapter noticeUnreadGridviewAdapter = new NoticeUnreadGridviewAdapter(studentNameList);
				childHolder.myGridView.setAdapter(noticeUnreadGridviewAdapter);
			} else {
				childHolder.myGridView.setVisibility(View.GONE);
				childHolder.noData = (TextView) childView.findViewById(R.id.notice_unread_nodata);
				childHolder.noData.setVisibility(View.VISIBLE);
				
				// For status 1 (read list) an empty group means nobody has read the notice yet.
				// For any other status it means everyone has read it.
				if (status ==1) {
					childHolder.noData.setText("暂时没有人阅读");
				} else {
					childHolder.noData.setText("所有人已阅读");
				}
			}
			return childView;
		}

		public class ChildHolder {
			public ProgressBar progressBar;
			public TextView noData;
			public MyGridView myGridView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Each group has a single child row, a grid that holds all of its receivers, rather
			// than one row per receiver.
			return 1;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mGroup.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return mGroup.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
								 ViewGroup parent) {
			View groupView = null;
			GroupHolder groupHolder;
			if (convertView == null) {
				groupView = inflater.inflate(R.layout.contact_expandlistview_group, parent, false);
				groupHolder = new GroupHolder();
				groupView.setTag(groupHolder);
			} else {
				groupView = (View) convertView;
				groupHolder = (GroupHolder) groupView.getTag();
			}

			groupHolder.group_expand = (ImageView) groupView.findViewById(R.id.contact_group_expand);
			//组的名称:便签名
			groupHolder.group_kind = (TextView) groupView.findViewById(R.id.contact_group_kind);
			groupHolder.groupStudentNum = (TextView) groupView.findViewById(R.id.contact_group_student_number);
			// The title and the count both come from the group entry in mGroup; the count shown is
			// getConnectListSize, not the size of the matching mChind list.
			String groupName = ((NoticeReceiverInfo)getGroup(groupPosition)).getConnectName();
			groupHolder.group_kind.setText(groupName);

			// The arrow icon and title colour show the expanded state, because the list calls this
			// again whenever a group opens or closes.
			if (isExpanded) {
				groupHolder.group_expand.setImageResource(R.drawable.setting_more_turn);
				groupHolder.group_kind.setTextColor(getResources().getColor(R.color.color_blue_gray));
			}  else {
				groupHolder.group_expand.setImageResource(R.drawable.setting_more);
				groupHolder.group_kind.setTextColor(getResources().getColor(R.color.expand_black));
			}
			int studentCount = ((NoticeReceiverInfo)getGroup(groupPosition)).getConnectListSize();
			groupHolder.groupStudentNum.setText(studentCount + "");  //学生人数

			return groupView;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are plain positions, so they are not reported as stable across data changes.
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		public class GroupHolder {
			public ImageView group_expand;
			public TextView group_kind;
			public TextView groupStudentNum;

		}
	}
}
