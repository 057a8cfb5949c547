/*
 * Loads two student lists for one topic in parallel and keeps each in three index-aligned lists:
 * server records, row models for the adapter, and selection flags. The screen is shown only after
 * both replies have arrived. Row taps and the two select-all images flip those flags, then redraw
 * through refreshSelection. The starting selection comes from the ids passed in, matched against
 * each student's person id as text. finishSelectStudent walks both flag lists in the same order as
 * the records and packs the chosen students into the result intent.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.adapter.FinishBaseAdapter;
import net.dalravo.mobile.adapter.UnFinishBaseAdapter;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.model.TopicInfo;
import net.dalravo.mobile.model.TopicInfoData;
import net.dalravo.mobile.service.NetworkResult;
import net.dalravo.mobile.service.WebServer;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.SendStudentInfoData;
import net.dalravo.mobile.ui.bean.StudentTopicInfoData;
import net.dalravo.mobile.widget.xml.MyListView;

/**
 * Picks the students a topic content is sent to: the class's students who already have content
 * for the topic ("已完成") and those who have not ("未完成"), each list with a select-all mark,
 * both read from BBC.Mobile.Teacher.getTopicContentList (hasData true / false) for the teacher's
 * class.
 *
 * Arguments: "key_topic_id" and "key_id" (the ids chosen before,
 * comma separated, which start selected). finishSelectStudent() returns RESULT_OK with "key_id"
 * and "key_name" (each entry followed by a comma) and "key_serializable" (SendStudentInfoData of
 * the chosen students), which the topic editors read for request 10006.
 */
@EFragment(R.layout.select_student)
public class SelectSutdentFragment extends BaseFragment {

	/**
	 * Only page 1 is requested, so each list holds at most this many students.
	 */
	private static final int PAGE_SIZE = 200;

	@ViewById(R.id.root)
	LinearLayout mRoot;
	@ViewById(R.id.load_linela)
	LinearLayout mLoadLayout;
	@ViewById(R.id.select_student_root_layout)
	LinearLayout mSelectStudentLayout;
	@ViewById(R.id.finish_layout)
	LinearLayout mFinishLayout;
	@ViewById(R.id.unfinish_layout)
	LinearLayout mUnFinishLayout;
	@ViewById(R.id.finish_student_listview)
	MyListView mFinishListView;
	@ViewById(R.id.unfinish_student_listview)
	MyListView mUnFinishListView;
	@ViewById(R.id.finish_all_image)
	ImageView mFinishAllImage;
	@ViewById(R.id.unfinish_all_image)
	ImageView mUnFinishAllImage;

	@Bean
	MyServiceProvider serviceProvider;

	private String mTopicId;
	/**
	 * Filled once in onCreate from the "key_id" argument, trimmed; fillList marks a row selected
	 * when that row's person id is in here.
	 */
	private ArrayList<String> mSelectedIds = new ArrayList<String>();

	/**
	 * For each of the two lists, the record, row and flag ArrayLists stay the same length and
	 * index-aligned: position i in all three is the same student. fillList rebuilds all three
	 * together, and collect depends on this alignment.
	 */
	private ArrayList<TopicInfo> mFinishInfos = new ArrayList<TopicInfo>();
	private ArrayList<StudentTopicInfoData.StudentTopicInfo> mFinishList = new ArrayList<StudentTopicInfoData.StudentTopicInfo>();
	private ArrayList<Boolean> mFinishSelectList = new ArrayList<Boolean>();
	private ArrayList<TopicInfo> mUnFinishInfos = new ArrayList<TopicInfo>();
	private ArrayList<StudentTopicInfoData.StudentTopicInfo> mUnFinishList = new ArrayList<StudentTopicInfoData.StudentTopicInfo>();
	private ArrayList<Boolean> mUnFinishSelectList = new ArrayList<Boolean>();
	private FinishBaseAdapter mFinishAdapter;
	private UnFinishBaseAdapter mUnFinishAdapter;
	/** Both lists load before the screen shows; this counts the replies still due. */
	private int mPendingReplies;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			mTopicId = bundle.getString("key_topic_id");
			String ids = bundle.getString("key_id");
			if (!TextUtils.isEmpty(ids)) {
				// For "3, ,7," split gives "3", " " and "7" (the trailing empty entry is dropped
				// by split); the blank one is skipped by the trim check, leaving 3 and 7.
				for (String id : ids.split(",")) {
					if (!TextUtils.isEmpty(id.trim())) {
						mSelectedIds.add(id.trim());
					}
				}
			}
		}
	}

	/**
	 * The views are bound by the subclass after onViewCreated, so they are used from here on.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapters receive the very list objects that fillList later clears and refills in
		// place; refreshSelection then calls notifyDataSetChanged on them.
		mFinishAdapter = new FinishBaseAdapter(getActivity(), mFinishList, mFinishSelectList);
		mFinishListView.setAdapter(mFinishAdapter);
		mUnFinishAdapter = new UnFinishBaseAdapter(getActivity(), mUnFinishList, mUnFinishSelectList);
		mUnFinishListView.setAdapter(mUnFinishAdapter);
		mFinishListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Toggles the tapped student's flag; refreshSelection redraws the rows and the
				// select-all image.
				mFinishSelectList.set(position, !mFinishSelectList.get(position));
				refreshSelection();
			}
		});
		mUnFinishListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mUnFinishSelectList.set(position, !mUnFinishSelectList.get(position));
				refreshSelection();
			}
		});
		mFinishAllImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When every row is already selected this clears them all; otherwise, including an
				// empty list where isAllSelected is false, it sets them all.
				setAll(mFinishSelectList, !isAllSelected(mFinishSelectList));
				refreshSelection();
			}
		});
		mUnFinishAllImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setAll(mUnFinishSelectList, !isAllSelected(mUnFinishSelectList));
				refreshSelection();
			}
		});
		// Called after the adapters exist, so a reply that arrives early has lists and adapters to
		// fill.
		loadStudents();
	}

	private void loadStudents() {
		mSelectStudentLayout.setVisibility(View.GONE);
		mLoadLayout.setVisibility(View.VISIBLE);
		// Set before either request is sent. Each handler reply decrements it, and whichever reply
		// brings it to 0 calls showContent, no matter which list answers last.
		mPendingReplies = 2;
		// Both lists are requested for the logged-in user's class.
		String classId = application.getUser_2().getLoginInfo().getClassID();
		WebServer.GetTopicContentList(application.getToken(), classId, mTopicId, "true",
				PAGE_SIZE, 1, new StudentListHandler(true));
		WebServer.GetTopicContentList(application.getToken(), classId, mTopicId, "false",
				PAGE_SIZE, 1, new StudentListHandler(false));
	}

	private class StudentListHandler extends Handler {
		private final boolean isFinish;

		StudentListHandler(boolean isFinish) {
			this.isFinish = isFinish;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A reply arriving after the fragment has left its activity is dropped without
			// counting down.
			if (getActivity() == null) {
				return;
			}
			ArrayList<TopicInfo> infos = null;
			// Only a message whose what is 4 is parsed. Any other what, a parse exception or a
			// null data object leaves infos null, which still empties the list and counts as a
			// reply, so the screen does not stay on loading.
			if (msg.what == 4) {
				try {
					TopicInfoData data = new Gson().fromJson(
							msg.getData().getString(NetworkResult.data), TopicInfoData.class);
					if (data != null) {
						infos = data.getData();
					}
				} catch (Exception e) {
					infos = null;
				}
			}
			if (isFinish) {
				fillList(infos, mFinishInfos, mFinishList, mFinishSelectList);
			} else {
				fillList(infos, mUnFinishInfos, mUnFinishList, mUnFinishSelectList);
			}
			mPendingReplies--;
			if (mPendingReplies == 0) {
				showContent();
			}
		}
	}

	private void fillList(ArrayList<TopicInfo> infos, ArrayList<TopicInfo> infoList,
			ArrayList<StudentTopicInfoData.StudentTopicInfo> studentList,
			ArrayList<Boolean> selectList) {
		infoList.clear();
		studentList.clear();
		selectList.clear();
		if (infos == null) {
			return;
		}
		for (TopicInfo info : infos) {
			StudentTopicInfoData.StudentTopicInfo student = new StudentTopicInfoData.StudentTopicInfo();
			student.setStudentName(info.getStudentName());
			student.setLogo(info.getLogo());
			infoList.add(info);
			studentList.add(student);
			// The person id is turned into its string form, so an id of 42 matches the argument
			// entry "42".
			selectList.add(mSelectedIds.contains(info.getPersonID() + ""));
		}
	}

	private void showContent() {
		mLoadLayout.setVisibility(View.GONE);
		mSelectStudentLayout.setVisibility(View.VISIBLE);
		// A list with no students hides its whole section; when both are empty a toast says there
		// are no students.
		mFinishLayout.setVisibility(mFinishList.size() > 0 ? View.VISIBLE : View.GONE);
		mUnFinishLayout.setVisibility(mUnFinishList.size() > 0 ? View.VISIBLE : View.GONE);
		if (mFinishList.size() == 0 && mUnFinishList.size() == 0) {
			ToastFactory.showToast(getActivity(), "暂无学生");
		}
		refreshSelection();
	}

	private void refreshSelection() {
		mFinishAdapter.notifyDataSetChanged();
		mUnFinishAdapter.notifyDataSetChanged();
		mFinishAllImage.setImageResource(isAllSelected(mFinishSelectList)
				? R.drawable.rece_group_select : R.drawable.reci_not_select);
		mUnFinishAllImage.setImageResource(isAllSelected(mUnFinishSelectList)
				? R.drawable.rece_group_select : R.drawable.reci_not_select);
	}

	/**
	 * An empty list counts as not all selected, so its select-all image shows the unselected
	 * drawable.
	 */
	private static boolean isAllSelected(ArrayList<Boolean> selectList) {
		if (selectList.size() == 0) {
			return false;
		}
		for (Boolean selected : selectList) {
			if (!selected) {
				return false;
			}
		}
		return true;
	}

	private static void setAll(ArrayList<Boolean> selectList, boolean selected) {
		for (int i = 0; i < selectList.size(); i++) {
			selectList.set(i, selected);
		}
	}

	/**
	 * Returns the chosen students to the topic editor and closes the screen; with nobody chosen
	 * it only says so.
	 */
	public void finishSelectStudent() {
		// ids and names end up as e.g. "12,15," and "A,B,". Each entry is followed by a comma, and
		// the students of the first list come before those of the second.
		StringBuilder ids = new StringBuilder();
		StringBuilder names = new StringBuilder();
		ArrayList<SendStudentInfoData.SendStudentInfo> sendList = new ArrayList<SendStudentInfoData.SendStudentInfo>();
		collect(mFinishInfos, mFinishSelectList, true, ids, names, sendList);
		collect(mUnFinishInfos, mUnFinishSelectList, false, ids, names, sendList);
		// With no flag set nothing is returned and the screen stays open.
		if (sendList.size() == 0) {
			ToastFactory.showToast(getActivity(), "请选择学生");
			return;
		}
		SendStudentInfoData sendStudentInfoData = new SendStudentInfoData();
		sendStudentInfoData.setSendStudentInfoList(sendList);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("key_id", ids.toString());
		bundle.putString("key_name", names.toString());
		bundle.putSerializable("key_serializable", sendStudentInfoData);
		intent.putExtras(bundle);
		// The result is set on the host activity, which is then finished, so the caller receives
		// it for its request.
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}

	private static void collect(ArrayList<TopicInfo> infos, ArrayList<Boolean> selectList,
			boolean isFinish, StringBuilder ids, StringBuilder names,
			ArrayList<SendStudentInfoData.SendStudentInfo> sendList) {
		for (int i = 0; i < infos.size(); i++) {
			if (!selectList.get(i)) {
				continue;
			}
			TopicInfo info = infos.get(i);
			ids.append(info.getPersonID()).append(",");
			names.append(info.getStudentName()).append(",");
			SendStudentInfoData.SendStudentInfo sendStudentInfo = new SendStudentInfoData.SendStudentInfo();
			sendStudentInfo.setPersonid(info.getPersonID());
			sendStudentInfo.setStudentName(info.getStudentName());
			sendStudentInfo.setLogo(info.getLogo());
			sendStudentInfo.setFinish(isFinish);
			// The picture count is the size of the record's content list, or 0 when that list is
			// null.
			sendStudentInfo.setPictureUploadSize(info.getContentList() != null
					? info.getContentList().size() : 0);
			sendList.add(sendStudentInfo);
		}
	}
}
