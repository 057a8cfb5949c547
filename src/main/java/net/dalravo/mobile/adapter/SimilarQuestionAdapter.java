/*
 * Shows a list of questions, each row with the asker's name, avatar, title and a relative creation
 * time. changeList swaps in a whole new list and refreshes the view. Tapping a row fills an Intent
 * for the question screen with that question's fields, then posts a page-view request carrying the
 * question id, the logged-in user's id and the user type. The screen opens only if that request
 * succeeds; on failure a toast shows the failure message. The user id comes from the application
 * object, which is taken from the context cast to an Activity.
 */
package net.dalravo.mobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ServerContents;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.bean.QuestionBean;
import net.dalravo.mobile.ui.parenting.WendaMainActivity;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.view.CircleImageBorderView;

public class SimilarQuestionAdapter extends BaseAdapter {

	/**
	 * Set only when the context is non-null, and it requires that context to be an Activity whose
	 * application is MyApplication. addPvCount reads the user from it on every tap.
	 */
	private MyApplication application;
	private Context mContext;
	private ArrayList<QuestionBean.DataBean> list;
	
	public SimilarQuestionAdapter(Context context,
			ArrayList<QuestionBean.DataBean> initList) {
		mContext = context;
		list = initList;
		if (context != null) {

			application = (MyApplication) ((Activity) context).getApplication();
		}
	}

	/**
	 * Swaps the reference without copying. notifyDataSetChanged makes the list view query count
	 * and rows again.
	 */
	public void changeList(ArrayList<QuestionBean.DataBean> newList) {
		list = newList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so layout params declared on the item's root are not
			// applied from a parent.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.questionafter_item, null);
			holder.qsAvatar = (CircleImageBorderView) convertView
					.findViewById(R.id.wenda_person_avatar);
			holder.qsUserName = (TextView) convertView
					.findViewById(R.id.person_userName);
			holder.qsCreateTime = (TextView) convertView
					.findViewById(R.id.wenda_createtime);
			holder.qsTextView = (TextView) convertView
					.findViewById(R.id.wenda_text);
			holder.contentLayout = (LinearLayout) convertView
					.findViewById(R.id.similar_content_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A non-empty name is shown as is for user type 2 and with "的家长" appended for any other
		// type. An empty or null name gets the matching anonymous label.
		if (list.get(position).getUserName() != null
				&& !TextUtils.isEmpty(list.get(position).getUserName())) {
			if (list.get(position).getUserType() == 2) {
				holder.qsUserName.setText(list.get(position).getUserName());
			} else {
				holder.qsUserName.setText(list.get(position).getUserName()
						+ "的家长");
			}
		} else {
			if (list.get(position).getUserType() == 2) {
				holder.qsUserName.setText("匿名用户");
			} else {
				holder.qsUserName.setText("匿名用户的家长");
			}
		}

		holder.qsTextView.setText(list.get(position).getTitle());
		ImageLoader.getInstance().displayImage(
				list.get(position).getAvatar(),
				holder.qsAvatar,
				ImageViewOptions.getWendaPersonPicOptions());

		// The time must be at least 19 characters, or substring throws. The first 19 characters,
		// with the date-time separator "T" turned into a space, must match Util.mDateFormat5.
		String originTime = list.get(position).getCreateTime();
		if (originTime != null) {
			String parsedOriginTime = originTime.substring(0, 19).replace("T",
					" ");
			// On a parse failure, or a null time, the time text is not set, so a recycled row
			// keeps its previous value.
			try {
				long time = Util.mDateFormat5.parse(parsedOriginTime).getTime();
				holder.qsCreateTime.setText(Util.getTimeAgoYuer(time, mContext));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// A new listener per bind captures this position. The list is only read when the row is
		// clicked.
		holder.contentLayout.setOnClickListener(new ItemOnClickListener(
				position));
		return convertView;
	}
	
	/**
	 * The response body is never examined: any success starts the prepared intent, and a failure
	 * only shows a toast. The position indexes the list current at click time, so after changeList
	 * it refers to the new list.
	 */
	public void addPvCount(int position,final Intent intent) {

		HttpUtils_2 httpUtils = new HttpUtils_2();
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", list.get(position).getId() + "");
				params.addBodyParameter("PersonId",
						application.getUser_2().getLoginInfo().getUserid() + "");
		params.addBodyParameter("UserType", list.get(position).getUserType()
				+ "");
		// The endpoint is the question base URL plus "/invoke/pageview", sent as a POST with form
		// body parameters.
		httpUtils.send(HttpRequest.HttpMethod.POST, ServerContents.URL_QUESTION
				+ "/invoke/pageview", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// Only this failure path checks mContext for null; the success path uses it
				// directly.
				if (mContext != null) {
					ToastFactory.showToast(mContext, arg1);
				}
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				mContext.startActivity(intent);
			}

		});

	}

	/**
	 * Holds the row position from the last bind. onClick reads every field from the list again at
	 * click time.
	 */
	class ItemOnClickListener implements View.OnClickListener {

		int position;

		public ItemOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(mContext, WendaMainActivity.class);
			// The question id is sent twice, under "id" and "questionid". The image list and the
			// follow-ups are cast to Serializable so they fit in the extras.
			intent.putExtra("id", list.get(position).getId() + "");
			intent.putExtra("PersonId", list.get(position).getPersonId() + "");
			intent.putExtra("UserType", list.get(position).getUserType() + "");
			intent.putExtra("from", "wendaall");
			intent.putExtra("avatar", list.get(position).getAvatar());
			intent.putExtra("userName", list.get(position).getUserName());
			intent.putExtra("createTime", list.get(position).getCreateTime());
			intent.putExtra("images", (Serializable) list.get(position).getImages());
			intent.putExtra("title", list.get(position).getTitle());
			intent.putExtra("text", list.get(position).getText());
			intent.putExtra("childSex", list.get(position).getChildSex());
			intent.putExtra("childAge", list.get(position).getChildAge());
			intent.putExtra("pv", list.get(position).getPV() + "");
			intent.putExtra("tagIdstr", list.get(position).getTagIdStr());
			intent.putExtra("tagNamestr", list.get(position).getTagNameStr());
			intent.putExtra("questionafters", (Serializable) list.get(position)
					.getQuestionAfters());
			intent.putExtra("questionid", list.get(position).getId() + "");
			intent.putExtra("isAnswer", list.get(position).isIsAnswer());
			// Starting the activity is left to addPvCount, so nothing opens until the page-view
			// request succeeds.
			addPvCount(position,intent);
		}
	}

	/**
	 * Caches the five child views per inflated row, stored as the row's tag.
	 */
	class ViewHolder {
		CircleImageBorderView qsAvatar;
		TextView qsUserName;
		TextView qsCreateTime;
		TextView qsTextView;
		LinearLayout contentLayout;
	}

}
