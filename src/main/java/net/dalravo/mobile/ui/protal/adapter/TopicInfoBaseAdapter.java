/*
 * Renders topic records as list rows, picks a content view for each topic type, and lets the user
 * edit, delete or play a voice clip from each row. getView reuses one row layout through
 * BaseHoldView and sets visibility by topic type and by the adapter-wide isEdit flag. It then
 * wires the edit button to a type-specific editor activity and the delete button to a confirmation
 * dialog. Deletion goes through WebServer with a DelecteTopicContentHandler; on success that
 * handler removes the topic from infos and refreshes the list. Audio goes through the
 * AudioPlayerManager singleton, and mUrl remembers the clip last started so a second tap on it
 * stops it.
 */
package net.dalravo.mobile.ui.protal.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.model.TopicDeleteResultInfo;
import net.dalravo.mobile.model.TopicInfo;
import net.dalravo.mobile.model.TopicInfoContent;
import net.dalravo.mobile.model.TopicListInfo;
import net.dalravo.mobile.service.NetworkResult;
import net.dalravo.mobile.service.WebServer;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.protal.TopicImageAndWordActivity_;
import net.dalravo.mobile.ui.protal.TopicTableActivity_;
import net.dalravo.mobile.ui.protal.TopicVideoActivity_;
import net.dalravo.mobile.ui.protal.view.TopicInfoAltasLayout;
import net.dalravo.mobile.ui.protal.view.TopicInfoBaseLayout;
import net.dalravo.mobile.ui.protal.view.TopicInfoPicLayout;
import net.dalravo.mobile.ui.protal.view.TopicInfoTableLayout;
import net.dalravo.mobile.ui.protal.view.TopicInfoVideoLayout;
import net.dalravo.mobile.utils.AudioPlayerManager;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.widget.DialogStyleTwo;

/**
 * Count, lookup and removal all work on the inherited infos list.
 */
public class TopicInfoBaseAdapter extends PullToRefreshListViewAdapter<TopicInfo> {
	protected Context context;

	private final String TAG = "TopicInfoBaseAdapter";
	private TopicListInfo info;
	/**
	 * Starts true and is set by setEnableEdit, but getView also rewrites it for student accounts,
	 * so the value left by one row carries over to later rows until it is changed again.
	 */
	boolean isEdit = true;
	/**
	 * Holds the URL of the clip last passed to the player and is shared by all rows, so a tap can
	 * tell whether the clip it stops is its own.
	 */
	public String mUrl = null;
	/**
	 * Read once in the constructor; only Role.STUDENT changes how getView treats isEdit.
	 */
	Role role;

	/**
	 * The application context must be a MyApplication, and the edit button casts context to
	 * Activity, so an Activity is expected here.
	 */
	public TopicInfoBaseAdapter(Context context) {
		this.context = context;
		MyApplication application = (MyApplication) context
				.getApplicationContext();
		role = application.getAccountRole();
	}

	public void setTopicListInfo(TopicListInfo info) {
		this.info = info;
	}

	public void setEnableEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they shift when a row is removed after a deletion.
		return position;
	}

	/**
	 * Releases the shared player singleton, which also stops any row's clip that is playing.
	 */
	public void onStop() {
		AudioPlayerManager playerManager = AudioPlayerManager.getInstance();
		playerManager.releasePlayer();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final BaseHoldView holdView;
		// A new row is inflated and its views looked up only once; later binds take the holder
		// back from the view's tag.
		if (convertView == null) {
			holdView = new BaseHoldView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_topic_info_base, null);
			initBaseHoldView(holdView, convertView);
			convertView.setTag(holdView);
		} else {
			holdView = (BaseHoldView) convertView.getTag();
		}
		// 编辑主题
		holdView.modifyTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is reattached on every bind, so position always refers to the row
				// this recycled view currently shows.
				TopicInfo topicInfo = infos.get(position);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("key_select_student_type", "Finish");
				bundle.putSerializable("key_data_Serializable",
						(TopicInfo) topicInfo);
				// The null check guards only the logging and the upload limit, which is taken from
				// LIMITZ.
				if (topicInfo != null) {
					LogHelper.i(TAG, "limitx:" + topicInfo.getLIMITX()
							+ " limity:" + topicInfo.getLIMITY() + " limitz:"
							+ topicInfo.getLIMITZ());
					bundle.putInt("key_upload_limit", topicInfo.getLIMITZ());

				}

				intent.putExtras(bundle);
				TopicInfo.TopicInfoType type = TopicInfo.TopicInfoType.StringToEnum(topicInfo
						.getTopicType());
				// Every editor is started for a result with the same request code, and any type
				// not listed opens nothing.
				switch (type) {
				case Image:
				case MultImage:
				case Text:
				case Aideo:
					intent.setClass(context, TopicImageAndWordActivity_.class);
					((Activity) context).startActivityForResult(intent, 0x5002);
					break;
				case Video:
					intent.setClass(context, TopicVideoActivity_.class);
					((Activity) context).startActivityForResult(intent, 0x5002);
					break;
				case TableAssess:
				case TableMultiple:
				case TableScore:
					intent.setClass(context, TopicTableActivity_.class);
					((Activity) context).startActivityForResult(intent, 0x5002);
					break;

				default:
					break;
				}
			}
		});
		// The recycled container may still hold the previous topic's content view, so it is
		// cleared before a new one is added.
		holdView.typeLayout.removeAllViews();
		TopicInfo info = infos.get(position);
		int usertype = info.getUserType();
		
		// For students, userType 2 turns editing off and 1 turns it on, while any other value
		// keeps the current isEdit. For other roles isEdit is not touched here.
		if(Role.STUDENT.equals(role)){
			if (usertype == 2){ // 无法编辑
				isEdit = false;
			} else if (usertype == 1) {
				isEdit = true;
			}
		}
		TopicInfoBaseLayout layout = null;
		String desc = info.getDatadesc();
		// A non-empty description shows both the text and its include block; the type switch below
		// may override either.
		if (desc != null && !desc.equals("")) {
			holdView.topic_info_include.setVisibility(View.VISIBLE);
			holdView.descripeTextView.setVisibility(View.VISIBLE);
			holdView.descripeTextView.setText(desc.toString().trim());
		} else {
			holdView.descripeTextView.setVisibility(View.GONE);
			holdView.topic_info_include.setVisibility(View.GONE);
		}
		switch (TopicInfo.TopicInfoType.StringToEnum(info.getTopicType())) {
		case Image:
			holdView.theme_and_date.setVisibility(View.VISIBLE);
			layout = new TopicInfoPicLayout(context);
			break;
		case MultImage:
			holdView.theme_and_date.setVisibility(View.VISIBLE);
			layout = new TopicInfoAltasLayout(context);
			break;
		// Text topics always show the description block and put the first content item's TEXT in
		// it when the list is non-empty. The audio row hidden here is shown again by
		// initBaseHoldViewData if the topic has a clip URL.
		case Text:
			holdView.theme_and_date.setVisibility(View.VISIBLE);
			holdView.topic_info_include.setVisibility(View.VISIBLE);
			holdView.descripeTextView.setVisibility(View.VISIBLE);
			holdView.audioLayout.setVisibility(View.GONE);
			List<TopicInfoContent> contents = info.getContentList();
			if (contents != null && contents.size() > 0) {
				holdView.descripeTextView.setText(contents.get(0).getTEXT());
			}
			break;
		// Voice-only topics get no content view and hide the title/date and description blocks.
		// The "Aideo" string checks further down also hide the bottom view and the edit and delete
		// buttons.
		case Aideo:
			holdView.theme_and_date.setVisibility(View.GONE);
			holdView.topic_info_include.setVisibility(View.GONE);
			break;
		case Video:
			layout = new TopicInfoVideoLayout(context);
			break;
		case TableAssess:
		case TableMultiple:
		case TableScore:
			holdView.theme_and_date.setVisibility(View.VISIBLE);
			holdView.topic_info_include.setVisibility(View.GONE);
			layout = new TopicInfoTableLayout(context);
			break;

		default:
			break;
		}

		// typeLayout is shown only when the switch created a content view; a Text topic creates
		// none, for example, so the container is hidden.
		if (layout != null && !info.getTopicType().equals("Aideo")) {
			layout.setTopicInfo(info);
			holdView.typeLayout.addView(layout);
			holdView.typeLayout.setVisibility(View.VISIBLE);
		} else {
			holdView.typeLayout.setVisibility(View.GONE);
		}
		if (!info.getTopicType().equals("Aideo")) {
			holdView.view_bottom.setVisibility(View.VISIBLE);
		} else {
			holdView.view_bottom.setVisibility(View.GONE);
		}
		initBaseHoldViewData(holdView, info);
		deleteTopic(holdView.deleteTextView, info);
		return convertView;
	}

	/**
	 * Binds the parts shared by every type; the edit and delete controls appear only when isEdit
	 * is true and the topic is not voice-only.
	 */
	protected void initBaseHoldViewData(final BaseHoldView view, final TopicInfo info) {
		if (isEdit && !info.getTopicType().equals("Aideo")) {
			view.modifyTextView.setVisibility(View.VISIBLE);
			view.deleteTextView.setVisibility(View.VISIBLE);
			view.delAndModifyLayout.setVisibility(View.VISIBLE);
		} else {
			view.modifyTextView.setVisibility(View.GONE);
			view.deleteTextView.setVisibility(View.GONE);
			view.delAndModifyLayout.setVisibility(View.GONE);
		}
		view.dateTextView.setText(info.getLastUpdatedDate());
		view.themeTextView.setText(info.getTitle());
		info.getLogo();
		final String aideoUrl = info.getAideoUrl();
		int AideoTimelength = info.getAideoTimelength();
		// For a 5-second clip, audioTime reads "5秒" and audioLenth gets five spaces, so the bar
		// widens with the clip length; a length of 0 or less gives an empty string.
		if (aideoUrl != null && !aideoUrl.equals("")) {
			view.audioTime.setText(AideoTimelength + "秒");
			String lenString = "";
			for (int i = 0; i < AideoTimelength; i++) {
				lenString += " ";
			}
			view.audioLenth.setText(lenString);
			view.audioLayout.setVisibility(View.VISIBLE);
			view.audioLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AudioPlayerManager playerManager = AudioPlayerManager
							.getInstance();
					// Any clip that is playing is stopped first; if it was this row's own URL the
					// tap ends there, so tapping a playing clip turns it off.
					if (playerManager.isPlaying()) {
						playerManager.stopPlayer();
						// tapping the clip that is playing only stops it
						if (aideoUrl.equals(mUrl)) {
							return;
						}
					}
					// The player is pointed at this row's icon and prepare label before it starts.
					// mUrl is updated so the next tap can recognise this clip.
					playerManager.changeCurrentView(view.audioImageView,
							view.audioPreper);
					mUrl = aideoUrl;
					playerManager.startPlayer(aideoUrl);

				}
			});
		} else {
			view.audioLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Looks up each holder view once per inflated row; if an id is missing from
	 * view_topic_info_base, the later setters throw a NullPointerException.
	 */
	protected void initBaseHoldView(BaseHoldView view, View convertView) {
		view.modifyTextView = (RelativeLayout) convertView
				.findViewById(R.id.topic_modify_layout);
		view.deleteTextView = (RelativeLayout) convertView
				.findViewById(R.id.topic_delete_layout);
		view.themeTextView = (TextView) convertView
				.findViewById(R.id.topic_theme);
		view.dateTextView = (TextView) convertView
				.findViewById(R.id.topic_date);
		view.descripeTextView = (TextView) convertView
				.findViewById(R.id.topic_descripe);
		view.audioLayout = (LinearLayout) convertView
				.findViewById(R.id.topic_audio_layout);
		view.audioImageView = (ImageView) convertView
				.findViewById(R.id.topic_audio_image);
		view.audioLenth = (TextView) convertView
				.findViewById(R.id.topic_audio_lenth);
		view.audioTime = (TextView) convertView
				.findViewById(R.id.topic_audio_time);
		view.typeLayout = (LinearLayout) convertView
				.findViewById(R.id.topic_type_layout);
		view.audioPreper = (TextView) convertView
				.findViewById(R.id.textView6);
		view.delAndModifyLayout = (LinearLayout) convertView.findViewById(R.id.ll_del_and_update);
		view.topic_info_include = (LinearLayout) convertView.findViewById(R.id.topic_info_include);
		view.theme_and_date = (LinearLayout) convertView.findViewById(R.id.theme_and_date);
		view.all_layout = (LinearLayout) convertView.findViewById(R.id.all_layout);
		view.view_bottom = (View) convertView.findViewById(R.id.view_bottom);
		
	}
	/**
	 * Caches the row's child views so a bind does not search the view hierarchy again.
	 */
	class BaseHoldView {
		public RelativeLayout modifyTextView;
		public RelativeLayout deleteTextView;
		public TextView themeTextView;
		public TextView dateTextView;
		public TextView descripeTextView;
		public LinearLayout audioLayout;
		public ImageView audioImageView;
		public TextView audioLenth;
		public TextView audioTime;
		public TextView studentNameTextView;
		public TextView audioPreper;
		public LinearLayout typeLayout;
		public LinearLayout delAndModifyLayout;
		public LinearLayout topic_info_include;
		public LinearLayout theme_and_date;
		public LinearLayout all_layout;
		public View view_bottom;
	}

	/**
	 * Attaches the delete action to the row's delete button and captures the topic bound in this
	 * call.
	 */
	private void deleteTopic(View view, final TopicInfo info) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteTipic(info);
			}
		});
	}

	/**
	 * Asks for confirmation first: only the positive button contacts the server, and cancel just
	 * closes the dialog.
	 */
	private void deleteTipic(final TopicInfo info) {
		DialogStyleTwo.Builder builder = new DialogStyleTwo.Builder(context);
		builder.setMessage("确定要删除主题吗？");
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				MyApplication application = (MyApplication) context
						.getApplicationContext();
				String Token = application.getToken();
				String TopicID = info.getTopicID();
				String TopicType = info.getTopicType();
				int StudentID = info.getPersonID();
				DelecteTopicContentHandler handler = new DelecteTopicContentHandler(
						context, "正在删除主题", "请稍后……");
				handler.setTopicInfo(info);
				handler.show();
				// The request is asynchronous. The handler's progress dialog is shown before the
				// call and the result arrives as a Message; the person id is sent as a string.
				WebServer.DelecteTopicContent(Token, TopicID, "" + StudentID,
						TopicType, handler);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@SuppressLint("HandlerLeak")
	public class DelecteTopicContentHandler extends NetworkResult {
		private TopicInfo info;

		public DelecteTopicContentHandler(Context context, String tile,
				String text) {
			super(context, tile, text);
		}

		public void setTopicInfo(TopicInfo info) {
			this.info = info;
		}

		/**
		 * Only what values 2 and 4 get their own handling; every message, including these two, is
		 * then passed to NetworkResult.handleMessage.
		 */
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				Toast.makeText(context, "主题删除失败！", Toast.LENGTH_SHORT).show();
				break;
			// The response JSON stored under NetworkResult.data is parsed into
			// TopicDeleteResultInfo. A parse error is only printed, and a parsed result whose data
			// flag is false shows no message.
			case 4:
				Bundle data = msg.getData();
				String result = data.getString(NetworkResult.data);
				Jacksons jacksons = new Jacksons();
				try {
					TopicDeleteResultInfo data1 = jacksons
							.getObjectFromString(result,
									TopicDeleteResultInfo.class);
					if (data1 != null) {
						if (data1.isData()) {
							Toast.makeText(context, "主题删除成功！",
									Toast.LENGTH_SHORT).show();
							// Removes the topic captured when the dialog was built, then
							// refreshes, so the row disappears and later rows move up one
							// position.
							infos.remove(info);
							notifyDataSetChanged();
						}
					} else {
						Toast.makeText(context, "主题删除失败！", Toast.LENGTH_SHORT)
								.show();
					}

				} catch (Jacksons.JsonException e) {
					e.printStackTrace();
				}
				break;
			}

			super.handleMessage(msg);
		}
	}
}
