/*
 * Binds one question's answers into a list whose row 0 is a header with the answer count and whose
 * later rows each show one answer, read from mList at index position-1. The constructor copies and
 * reverses the answers from the QuestionDetail, while addlist appends further answers in the order
 * given. Each answer row gets a like button that posts to the answer service and, on success,
 * updates both the stored bean and the row's views. When the intent's PersonId equals the
 * logged-in user's id, a follow-up trigger is made visible. Typing there enables a post button,
 * and a successful post adds a new follow-up entry to the adapter held statically by
 * WendaMainFragment.
 */
package net.dalravo.mobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ServerContents;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.bean.QuestionDetail;
import net.dalravo.mobile.ui.parenting.WendaMainFragment;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.view.CircleImageBorderView;
import net.dalravo.mobile.widget.xml.MyGridView;
import net.dalravo.mobile.widget.xml.MyListView;

public class WendaMainAdapter extends BaseAdapter {
	
    /**
     * View type ids. getViewTypeCount returns 2, so ListView recycles header views and answer
     * views separately, which keeps the tag casts in getView matched to the row type.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_CONTENT = 1;
	/**
	 * Answers in display order. Row n, for n greater than 0, shows mList.get(n-1) because row 0 is
	 * the header.
	 */
	private ArrayList<QuestionDetail.DataBean.AnswersBean> mList = new ArrayList<QuestionDetail.DataBean.AnswersBean>();
	private DisplayMetrics dm = new DisplayMetrics();
	private Activity mActivity;
	private Context mContext;
	private BitmapUtils mBitmapUtils;
	private WindowManager mWindowManager;
	private MyApplication application;
	private WendaAfterAdapter wdaAdapter;

	public WendaMainAdapter(Activity context,
			QuestionDetail bean, WindowManager wm,WendaAfterAdapter wendaAfterAdapter) {
		mContext = context;
		mActivity = context;
		mList.addAll(bean.getData().getAnswers());
		// Reversal puts the last answer of the response in row 1. For example, answers A, B, C
		// show as C, B, A.
		Collections.reverse(mList);
		mBitmapUtils = new BitmapUtils(mContext);
		mWindowManager = wm;
		wm.getDefaultDisplay().getMetrics(dm);
		application = (MyApplication) context.getApplication();
		this.wdaAdapter = wendaAfterAdapter;
	}
	
	public void addlist(QuestionDetail bean){
		// Appends after the existing rows without reversing, so a later batch keeps the order of
		// its response.
		mList.addAll(bean.getData().getAnswers());
	}
	
	
	@Override
	public int getViewTypeCount() {
			return 2;
	}
	
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_CONTENT;
    }

	@Override
	public int getCount() {
		// One extra row for the header. With no answers the count is still 1 and only the header
		// shows.
		return mList.size()+1;
	}

	@Override
	public Object getItem(int position) {
		// The header row has no item and returns null. Position 1 maps to mList.get(0).
		return 0 == position ? null : mList.get(position-1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only the holder that matches the row's view type is non-null after the branches below,
		// and the bind switch uses that same one.
		ViewHolder holder = null;
		ViewHolder1 holder2 = null;
		// A new row is inflated and its child views are looked up once, then kept as the view's
		// tag for reuse.
		if (convertView == null) {
			switch (getItemViewType(position)) {
			case TYPE_HEADER:
				holder2 = new ViewHolder1();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.head_count_item, null);
				holder2.answerCount = (TextView)convertView.findViewById(R.id.answer_count);
				convertView.setTag(holder2);
				break;
			case TYPE_CONTENT:
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listview_wenda_main, null);
				holder.avatar = (CircleImageBorderView)convertView.findViewById(R.id.wenda_person_avatar);
				holder.userName = (TextView)convertView.findViewById(R.id.person_userName);
				holder.text = (TextView)convertView.findViewById(R.id.wenda_text);
				holder.createTime = (TextView)convertView.findViewById(R.id.wenda_createtime);
				holder.liked = (ImageView)convertView.findViewById(R.id.wenda_liked);
				holder.likeCount = (TextView)convertView.findViewById(R.id.wenda_likecount);
				holder.image = (ImageView)convertView.findViewById(R.id.answerimage);
				holder.gridView = (MyGridView)convertView.findViewById(R.id.answerimages);
				holder.commentMore = (TextView)convertView.findViewById(R.id.comment_more);
				holder.commentMoreLayout = (LinearLayout)convertView.findViewById(R.id.comment_more_layout);
				holder.commentContent = (EditText)convertView.findViewById(R.id.comment_content);
				holder.wordsLimit = (TextView)convertView.findViewById(R.id.words_limit);
				holder.questionafterPost = (TextView)convertView.findViewById(R.id.questionafter_post);
				holder.afterListView = (MyListView)convertView.findViewById(R.id.afterslistview);
				convertView.setTag(holder);
				break;
			}
		} else {
			switch (getItemViewType(position)) {
			case TYPE_HEADER:
				holder2 = (ViewHolder1) convertView.getTag();
				break;
			case TYPE_CONTENT:
				holder = (ViewHolder) convertView.getTag();
				break;
			}
		}
		switch (getItemViewType(position)) {
		case TYPE_HEADER:
				// The header reports the current list size. For example, 5 answers give a count of
				// 5.
				holder2.answerCount.setText("已有" + mList.size() + "条回复");
			break;
		case TYPE_CONTENT:
				// 设置数据
				holder.avatar.setImageResource(R.drawable.appleteacherava);
				holder.userName.setText("apple老师");
				holder.text.setText(mList.get(position-1).getText());
				holder.likeCount.setText(mList.get(position-1).getLikeCount()+ "");
				// The PersonId intent extra is compared with the logged-in user's id converted to
				// a string. When they are equal, the follow-up trigger is made visible.
				String personequalId = ((Activity) mContext)
						.getIntent().getStringExtra("PersonId");
				String personId = application
						.getUser_2().getLoginInfo().getUserid()
						+ "";
				if (personequalId.equals(personId)) {
					holder.commentMore.setVisibility(View.VISIBLE);
				}
				// A new listener is created on every bind, so it always refers to the holder of
				// the row currently shown.
				holder.commentMore.setOnClickListener(new MyOnClickListerner(
						holder));
				String originTime = mList.get(position-1).getCreateTime();
				if (originTime != null) {
					// Keeps the first 19 characters and replaces "T" with a space so
					// Util.mDateFormat5 can parse the value. The parsed time becomes relative
					// text. On a ParseException, the time view keeps whatever text it had.
					String parsedOriginTime = originTime.substring(0, 19)
							.replace("T", " ");
					try {
						long time = Util.mDateFormat5.parse(parsedOriginTime)
								.getTime();
						holder.createTime.setText(Util
								.getTimeAgoYuer(time, mContext));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				final ArrayList<String> images = (ArrayList<String>) mList.get(position-1).getImages();
				// The grid is shown only when the image list is non-empty and its first entry is
				// not the empty string. Otherwise the grid is hidden. The single image view is
				// hidden in all three branches.
				if(images.size()>0){
					if (!images.get(0).equals("")) {
						holder.image.setVisibility(View.GONE);
						holder.gridView.setVisibility(View.VISIBLE);
						// A fresh ImageGridAdapter is built on each bind for this answer's images.
						ImageGridAdapter adapter = new ImageGridAdapter(
								mContext, images, mWindowManager);
						holder.gridView.setAdapter(adapter);
					} else {
						holder.image.setVisibility(View.GONE);
						holder.gridView.setVisibility(View.GONE);
					}					
				}else{
					holder.image.setVisibility(View.GONE);
					holder.gridView.setVisibility(View.GONE);
				}

				// A liked answer shows the clicked icon with the button disabled. Any other answer
				// gets an enabled button whose listener stores the list index position-1, not the
				// row position.
				if (mList.get(position-1).isLiked()) {
					holder.liked
							.setImageResource(R.drawable.friend_circle_dynamic_click);
					holder.liked.setEnabled(false);
				} else {
					holder.liked
							.setImageResource(R.drawable.friend_circle_dynamic_unclick);
					holder.liked.setEnabled(true);
					holder.liked.setOnClickListener(new ToggleLikeListener(
							position-1, holder));
				}
		


			break;
		}
		return convertView;
	}

	class ViewHolder {
		CircleImageBorderView avatar;
		TextView userName;
		TextView text;
		TextView createTime;
		ImageView liked;
		TextView likeCount;
		ImageView image;
		MyGridView gridView;
		TextView commentMore;
		LinearLayout commentMoreLayout;
		EditText commentContent;
		TextView wordsLimit;
		TextView questionafterPost;
		MyListView afterListView;
	}
	
	class ViewHolder1 {
		TextView answerCount;
	}

	/**
	 * Holds the mList index of the answer and the holder of the row it was bound to, so the
	 * success callback can update both the bean and the views.
	 */
	class ToggleLikeListener implements View.OnClickListener {
		int position;
		ViewHolder mHolder;

		public ToggleLikeListener(int position, ViewHolder holder) {
			this.position = position;
			mHolder = holder;
		}

		@Override
		public void onClick(View view) {
			// Posts the answer id, the logged-in user id and UserType "1" to URL_ANSWER plus
			// "/invoke/togglelike". Nothing local changes until the server reports success.
			HttpUtils_2 httpUtils = new HttpUtils_2();
			RequestParams params = new RequestParams();
			params.addBodyParameter("id", mList.get(position).getId() + "");
			params.addBodyParameter(
					"PersonId",
					application
							.getUser_2().getLoginInfo().getUserid()
							+ "");
			params.addBodyParameter("UserType", "1");
			httpUtils.send(HttpRequest.HttpMethod.POST, ServerContents.URL_ANSWER
					+ "/invoke/togglelike", params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							// The failure message from the HTTP library is shown as a toast, but
							// only while the activity reference is present.
							if (mActivity != null) {
								ToastFactory.showToast(mActivity, arg1);
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							// Changes the row views and also stores the liked flag and new count
							// in the bean, so rebinding this row shows the liked state.
							mList.get(position).setLiked(true);
							mList.get(position).setLikeCount(
									mList.get(position).getLikeCount() + 1);
							mHolder.liked
									.setImageResource(R.drawable.friend_circle_dynamic_click);
							mHolder.liked.setEnabled(false);
							// Shows the stored count, now one higher, for example 4 becomes 5.
							mHolder.likeCount.setText(mList
									.get(position).getLikeCount()
									+ "");
						}
					});

		}

	}

	/**
	 * Opens the follow-up input for one answer row. It makes the input layout visible, focuses the
	 * edit box, shows the soft keyboard and attaches a watcher that controls the post button.
	 */
	class MyOnClickListerner implements View.OnClickListener {

		ViewHolder holder;

		public MyOnClickListerner(ViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			holder.commentMoreLayout.setVisibility(View.VISIBLE);
			holder.commentContent.requestFocus();
			InputMethodManager imm = (InputMethodManager) holder.commentContent
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(holder.commentContent, 0);// 显示软键盘
			holder.commentContent.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// 更新已输入的字数
					holder.wordsLimit.setText(s.length() + "/500");
					// Trimmed text decides whether posting is allowed. For example, "  " trims to
					// length 0, so the button turns gray and is disabled. "hi" gives the highlight
					// colour, enables the button and sets a click listener.
					if (s.toString().trim().length() > 0) {
						holder.questionafterPost.setTextColor(mContext
								.getResources().getColor(
										R.color.boy_color));
						holder.questionafterPost.setEnabled(true);
						holder.questionafterPost
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// The full text is sent as typed, untrimmed, and read when
										// the button is pressed.
										String text = holder.commentContent
												.getText().toString();
										postQuestionAfters(text, holder);
									}
								});
					} else {
						holder.questionafterPost.setTextColor(mContext
								.getResources()
								.getColor(R.color.et_gray));
						holder.questionafterPost.setEnabled(false);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		}
	}

	/**
	 * Posts the intent's questionid extra, the logged-in user id, UserType "1" and the text to
	 * URL_QUESTIONAFTER_NEW.
	 */
	private void postQuestionAfters(String text,
			final ViewHolder holder) {
		HttpUtils_2 httpUtils = new HttpUtils_2();
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("QuestionId", ((Activity) mContext)
				.getIntent().getStringExtra("questionid"));
		requestParams.addBodyParameter(
				"PersonId",
				application
						.getUser_2().getLoginInfo().getUserid()
						+ "");
		requestParams.addBodyParameter("UserType", "1");
		requestParams.addBodyParameter("Text", text);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				ServerContents.URL_QUESTIONAFTER_NEW, requestParams,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (mContext != null) {
							ToastFactory.showToast(mContext, arg1);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// The new follow-up entry is built locally from the user's logo and name,
						// the edit box's current text, the current time formatted with
						// mDateFormat5 and an empty reply list, so it can be shown without
						// reloading.
						QuestionDetail.DataBean.QuestionAftersBean afters = new QuestionDetail.DataBean.QuestionAftersBean();
						afters.setAvatar(application
								.getUser_2().getLoginInfo().getLogo());
						afters.setUserName(application
								.getUser_2().getLoginInfo().getUserName());
						afters.setText(holder.commentContent.getText().toString());
						afters.setCreateTime(Util.mDateFormat5
								.format(new Date()));
						List<QuestionDetail.DataBean.QuestionAftersBean.AnswerAftersBean> answerAfters = new ArrayList<QuestionDetail.DataBean.QuestionAftersBean.AnswerAftersBean>();
						afters.setAnswerAfters(answerAfters);
						// The entry goes to the adapter held statically by WendaMainFragment. The
						// input layout is then hidden and a success toast is shown.
						WendaMainFragment.wdaAdapter.addQuestionAfter(afters);
						holder.commentMoreLayout.setVisibility(View.GONE);
						ToastFactory.showToast(mContext, "追问成功~");
					}
				});
	}
}
