/*
 * Lets a user create a new topic or edit an existing one by choosing its time, kind, audience and
 * grade, plus limits that depend on the kind, and for table kinds a list of evaluation rows.
 * onCreate reads the fragment arguments and fills the picker option lists in initData.
 * onActivityCreated then fills the form, either with defaults for a new topic or from the passed
 * TopicListInfo, and for table kinds it starts a GetTableDetailTask. Each clickable row records
 * mValueType and opens an ActionPickerDialog, and setvalue applies the chosen indexes to the
 * matching field. addTopic validates the form and starts one of three tasks, each handed mHandler,
 * whose handleMessage either closes the activity with an OK result or loads table rows into the
 * adapter.
 */
package net.dalravo.mobile.ui.school.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.adapter.TableEditValueBaseAdapter;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.internal.EditSelectValueInterface;
import net.dalravo.mobile.internal.ListValueSetInterface;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.model.TopicGrade;
import net.dalravo.mobile.model.TopicInfo;
import net.dalravo.mobile.model.TopicInfo.TopicInfoType;
import net.dalravo.mobile.model.TopicListInfo;
import net.dalravo.mobile.task.AddGardenTableTopicTask;
import net.dalravo.mobile.task.AddGardenTopicTask;
import net.dalravo.mobile.task.EditTopicTask;
import net.dalravo.mobile.task.GetTableDetailTask;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.AddTopicReslutData;
import net.dalravo.mobile.ui.bean.AddTopicTableInfoData;
import net.dalravo.mobile.ui.bean.EditValueItem;
import net.dalravo.mobile.ui.bean.GradeListData;
import net.dalravo.mobile.ui.bean.TableEditValueItem;
import net.dalravo.mobile.ui.bean.TopicBooleanResultData;
import net.dalravo.mobile.utils.Common.EditType;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.widget.ActionPickerDialog;
import net.dalravo.mobile.widget.xml.MyListView;

/**
 * The fragment is its own click listener, its own picker callback (EditSelectValueInterface) and
 * its own list-sync callback (ListValueSetInterface) for the row adapter, so all form state lives
 * in this object's fields.
 */
@EFragment(R.layout.table_edit)
public class TopicEditFragment extends BaseFragment implements View.OnClickListener,
		EditSelectValueInterface, ListValueSetInterface {
	private TableEditValueBaseAdapter mTableEditValueBaseAdapter = null;
	/**
	 * Rows of the evaluation table. Rows added from the input box have isEdit true, and only those
	 * are serialized by addTopic. Rows loaded in handler case 1003 have isEdit false. setListValue
	 * treats list positions as child indexes of mValueListview.
	 */
	private ArrayList<TableEditValueItem> mTableEditValueItem = new ArrayList<TableEditValueItem>();
	/**
	 * Used only as the log tag.
	 */
	private String TableEditFragment = "TableEditFragment ";
	@ViewById(R.id.topic_name_edittext)
	protected EditText mTopicNameText;
	@ViewById(R.id.topic_time_text)
	protected TextView mTopicTimeText;
	@ViewById(R.id.topic_time_layout)
	protected LinearLayout mTopicTimeLayout;
	@ViewById(R.id.topic_kind_text)
	protected TextView mTopicKindText;
	@ViewById(R.id.topic_kind_layout)
	protected LinearLayout mTopicKindLayout;
	@ViewById(R.id.give_to_layout)
	protected LinearLayout mGiveToLayout;
	@ViewById(R.id.give_to_text)
	protected TextView mGiveToText;
	@ViewById(R.id.fit_grade_layout)
	protected LinearLayout mFitGradeLayout;
	@ViewById(R.id.fit_grade_text)
	protected TextView mFitGradeText;
	@ViewById(R.id.picture_limit_layout)
	protected LinearLayout mPictureLimitLayout;
	@ViewById(R.id.view_picture_limit)
	protected View mViewPictureLimit;
	@ViewById(R.id.picture_limit_text)
	protected TextView mPictureLimitText;

	@ViewById(R.id.evaluate_project_layout)
	protected LinearLayout mEvaluateLayout;
	@ViewById(R.id.evaluate_project_add_edit)
	protected EditText mAddEvaluateProgect;
	@ViewById(R.id.view_evaluate_project)
	protected View mViewEvaluateProgect;
	@ViewById(R.id.evaluate_project_add_image)
	protected ImageView mAddEvaluatePrjectImage;

	@ViewById(R.id.evaluate_value_layout)
	protected LinearLayout mEvaluateValueLayout;
	@ViewById(R.id.view_evaluate_value)
	protected View mViewEvaluateValue;
	@ViewById(R.id.evaluate_value_text)
	protected TextView mEvaluateValueText;

	@ViewById(R.id.evaluate_number_limit_layout)
	protected LinearLayout mEvaluateNumLimitLayout;
	@ViewById(R.id.view_evaluate_number_limit)
	protected View mViewEvaluateNumberLimit;
	@ViewById(R.id.evaluate_number_limit_text)
	protected TextView mEvaluateNumLimitText;

	@ViewById(R.id.text_limit_layout)
	protected LinearLayout mTextLimitLayout;
	@ViewById(R.id.text_limit_text)
	protected TextView mTextLimitText;

	@ViewById(R.id.topic_des_edittext)
	protected EditText mTopicDesText;

	@ViewById(R.id.send_student_listview)
	protected MyListView mValueListview;

	@Bean
	protected MyServiceProvider serviceProvider;
	@App
	MyApplication application;
	@Bean
	public Jacksons jacksons;

	/**
	 * Names the picker that is open ("Time", "Kind", "GiveTo" and so on), so setvalue knows which
	 * list the returned indexes point into.
	 */
	private String mValueType = "";
	/**
	 * The default matches the create-mode kind label and the picture-limit row that
	 * onActivityCreated shows.
	 */
	private String mTopictypeCode = TopicInfoType.MultImage.name();
	/**
	 * Placeholders: both branches of onActivityCreated overwrite the year and the month before
	 * they are shown.
	 */
	private String mTopicYear = "2015";
	private String mTopicMonth = "1";
	private String mGradeName;
	private String mTitle = "";
	private String mSummary = "";
	private int mGrade;
	/**
	 * Replaced in onCreate by key_user_type. Only 1 and 2 get a give-to label, and they pair with
	 * the entries of mUsertypeList.
	 */
	private int mUsertype = 2;
	/**
	 * These defaults set the starting picker positions: 10 is index 8 of mPicutreLimit (2..10), 5
	 * is index 2 of mTopicEvaluateValueList (3..10), and 200 is index 1 of mNumLimitList.
	 */
	private int mPictureLimitZ = 10;
	private int mTotalScore = 5;
	private int mMaxLength = 200;
	/**
	 * Holds the JSON of the rows to send. addTopic overwrites it only when at least one row is
	 * collected, so otherwise the earlier value remains.
	 */
	private String mTableRowObject = "";
	private int mTextLimit = 200;
	private String mTopicID = "";
	/**
	 * The pickers show the display lists, and setvalue maps the chosen index into the value list
	 * at the same position: mTopicKindList to mTopictypeCodeList, mTopicGiveToList to
	 * mUsertypeList, mPictureNameLimit to mPicutreLimit, and mTopicGradeList to mTopicGrades.
	 */
	private ArrayList<String> mTopicYearList = new ArrayList<String>();
	private ArrayList<String> mTopicMonthList = new ArrayList<String>();
	private ArrayList<String> mTopicKindList = new ArrayList<String>();
	private ArrayList<String> mTopictypeCodeList = new ArrayList<String>();
	private ArrayList<String> mTopicGiveToList = new ArrayList<String>();
	private ArrayList<String> mPictureNameLimit = new ArrayList<String>();
	private ArrayList<Integer> mPicutreLimit = new ArrayList<Integer>();
	private ArrayList<Integer> mUsertypeList = new ArrayList<Integer>();
	private ArrayList<String> mTopicGradeList = new ArrayList<String>();
	private ArrayList<String> mTopicEvaluateValueList = new ArrayList<String>();
	private ArrayList<String> mNumLimitList = new ArrayList<String>();
	private List<TopicGrade> mTopicGrades;
	private GradeListData gradeListData = null;
	private TopicListInfo mTopicInfo = null;

	/**
	 * The tasks are handed this handler. Messages arrive by their what code and are cast to the
	 * payload type each code expects.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// A non-null result while the fragment is still attached sets RESULT_OK with
			// result_key true and closes the hosting activity.
			case 1001:
				AddTopicReslutData addTopicReslutData = (AddTopicReslutData) msg.obj;
				if (addTopicReslutData != null && getActivity() != null) {
					LogHelper.i(TableEditFragment, "onSuccess--");
					ToastFactory.showToast(getActivity(), "修改成功!");
					Intent intent = new Intent();
					intent.putExtra("result_key", true);
					getActivity().setResult(getActivity().RESULT_OK, intent);
					getActivity().finish();
				}
				break;
			// This case ends the same way as 1001, but it reads a TopicBooleanResultData payload.
			case 1002:
				TopicBooleanResultData topicBooleanResultData = (TopicBooleanResultData) msg.obj;
				if (topicBooleanResultData != null && getActivity() != null) {
					LogHelper.i(TableEditFragment, "onSuccess--");
					ToastFactory.showToast(getActivity(), "修改成功!");
					Intent intent = new Intent();
					intent.putExtra("result_key", true);
					getActivity().setResult(getActivity().RESULT_OK, intent);
					getActivity().finish();
				}
				break;
			case 1003:
				AddTopicTableInfoData addTopicTableInfoData = (AddTopicTableInfoData) msg.obj;
				if (addTopicTableInfoData != null) {
					ArrayList<AddTopicTableInfoData.AddTopicTableInfo> Data = addTopicTableInfoData
							.getData();
					// The total score and maximum length come from the first row only and apply to
					// the whole table.
					if (Data != null && Data.size() > 0) {
						mTotalScore = Data.get(0).getTotalScore();
						mMaxLength = Data.get(0).getMaxLength();
						mEvaluateValueText.setText(mTotalScore + "分");
						mEvaluateNumLimitText.setText(mMaxLength + "");
						for (int i = 0; i < Data.size(); i++) {
							TableEditValueItem tableEditValueItem = new TableEditValueItem();
							tableEditValueItem.setRowName(Data.get(i)
									.getRowName());
							// Loaded rows are marked not edited, so addTopic leaves them out of
							// the JSON it sends.
							tableEditValueItem.setIsEdit(false);
							mTableEditValueItem.add(tableEditValueItem);
						}
						mTableEditValueBaseAdapter.notifyDataSetChanged();
					}
				}
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The grade id comes as a string, so a missing or non-numeric value throws
		// NumberFormatException here.
		mGrade = Integer.parseInt(getArguments().getString("key_grade_id"));
		mGradeName = getArguments().getString("key_grade_name");
		// Bundle.getInt returns 0 when the key is missing, and then no give-to label is set.
		mUsertype = getArguments().getInt("key_user_type");
		gradeListData = (GradeListData) getArguments().getSerializable(
				"key_serializable");
		mTopicInfo = (TopicListInfo) getArguments().getSerializable(
				"key_data_Serializable");
		// When a grade list is passed, the display name is replaced by the name of the grade whose
		// value equals mGrade. This must run before initData, because initData builds
		// mTopicGradeList from mTopicGrades.
		if (gradeListData != null) {
			mTopicGrades = gradeListData.getTopicGrades();
			for (TopicGrade topicGrade : mTopicGrades) {
				if (topicGrade.getValue() == mGrade) {
					mGradeName = topicGrade.getName();
					break;
				}
			}
		}
		initData();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The add-row image is wired in both modes. The picker rows get listeners only in the
		// create branch below.
		mAddEvaluatePrjectImage.setOnClickListener(this);
		mFitGradeText.setText(mGradeName);
		if (mUsertype == 1) {
			mGiveToText.setText("家长");
		} else if (mUsertype == 2) {
			mGiveToText.setText("老师");
		}
		if (mTopicInfo == null) {
			Calendar c = Calendar.getInstance();
			mTopicYear = c.get(Calendar.YEAR) + "";
			// Calendar.MONTH counts from 0, so in March it gives 2, which is stored as "3" and
			// matches mTopicMonthList at index 2.
			mTopicMonth = (c.get(Calendar.MONTH) + 1) + "";
			mTopicTimeText.setText(mTopicYear + "年" + mTopicMonth + "月");
			mTopicKindText.setText("图册");
			// The label shows the starting mPictureLimitZ. Whichever value the picker last
			// set is the one sent.
			mPictureLimitText.setText(mPictureLimitZ + "张");
			mPictureLimitLayout.setVisibility(View.VISIBLE);
			mEvaluateLayout.setVisibility(View.GONE);
			mEvaluateValueLayout.setVisibility(View.GONE);
			mEvaluateNumLimitLayout.setVisibility(View.GONE);
			mTextLimitLayout.setVisibility(View.GONE);

			// Only a new topic gets these listeners, so in edit mode time, kind, audience, grade
			// and limits cannot be changed.
			mTopicTimeLayout.setOnClickListener(this);
			mTopicKindLayout.setOnClickListener(this);
			mGiveToLayout.setOnClickListener(this);
			mFitGradeLayout.setOnClickListener(this);
			mEvaluateValueLayout.setOnClickListener(this);
			mPictureLimitLayout.setOnClickListener(this);
			mEvaluateNumLimitLayout.setOnClickListener(this);
			mTextLimitLayout.setOnClickListener(this);
		} else {
			// Edit mode copies the stored topic into the form. setTopicKind shows the rows that
			// the stored kind uses.
			mTopicDesText.setText(mTopicInfo.getSummary());
			mTopictypeCode = mTopicInfo.getTopicType();
			setTopicKind(mTopictypeCode);
			mTopicID = mTopicInfo.getTopicID();

			mTitle = mTopicInfo.getTitle();
			mTopicNameText.setText(mTitle);
			mTopicYear = mTopicInfo.getTopicYear();
			mTopicMonth = mTopicInfo.getTopicMonth();
			mTopicTimeText.setText(mTopicYear + "年" + mTopicMonth + "月");

			mPictureLimitZ = mTopicInfo.getLIMITZ();
			// Here the limit is shown without the unit suffix that create mode and the picker add.
			mPictureLimitText.setText(mPictureLimitZ + "");

			mTextLimit = mTopicInfo.getLIMITX();
			mTextLimitText.setText(mTextLimit + "");
			LogHelper.i(TableEditFragment,
					"getLimitx:" + mTopicInfo.getLIMITX() + " getLimity:"
							+ mTopicInfo.getLIMITY() + " getLimitz:"
							+ mTopicInfo.getLIMITZ());
			// The three table kinds fetch their existing rows with mHandler as the handler.
			if (mTopictypeCode.equals(TopicInfoType.TableAssess.name())
					|| mTopictypeCode
							.equals(TopicInfoType.TableScore.name())
					|| mTopictypeCode.equals(TopicInfoType.TableMultiple.name())) {
				new GetTableDetailTask(serviceProvider, application, mHandler,
						getActivity(), application.getToken(), mTopicID,
						mTopictypeCode).execute();
			}
		}
		// The adapter shares mTableEditValueItem itself and calls back into setListContent through
		// the interface set here.
		mTableEditValueBaseAdapter = new TableEditValueBaseAdapter(
				getActivity(), mTableEditValueItem);
		mTableEditValueBaseAdapter.setListValueInterface(this);
		mValueListview.setAdapter(mTableEditValueBaseAdapter);
	}

	/**
	 * Fills the fixed picker option lists. It runs once from onCreate, before any view exists.
	 */
	private void initData() {
		int i = 0;
		// Years run from 2010 to 2020 or the current year, whichever is later. A stored year
		// outside this range gives indexOf -1 when the time picker opens.
		int lastYear = Math.max(2020, Calendar.getInstance().get(Calendar.YEAR));
		for (i = 2010; i <= lastYear; i++) {
			mTopicYearList.add(i + "");
		}
		for (i = 1; i <= 12; i++) {
			mTopicMonthList.add(i + "");
		}
		// The display order must match mTopictypeCodeList index for index, because setvalue maps a
		// picked label to its code by position.
		mTopicKindList.add("图册");
		mTopicKindList.add("图文");
		mTopicKindList.add("视频");
		mTopicKindList.add("语音");
		mTopicKindList.add("纯文本");
		mTopicKindList.add("评分表");
		mTopicKindList.add("评价表");
		mTopicKindList.add("综合表");
		mTopictypeCodeList.add(TopicInfoType.MultImage.name());
		mTopictypeCodeList.add(TopicInfoType.Image.name());
		mTopictypeCodeList.add(TopicInfoType.Video.name());
		mTopictypeCodeList.add(TopicInfoType.Aideo.name());
		mTopictypeCodeList.add(TopicInfoType.Text.name());
		mTopictypeCodeList.add(TopicInfoType.TableScore.name());
		mTopictypeCodeList.add(TopicInfoType.TableAssess.name());
		mTopictypeCodeList.add(TopicInfoType.TableMultiple.name());
		// Index 0 pairs the first label with user type 2 and index 1 pairs the second with type 1,
		// the same mapping onActivityCreated uses.
		mTopicGiveToList.add("老师");
		mTopicGiveToList.add("家长");
		mUsertypeList.add(2);
		mUsertypeList.add(1);
		if (mTopicGrades != null && mTopicGrades.size() > 0) {
			for (TopicGrade topicGrade : mTopicGrades) {
				mTopicGradeList.add(topicGrade.getName());
			}
		}
		// Nine entries, 2 to 10, in matching positions: index 0 is "2" plus the unit suffix and
		// maps to 2.
		for (i = 2; i <= 10; i++) {
			mPictureNameLimit.add(i + "张");
			mPicutreLimit.add(i);
		}
		for (i = 3; i <= 10; i++) {
			mTopicEvaluateValueList.add(i + "");
		}
		// The NumLimit and TextLimit pickers both use these four values.
		mNumLimitList.add("150");
		mNumLimitList.add("200");
		mNumLimitList.add("250");
		mNumLimitList.add("300");
	}

	/**
	 * Validates the form and starts the create or edit task for the current kind. Results return
	 * through mHandler.
	 */
	public void addTopic() {
		mTitle = mTopicNameText.getText().toString().trim();
		if (TextUtils.isEmpty(mTitle)) {
			ToastFactory.showToast(getActivity(), "请输入主题名称!");
			return;
		}
		mSummary = mTopicDesText.getText().toString();
		// The simple kinds send text and picture limits on create. On edit they send 0, 0 and an
		// empty row string.
		switch (TopicInfo.TopicInfoType.StringToEnum(mTopictypeCode)) {
		case Aideo:
		case Image:
		case MultImage:
		case Text:
		case Video:
			if (mTopicInfo == null) {
				new AddGardenTopicTask(serviceProvider, application, mHandler,
						getActivity(), application.getToken(), mTopictypeCode,
						mGrade + "", mTopicYear, mTopicMonth, mTitle, mSummary,
						mUsertype, mTextLimit, mPictureLimitZ).execute();
			} else {
				new EditTopicTask(serviceProvider, application, mHandler,
						getActivity(), application.getToken(), mTopicID,
						mTopictypeCode, mTitle, mSummary, 0, 0, "").execute();
			}
			break;
		case TableAssess:
		case TableMultiple:
		case TableScore:
			if (mTopicInfo == null) {//新建表格类主题时至少需要一个评价项
				boolean isAddEvaTextNotNull = false;
				if (!TextUtils.isEmpty(mAddEvaluateProgect.getText().toString())) {
					isAddEvaTextNotNull = true;
				}
				// Synced first so that text typed into the visible rows counts toward the
				// at-least-one-row check.
				setListValue();
				boolean isTabEditNotNull = false;
				for (int i = 0; i < mTableEditValueItem.size(); i++) {
					if (!TextUtils.isEmpty(mTableEditValueItem.get(i)
							.getRowName())) {
						isTabEditNotNull = true;
						break;
					}
				}
				if (!isAddEvaTextNotNull && !isTabEditNotNull) {
					ToastFactory.showToast(getActivity(), "请填写评价项!");
					return;
				}
			}
			// Collects edited non-empty rows, then the pending input text. For example, two added
			// rows plus "x" in the input box give three entries.
			ArrayList<EditValueItem> tableEditItemList = new ArrayList<EditValueItem>();
			for (int i = 0; i < mTableEditValueItem.size(); i++) {
				if (mTableEditValueItem.get(i).getIsEdit()
						&& !TextUtils.isEmpty(mTableEditValueItem.get(i)
								.getRowName())) {
					EditValueItem editValueItem = new EditValueItem();
					editValueItem.setRowName(mTableEditValueItem.get(i)
							.getRowName());
					tableEditItemList.add(editValueItem);
				}
			}
			//获取界面中获取的评价项目添加到评价项集合中
			if (!TextUtils.isEmpty(mAddEvaluateProgect.getText().toString())) {
				EditValueItem editValueItem = new EditValueItem();
				editValueItem.setRowName(mAddEvaluateProgect.getText()
						.toString());
				tableEditItemList.add(editValueItem);
			}
			if (tableEditItemList != null && tableEditItemList.size() > 0) {
				try {
					// If serialization fails, the error is only logged and mTableRowObject keeps
					// its earlier value.
					mTableRowObject = jacksons.readAsString(tableEditItemList);
				} catch (Jacksons.JsonException e) {
					LogHelper.e(TableEditFragment, "JsonException:" + e);
					e.printStackTrace();
				}
			}
			if (mTopicInfo == null) {
				new AddGardenTableTopicTask(serviceProvider, application,
						mHandler, getActivity(), application.getToken(),
						mTopictypeCode, mGrade + "", mTopicYear, mTopicMonth,
						mTitle, mSummary, mUsertype, mTotalScore, mMaxLength,
						mTableRowObject).execute();
			} else {
				// Edits always send a JSON array, so an empty row set becomes "[]".
				if (TextUtils.isEmpty(mTableRowObject)) {
					mTableRowObject = "[]";
				}
				new EditTopicTask(serviceProvider, application, mHandler,
						getActivity(), application.getToken(), mTopicID,
						mTopictypeCode, mTitle, mSummary, mTotalScore,
						mMaxLength, mTableRowObject).execute();
			}
			break;
		}

	}

	@Override
	public void onClick(View v) {
		// secondPosition stays 0 for every picker except Time, which uses both columns.
		int firstPosition = 0;
		int secondPosition = 0;
		switch (v.getId()) {
		case R.id.topic_time_layout:
			mValueType = "Time";
			// Positions come from the current values, e.g. year "2015" is index 5 and month "1" is
			// index 0.
			firstPosition = mTopicYearList.indexOf(mTopicYear);
			secondPosition = mTopicMonthList.indexOf(mTopicMonth);
			ActionPickerDialog.startDialog(getActivity(), this, mTopicYearList,
					mTopicMonthList, firstPosition, secondPosition);
			break;
		case R.id.topic_kind_layout:
			firstPosition = mTopictypeCodeList.indexOf(mTopictypeCode);
			ActionPickerDialog.startDialog(getActivity(), this, mTopicKindList,
					null, firstPosition, secondPosition);
			mValueType = "Kind";
			break;
		case R.id.give_to_layout:
			// The int is boxed, so indexOf compares Integer values: type 2 gives index 0.
			firstPosition = mUsertypeList.indexOf(mUsertype);
			ActionPickerDialog.startDialog(getActivity(), this,
					mTopicGiveToList, null, firstPosition, secondPosition);
			mValueType = "GiveTo";
			break;
		case R.id.fit_grade_layout:
			// firstPosition stays 0 when no grade matches mGrade.
			for (int i = 0; i < mTopicGrades.size(); i++) {
				if (mTopicGrades.get(i).getValue() == mGrade) {
					firstPosition = i;
					break;
				}
			}
			ActionPickerDialog.startDialog(getActivity(), this,
					mTopicGradeList, null, firstPosition, secondPosition);
			mValueType = "Grade";
			break;
		case R.id.picture_limit_layout:
			firstPosition = mPicutreLimit.indexOf(mPictureLimitZ);
			ActionPickerDialog.startDialog(getActivity(), this,
					mPictureNameLimit, null, firstPosition, secondPosition);
			mValueType = "PictureLimit";
			break;
		case R.id.evaluate_project_add_image:
			// Visible edits are saved first. The new row is then marked edited so it is sent, and
			// the input is cleared for the next entry.
			setListValue();
			TableEditValueItem tableEditValueItem = new TableEditValueItem();
			tableEditValueItem.setRowName(mAddEvaluateProgect.getText()
					.toString());
			tableEditValueItem.setIsEdit(true);
			mTableEditValueItem.add(tableEditValueItem);
			mTableEditValueBaseAdapter.setData(mTableEditValueItem);
			mTableEditValueBaseAdapter.notifyDataSetChanged();
			mAddEvaluateProgect.setText("");
			break;
		case R.id.evaluate_value_layout:
			// Compared as text, so a score of 5 finds "5" at index 2.
			firstPosition = mTopicEvaluateValueList.indexOf(mTotalScore + "");
			ActionPickerDialog.startDialog(getActivity(), this,
					mTopicEvaluateValueList, null, firstPosition,
					secondPosition);
			mValueType = "EvaluateValue";
			break;
		case R.id.evaluate_number_limit_layout:
			firstPosition = mNumLimitList.indexOf(mMaxLength + "");
			ActionPickerDialog.startDialog(getActivity(), this, mNumLimitList,
					null, firstPosition, secondPosition);
			mValueType = "NumLimit";
			break;
		case R.id.text_limit_layout:
			mValueType = "TextLimit";
			// Shares mNumLimitList with NumLimit but reads and writes mTextLimit.
			firstPosition = mNumLimitList.indexOf(mTextLimit + "");
			ActionPickerDialog.startDialog(getActivity(), this, mNumLimitList,
					null, firstPosition, secondPosition);
			break;
		}
	}

	/**
	 * Copies the text of each row's EditText into the item at the same index. A position with no
	 * child view keeps its stored name.
	 */
	private void setListValue() {
		int listviewSzie = mValueListview.getCount();
		for (int i = 0; i < listviewSzie; i++) {
			View view = mValueListview.getChildAt(i);
			if (view != null) {
				EditText name = (EditText) view
						.findViewById(R.id.evaluate_project_minus_edit);
				mTableEditValueItem.get(i).setRowName(
						name.getText().toString());
			}
		}
	}

	@Override
	public void setvalue(int firstData, int secondData) {
		LogHelper.i(TableEditFragment, "firstData:" + firstData
				+ " secondData:" + secondData);
		// Picks are applied only when mValueType is not all digits. Each case reads the list that
		// the matching onClick branch showed.
		if (TextUtils.isDigitsOnly(mValueType) == false) {
			EditType type = EditType.EvaluateValue;
			switch (EditType.StringToEnum(mValueType)) {
			case Time:
				mTopicYear = mTopicYearList.get(firstData);
				mTopicMonth = mTopicMonthList.get(secondData);
				mTopicTimeText.setText(mTopicYear + "年" + mTopicMonth + "月");
				break;
			case Kind:
				// Index-aligned with the kind labels, so index 6 gives TableAssess. setTopicKind
				// then switches the visible rows.
				mTopictypeCode = mTopictypeCodeList.get(firstData);
				setTopicKind(mTopictypeCode);
				break;
			case GiveTo:
				// Index 1 gives user type 1 and the second give-to label.
				mUsertype = mUsertypeList.get(firstData);
				mGiveToText.setText(mTopicGiveToList.get(firstData));
				break;
			case EvaluateValue:
				mTotalScore = Integer.parseInt(mTopicEvaluateValueList
						.get(firstData));
				mEvaluateValueText.setText(mTotalScore + "分");
				break;

			case Grade:
				String gradeTextString = mTopicGradeList.get(firstData);
				LogHelper.i(TableEditFragment, "gradeTextString:"
						+ gradeTextString);
				// mTopicGradeList was built from mTopicGrades in the same order, so the same index
				// gives the grade value.
				mGrade = mTopicGrades.get(firstData).getValue();
				mFitGradeText.setText(mTopicGradeList.get(firstData));
				break;
			case NumLimit:
				mMaxLength = Integer.parseInt(mNumLimitList.get(firstData));
				mEvaluateNumLimitText.setText(mNumLimitList.get(firstData));
				break;
			case TextLimit:
				// Uses the same list as NumLimit, e.g. index 2 sets mTextLimit to 250.
				mTextLimit = Integer.parseInt(mNumLimitList.get(firstData));
				mTextLimitText.setText(mTextLimit + "");
				break;
			case PictureLimit:
				mPictureLimitZ = mPicutreLimit.get(firstData);
				mPictureLimitText.setText(mPictureNameLimit.get(firstData));
				break;
			}

		}
	}

	/**
	 * Sets the kind label and the visible option rows. MultImage shows the picture limit and Text
	 * shows the text limit. TableScore shows rows and total score, TableAssess shows rows and
	 * number limit, and TableMultiple shows all three. Image, Video and Aideo hide every option
	 * row.
	 */
	private void setTopicKind(String topictypeCode) {
		switch (TopicInfo.TopicInfoType.StringToEnum(topictypeCode)) {
		case Aideo:
			mTopicKindText.setText("语音");
			mPictureLimitLayout.setVisibility(View.GONE);
			mEvaluateLayout.setVisibility(View.GONE);
			mEvaluateValueLayout.setVisibility(View.GONE);
			mEvaluateNumLimitLayout.setVisibility(View.GONE);
			mTextLimitLayout.setVisibility(View.GONE);
			break;
		case Image:
			mTopicKindText.setText("图文");
			mPictureLimitLayout.setVisibility(View.GONE);
			mEvaluateLayout.setVisibility(View.GONE);
			mEvaluateValueLayout.setVisibility(View.GONE);
			mEvaluateNumLimitLayout.setVisibility(View.GONE);
			mTextLimitLayout.setVisibility(View.GONE);
			break;
		case MultImage:
			mTopicKindText.setText("图册");
			mPictureLimitLayout.setVisibility(View.VISIBLE);
			mEvaluateLayout.setVisibility(View.GONE);
			mEvaluateValueLayout.setVisibility(View.GONE);
			mEvaluateNumLimitLayout.setVisibility(View.GONE);
			mTextLimitLayout.setVisibility(View.GONE);
			break;
		case TableAssess:
			mTopicKindText.setText("评价表");
			mPictureLimitLayout.setVisibility(View.GONE);
			mEvaluateLayout.setVisibility(View.VISIBLE);
			mEvaluateValueLayout.setVisibility(View.GONE);
			mEvaluateNumLimitLayout.setVisibility(View.VISIBLE);
			mTextLimitLayout.setVisibility(View.GONE);
			break;
		case TableMultiple:
			mTopicKindText.setText("综合表");
			mPictureLimitLayout.setVisibility(View.GONE);
			mEvaluateLayout.setVisibility(View.VISIBLE);
			mEvaluateValueLayout.setVisibility(View.VISIBLE);
			mEvaluateNumLimitLayout.setVisibility(View.VISIBLE);
			mTextLimitLayout.setVisibility(View.GONE);
			break;
		case TableScore:
			mTopicKindText.setText("评分表");
			mPictureLimitLayout.setVisibility(View.GONE);
			mEvaluateLayout.setVisibility(View.VISIBLE);
			mEvaluateValueLayout.setVisibility(View.VISIBLE);
			mEvaluateNumLimitLayout.setVisibility(View.GONE);
			mTextLimitLayout.setVisibility(View.GONE);
			break;
		case Text:
			mTopicKindText.setText("纯文本");
			mPictureLimitLayout.setVisibility(View.GONE);
			mEvaluateLayout.setVisibility(View.GONE);
			mEvaluateValueLayout.setVisibility(View.GONE);
			mEvaluateNumLimitLayout.setVisibility(View.GONE);
			mTextLimitLayout.setVisibility(View.VISIBLE);
			break;
		case Video:
			mTopicKindText.setText("视频");
			mPictureLimitLayout.setVisibility(View.GONE);
			mEvaluateLayout.setVisibility(View.GONE);
			mEvaluateValueLayout.setVisibility(View.GONE);
			mEvaluateNumLimitLayout.setVisibility(View.GONE);
			mTextLimitLayout.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Does nothing here; picker results are handled only in setvalue.
	 */
	@Override
	public void setSlideFirstValue(int firstData, int secondData) {
	}

	@Override
	public void onDestroy() {
		// Empties and drops each picker list before the superclass teardown.
		if (mTopicYearList != null) {
			mTopicYearList.clear();
			mTopicYearList = null;
		}
		if (mTopicMonthList != null) {
			mTopicMonthList.clear();
			mTopicMonthList = null;
		}
		if (mTopicKindList != null) {
			mTopicKindList.clear();
			mTopicKindList = null;
		}
		if (mTopictypeCodeList != null) {
			mTopictypeCodeList.clear();
			mTopictypeCodeList = null;
		}
		if (mTopicGiveToList != null) {
			mTopicGiveToList.clear();
			mTopicGiveToList = null;
		}
		if (mPictureNameLimit != null) {
			mPictureNameLimit.clear();
			mPictureNameLimit = null;
		}
		if (mPicutreLimit != null) {
			mPicutreLimit.clear();
			mPicutreLimit = null;
		}
		if (mTopicGradeList != null) {
			mTopicGradeList.clear();
			mTopicGradeList = null;
		}
		if (mTopicEvaluateValueList != null) {
			mTopicEvaluateValueList.clear();
			mTopicEvaluateValueList = null;
		}
		if (mNumLimitList != null) {
			mNumLimitList.clear();
			mNumLimitList = null;
		}
		super.onDestroy();
	}

	@Override
	public void setListContent() {
		setListValue();
	}

}
