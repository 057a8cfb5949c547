/*
 * Backs a list of follow-up answers, shown in reverse of the given order, with a fixed teacher
 * avatar and name, the item text and a relative creation time. When the activity's PersonId extra
 * equals the logged-in user's id, the row shows a follow-up question link. Tapping the link opens
 * an input area with the soft keyboard, a length/500 counter and a post button that works only for
 * non-blank text. Posting sends the text and the activity's questionid extra to the server. On
 * success, a new question-after item goes to the adapter held statically by WendaMainFragment and
 * the input area is hidden.
 */
package net.dalravo.mobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ServerContents;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.bean.QuestionDetail.DataBean.QuestionAftersBean;
import net.dalravo.mobile.ui.bean.QuestionDetail.DataBean.QuestionAftersBean.AnswerAftersBean;
import net.dalravo.mobile.ui.parenting.WendaMainFragment;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.view.CircleImageBorderView;

public class AnswerAfterAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The empty list from this initializer is replaced in the constructor by the caller's own
	 * list, so both share one list.
	 */
	private ArrayList<AnswerAftersBean> mList = new ArrayList<AnswerAftersBean>();
	private MyApplication application;
	private WendaAfterAdapter wdaAdapter;

	public AnswerAfterAdapter(Context context,
			List<AnswerAftersBean> answerAfterList) {
		this.context = context;
		// The cast requires the caller to pass an ArrayList; any other List implementation throws
		// ClassCastException here.
		this.mList = (ArrayList<AnswerAftersBean>) answerAfterList;
		// Reverses the caller's list in place, so the caller sees the new order too; items a, b, c
		// are shown as c, b, a.
		Collections.reverse(mList);
		// The context must be an Activity whose application is a MyApplication, or this cast
		// throws.
		application = (MyApplication) ((Activity)context).getApplication();

	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Views are inflated and looked up only when no recycled row is given; otherwise the
		// holder stored as the row's tag is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.answerafter_item, null);
			holder.avatar = (CircleImageBorderView) convertView
					.findViewById(R.id.answer_person_avatar);
			holder.userName = (TextView) convertView
					.findViewById(R.id.answer_person_userName);
			holder.createTime = (TextView) convertView
					.findViewById(R.id.answer_createtime);
			holder.text = (TextView) convertView.findViewById(R.id.answer_text);
			holder.liked = (ImageView) convertView
					.findViewById(R.id.wenda_liked);
			holder.likeCount = (TextView) convertView
					.findViewById(R.id.wenda_likecount);
			holder.commentMore = (TextView) convertView
					.findViewById(R.id.comment_more);
			holder.commentMoreLayout = (LinearLayout) convertView
					.findViewById(R.id.comment_more_layout);
			holder.commentContent = (EditText) convertView
					.findViewById(R.id.comment_content);
			holder.wordsLimit = (TextView) convertView
					.findViewById(R.id.words_limit);
			holder.questionafterPost = (TextView) convertView
					.findViewById(R.id.questionafter_post);
			holder.answerafterquestionafter = (LinearLayout) convertView
					.findViewById(R.id.answerafterquestionafter);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every row gets the same avatar and name; only the text and time come from the item.
		holder.avatar.setImageResource(R.drawable.appleteacherava);
		holder.userName.setText("apple老师");
		holder.text.setText(mList.get(position).getText());

		// The activity must carry a PersonId extra, since equals is called on it; the numeric user
		// id is turned into a string with +"" so the two can be compared.
		if (((Activity)context).getIntent().getStringExtra("PersonId").equals(application.getUser_2().getLoginInfo().getUserid()+"")) {
			
			holder.commentMore.setVisibility(View.VISIBLE);
		} else {
			
			// For any other user the whole follow-up area of the row is hidden.
			holder.answerafterquestionafter.setVisibility(View.GONE);
		}

		// A final copy lets the anonymous listeners below reach this row's views.
		final ViewHolder viewHolder = holder;		
		//追问

		holder.commentMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Shows the input area, focuses the edit box and asks the input method to open the
				// keyboard for it.
				viewHolder.commentMoreLayout.setVisibility(View.VISIBLE);
				viewHolder.commentContent.requestFocus();
				InputMethodManager imm = (InputMethodManager) viewHolder.commentContent
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(viewHolder.commentContent, 0);

				viewHolder.commentContent
						.addTextChangedListener(new TextWatcher() {
							@Override
							public void onTextChanged(CharSequence s,
									int start, int before, int count) {
								// The counter only reports the length, for example 12 typed
								// characters show 12/500.
								viewHolder.wordsLimit.setText(s.length()
										+ "/500");
								// Trimming means text of spaces only keeps the post button grey
								// and disabled.
								if (s.toString().trim().length() > 0) {
									viewHolder.questionafterPost
											.setTextColor(context
													.getResources().getColor(
															R.color.boy_color));
									// The post listener is set again on each change with text, and
									// it reads the edit box when clicked, so it always posts the
									// current content.
									viewHolder.questionafterPost
											.setEnabled(true);

									//事件：调用接口提交追问

									viewHolder.questionafterPost
											.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {

													// The input area is hidden before the request is
													// sent, whatever its outcome.
													viewHolder.commentMoreLayout
															.setVisibility(View.GONE);
													String questionAfterContent = viewHolder.commentContent
															.getText()
															.toString(); // 取到提交的内容
													
													//获得“追问”的内容后，提交到后台

													postQuestionAfters(
															questionAfterContent, viewHolder);
												}
											});
								} else {
									viewHolder.questionafterPost
											.setTextColor(context
													.getResources().getColor(
															R.color.et_gray));
									viewHolder.questionafterPost
											.setEnabled(false);
								}
							}

							@Override
							public void beforeTextChanged(CharSequence s,
									int start, int count, int after) {

							}

							@Override
							public void afterTextChanged(Editable s) {

							}
						});

			}
		});

		// createTime may be null, and then the time text is left untouched.
		String originTime = mList.get(position).getCreateTime();
		if (originTime != null) {
			// Keeps the first 19 characters and swaps the T separator for a space, so a value
			// shaped like yyyy-MM-ddTHH:mm:ss.SSS becomes yyyy-MM-dd HH:mm:ss. Shorter strings
			// make substring throw.
			originTime = originTime.substring(0, 19).replace("T", " ");

			try {
				// The cleaned string is parsed with Util.mDateFormat5 to milliseconds, then shown
				// as a relative time by Util.getTimeAgoYuer.
				long time = Util.mDateFormat5.parse(originTime).getTime();
				holder.createTime.setText(Util.getTimeAgoYuer(time,
						AnswerAfterAdapter.this.context));
			} catch (ParseException e) {
				// On a parse error the time text keeps whatever the row showed before.
				e.printStackTrace();
			}
		}

		return convertView;
	}
	/**
	 * Posts one follow-up question for the current question and, on success, adds it to the main
	 * question list without reloading from the server.
	 */
	private void postQuestionAfters(String questionAfterContent, final ViewHolder holder) {

		HttpUtils_2 httpUtils = new HttpUtils_2();
		RequestParams params = new RequestParams();
		params.addBodyParameter("QuestionId", ((Activity)context).getIntent().getStringExtra("questionid"));
		params.addBodyParameter("PersonId", application.getUser_2().getLoginInfo().getUserid()+"");
		// UserType is always sent as 1 for this request.
		params.addBodyParameter("UserType", "1");
		params.addBodyParameter("Text", questionAfterContent);
		
		
		httpUtils.send(HttpMethod.POST, ServerContents.URL_QUESTIONAFTER_NEW, params,
				new RequestCallBack<String>() {
					
					@Override
					public void onFailure(HttpException error, String msg) {
						// The failure message from the HTTP library is shown only while the
						// adapter still holds a context.
						if (AnswerAfterAdapter.this.context != null) {
							ToastFactory.showToast(context, msg);
						}
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The new item is built on the device from the user's logo and name, the
						// text still in the edit box and the current time formatted with
						// mDateFormat5; the response body is not read.
						QuestionAftersBean answerafter = new QuestionAftersBean();
						answerafter.setAvatar(application.getUser_2().getLoginInfo().getLogo());
						answerafter.setUserName(application.getUser_2().getLoginInfo().getUserName());
						answerafter.setText(holder.commentContent.getText().toString());
						answerafter.setCreateTime(Util.mDateFormat5.format(new Date()));
						final List<AnswerAftersBean> answerAfters = new ArrayList<AnswerAftersBean>();
						// An empty answer list is attached so the new item starts with no answers.
						answerafter.setAnswerAfters(answerAfters);
						
						// WendaMainFragment.wdaAdapter is a static field and must be non-null when
						// the post succeeds.
						WendaMainFragment.wdaAdapter.addQuestionAfter(answerafter);
						
						
						holder.commentMoreLayout.setVisibility(View.GONE);
						
						ToastFactory.showToast(AnswerAfterAdapter.this.context, "追问成功~");
					}
				});
	}
	
	/**
	 * Holds one row's views so a recycled row needs no fresh findViewById calls.
	 */
	class ViewHolder {
		
		CircleImageBorderView avatar;//头像
		TextView userName;//姓名
		TextView createTime;//创建时间
		TextView text;//内容
		
		
		ImageView liked;
		TextView likeCount;
		
		
		LinearLayout commentMoreLayout;
		TextView commentMore;
		EditText commentContent;
		TextView wordsLimit;
		TextView questionafterPost;
		LinearLayout answerafterquestionafter;
	}
}
