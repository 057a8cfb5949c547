/*
 * School-side version of the month topic list, where a row tap depends on topicType. With
 * topicType 1, each row shows whether the topic is published, and a tap opens an action sheet: a
 * published topic can only be withdrawn, while an unpublished one can be published, deleted or
 * edited. Withdraw, publish and delete each ask for confirmation through EditTopic, then call the
 * web service with the application's token and an EditTopicHandler, which shows progress and
 * reloads the manager screen when it receives message code 4. Any other topicType makes a tap open
 * the topic screen with the class id and user type. Listeners read the grade, class and user-type
 * fields only when they run, so the setters must be called before rows are tapped.
 */
package net.dalravo.mobile.ui.protal.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.model.TopicListInfo;
import net.dalravo.mobile.model.TopicMonthInfo;
import net.dalravo.mobile.service.NetworkResult;
import net.dalravo.mobile.service.WebServer;
import net.dalravo.mobile.ui.protal.TopicActivity_;
import net.dalravo.mobile.ui.school.TopicEditActivity_;
import net.dalravo.mobile.ui.school.TopicManagerForSchoolActivity;
import net.dalravo.mobile.utils.ConstanceTopic;
import net.dalravo.mobile.widget.ActionSheetDialog;
import net.dalravo.mobile.widget.DialogStyleTwo;

public class TopicInfoListForSchoolAdapter extends TopicInfoListAdapter {
	private final String TAG = "TopicInfoBaseAdapter";
	private Context mContext = null;
	/**
	 * Defaults to 2; passed to the edit and topic screens as the user type.
	 */
	public int mUserType = 2;
	public String mClassId, mGradeId, mGradeName;
	private int topicType = 0;// 0,全部主题，1，校园主题

	public TopicInfoListForSchoolAdapter(Context context) {
		super(context);
		mContext = context;
	}

	public void setClass(String classid) {
		mClassId = classid;
	}

	public void setGrade(String gradeid) {
		mGradeId = gradeid;
	}

	public void setGradeName(String gradeName) {
		mGradeName = gradeName;
	}

	public void setUserType(int userType) {
		mUserType = userType;
	}

	public void setTopicType(int topicType) {
		this.topicType = topicType;
	}

	@Override
	public void initListViewFirst(HoldView holdView,
			TopicMonthInfo topicinfooMonth) {

	}

	@Override
	public void initListViewSecond(final TopicInfoListViewAdapter.HoldView holdView,
			final TopicListInfo topicInfo) {
		if (topicType == 1) {// 如果是全校主题
			// Read once at bind time; the sheet built on tap uses this captured value.
			final boolean isdistr = topicInfo.isIsDistribution();

			if (isdistr) {
				holdView.topicCountText.setText("已发布");
				holdView.topicCountText.setTextColor(mContext.getResources()
						.getColor(R.color.gray_color));
			} else {
				holdView.topicCountText.setText("未发布");
				holdView.topicCountText.setTextColor(mContext.getResources()
						.getColor(R.color.grid_item_color));
			}
			// 控制事件
			holdView.topicInfoLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ActionSheetDialog.stopDialog();
					// HashMap keeps no order, so the order of the sheet's options is not set by
					// the order of the put calls.
					Map<String, View.OnClickListener> map = new HashMap<String, View.OnClickListener>();
					if (isdistr) {
						map.put("撤回", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								new EditTopic(EditTopicType.withdraw,
										topicInfo);
							}
						});
					} else {
						map.put("发布", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								new EditTopic(EditTopicType.destribute,
										topicInfo);
							}
						});
						map.put("删除", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								new EditTopic(EditTopicType.delete, topicInfo);
							}
						});
						map.put("编辑", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Edit opens the edit screen directly, with no confirmation, and
								// closes the sheet after starting it.
								Intent intent = new Intent();
								intent.setClass(mContext,
										TopicEditActivity_.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable(
										"key_data_Serializable", topicInfo);
								bundle.putString("key_grade_id",
										mGradeId);
								bundle.putString("key_grade_name",
										mGradeName);
								bundle.putInt("key_user_type",
										mUserType);
								intent.putExtras(bundle);
								mContext.startActivity(intent);
								ActionSheetDialog.stopDialog();
							}
						});
					}
					// The base class's context and mContext hold the same constructor argument.
					ActionSheetDialog.startDialog(context, map, null);
				}
			});
		} else {
			holdView.topicInfoLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ActionSheetDialog.stopDialog();
					// In this mode a tap skips the options and opens the topic screen with the
					// topic, class id and user type.
					Intent intent = new Intent(context, TopicActivity_.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable(ConstanceTopic.TOPIC_LIST_INFO, topicInfo);
					bundle.putString(ConstanceTopic.TOPIC_CLASSID, mClassId);
					bundle.putInt(ConstanceTopic.TOPIC_USER_TYPE, mUserType);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
		}

	}

	/**
	 * Constructing an EditTopic shows its confirmation dialog at once; no request is sent until
	 * the positive button runs the matching method.
	 */
	public class EditTopic {
		EditTopicType type;

		public EditTopic(final EditTopicType type, final TopicListInfo topicInfo) {
			// An unknown type leaves the message empty.
			String msg = "";
			switch (type) {
			case destribute:
				msg = "确定要发布主题吗？";
				break;
			case withdraw:
				msg = "确定要撤回主题吗？";
				break;
			case delete:
				msg = "确定要删除主题吗？";
				break;
			default:
				break;
			}
			DialogStyleTwo.Builder builder = new DialogStyleTwo.Builder(context);
			builder.setMessage(msg);
			builder.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							switch (type) {
							case delete:
								Delete(topicInfo);
								break;
							case destribute:
								Distribute(topicInfo);
								break;
							case withdraw:
								Withdraw(topicInfo);
								break;
							default:
								break;
							}
							// After the request starts, both the dialog and the action sheet are
							// closed; Cancel closes only the dialog, so the sheet stays open.
							dialog.dismiss();
							ActionSheetDialog.stopDialog();
						}
					});
			builder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		}

		public void Delete(TopicListInfo topicInfo) {
			// Each request gets its own handler, shown before the call so that it covers the whole
			// network request.
			EditTopicHandler handler = new EditTopicHandler(context, "正在删除主题",
					"请稍后……");
			handler.show();
			MyApplication application = (MyApplication) context
					.getApplicationContext();
			WebServer
					.DeleteGardenTopic(application.getToken(), topicInfo.getTopicID(), handler);
		}

		public void Distribute(TopicListInfo topicInfo) {
			EditTopicHandler handler = new EditTopicHandler(context, "正在发布主题",
					"请稍后……");
			handler.show();
			MyApplication application = (MyApplication) context
					.getApplicationContext();
			// Publishing also sends mGradeId, so setGrade must have been called first; withdraw
			// and delete send only the topic id.
			WebServer.DistributeClassTopic(application.getToken(), topicInfo
					.getTopicID(), mGradeId, handler);
		}

		public void Withdraw(TopicListInfo topicInfo) {
			EditTopicHandler handler = new EditTopicHandler(context, "正在撤回主题",
					"请稍后……");
			handler.show();
			MyApplication application = (MyApplication) context
					.getApplicationContext();
			WebServer.WithdrawClassTopic(application.getToken(), topicInfo
					.getTopicID(), handler);
		}
	}

	public enum EditTopicType {
		delete, destribute, withdraw,
	}

	/**
	 * Network callback that shows progress with the two given strings through NetworkResult.
	 */
	public class EditTopicHandler extends NetworkResult {

		public EditTopicHandler(Context context, String tile, String text) {
			super(context, tile, text);
		}

		@Override
		public void handleMessage(Message msg) {
			// Reload the topic list once the server reports the change
			if (4 == msg.what) {
				// mContext must be a TopicManagerForSchoolActivity, or this cast throws when
				// message code 4 arrives.
				TopicManagerForSchoolActivity topicManager = (TopicManagerForSchoolActivity) mContext;
				topicManager.getPageViewDataForSchoolManager();
			}
			// The base handler still handles every message, including code 4, after the reload.
			super.handleMessage(msg);
		}
	}
}
