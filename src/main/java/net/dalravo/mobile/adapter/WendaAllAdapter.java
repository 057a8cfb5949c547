/*
 * Binds a list of question entries to rows and opens a detail screen when a row's content area is
 * tapped. The `from` value chooses the row layout: 103 shows the asker's avatar and name, while
 * any other value hides them and marks non-public questions with an icon. Rows come from the
 * `QuestionBean` passed to the constructor and from later `addlist` calls, and they all share
 * `mList`. `addPvCount` posts a page-view request and opens a prepared intent only if that request
 * succeeds. `ImageGridAdapter` sizes question thumbnails from the screen metrics read in the
 * constructor.
 */
package net.dalravo.mobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ServerContents;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.bean.ParentsDetailedlistData;
import net.dalravo.mobile.ui.bean.QuestionBean;
import net.dalravo.mobile.ui.parenting.WendaMainActivity;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.view.CircleImageBorderView;
import net.dalravo.mobile.widget.xml.MyGridView;

public class WendaAllAdapter extends BaseAdapter {

	private Context mContext;
	private Activity mActivity;
	/**
	 * Holds every loaded entry in display order, with positions matching `ListView` positions; it
	 * starts empty and only ever grows.
	 */
	private ArrayList<QuestionBean.DataBean> mList = new ArrayList<QuestionBean.DataBean>();
	/**
	 * Filled once by the constructor; `ImageGridAdapter` later reads `widthPixels` from it to size
	 * thumbnails.
	 */
	private DisplayMetrics dm = new DisplayMetrics();
	private WindowManager mWindowManager;
	private BitmapUtils mBitmapUtils;
	private MyApplication application;
	
	//103全部问答，其余为我的问答
	int from;

	private ParentsDetailedlistData.ChildrenInfoItem mChildrenInfoItem;

	public WendaAllAdapter(Activity activity, QuestionBean dataList, WindowManager windowManager, int from, ParentsDetailedlistData.ChildrenInfoItem mChildrenInfoItem) {
		this.mContext = activity;
		this.mActivity = activity;
		this.mWindowManager = windowManager;
		// Copies the first page's entries into `mList`, so later edits to `dataList` do not change
		// its contents.
		mList.addAll(dataList.getData());
		mBitmapUtils = new BitmapUtils(mContext);
		windowManager.getDefaultDisplay().getMetrics(dm);
		application = (MyApplication) activity.getApplication();
		this.from=from;
		this.mChildrenInfoItem=mChildrenInfoItem;
	}

	/**
	 * Appends a further page after the existing entries; this method does not call
	 * `notifyDataSetChanged` itself.
	 */
	public void addlist(QuestionBean dataList) {
		mList.addAll(dataList.getData());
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
		// Uses the position as the id, so ids are not stable if entries are reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row keeps its `ViewHolder` in the view tag, so `findViewById` runs only when
		// a row is first inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_wenda_all, null);
			holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.wendacontent);
			holder.questionText = (TextView) convertView.findViewById(R.id.questionText);
			holder.createTime = (TextView) convertView.findViewById(R.id.createtime);
			holder.pv = (TextView) convertView.findViewById(R.id.pv);
			holder.gridView = (MyGridView) convertView.findViewById(R.id.questionimages);
			holder.avatar = (CircleImageBorderView) convertView.findViewById(R.id.child_avatar);
			holder.childName = (TextView) convertView.findViewById(R.id.child_name);
			holder.personInfoLayout=(LinearLayout)convertView.findViewById(R.id.person_info_layout);
			holder.msgCheckImg=(ImageView) convertView.findViewById(R.id.msg_check);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		// In all-questions mode (103) the privacy icon is hidden, because every bind sets both
		// views' visibility for the recycled row.
		if(103==from){
			holder.personInfoLayout.setVisibility(View.VISIBLE);
			holder.msgCheckImg.setVisibility(View.GONE);
			//设置头像
			ImageLoader.getInstance().displayImage(mList.get(position).getAvatar(),holder.avatar,ImageViewOptions.getWendaPersonPicOptions());
			//设置姓名
			if(mList.get(position).getUserName()==null||TextUtils.isEmpty(mList.get(position).getUserName())){
				if(mList.get(position).getUserType()==2){
					holder.childName.setText("匿名用户");
				}else {
					holder.childName.setText("匿名用户的家长");
				}
			}else {
				if(mList.get(position).getUserType()==2){
					holder.childName.setText(mList.get(position).getUserName());
				}else {
					holder.childName.setText(mList.get(position).getUserName()+"的家长");
				}
			}
		}else {
			// In any other mode the asker block is hidden, and the lock-style icon shows only for
			// entries whose `isIsPublic` is false.
			holder.personInfoLayout.setVisibility(View.GONE);
			//如果不公开的话，就显示该图标
			if(!mList.get(position).isIsPublic()){
				holder.msgCheckImg.setVisibility(View.VISIBLE);
			}else {
				holder.msgCheckImg.setVisibility(View.GONE);
			}
		}
		

		holder.questionText.setText(mList.get(position).getTitle());
		// View counts are shown only for public questions; private ones show "---" instead of a
		// number.
		if(mList.get(position).isIsPublic()==true){
			holder.pv.setText(mList.get(position).getPV()+"");
		}else {
			holder.pv.setText("---");
		}
		String time = mList.get(position).getCreateTime();
		if (time != null){
			// Expects `createTime` to be at least 19 characters in a "yyyy-MM-ddTHH:mm:ss" shape;
			// it keeps those 19 characters, dropping any fraction or zone, and turns the 'T' into
			// a space before parsing.
			String temp = time.substring(0, 19).replace("T", " ");
			try {
				long l = Util.mDateFormat5.parse(temp).getTime();
				// If parsing fails, the stack trace is printed and the `createTime` view keeps
				// whatever text the recycled row held.
				holder.createTime.setText(Util.getTimeAgoYuer(l, mContext));
			} catch (ParseException e) {
				e.printStackTrace();
			}
          
		}
		
		// A fresh listener is attached on every bind, so a recycled row always opens the entry at
		// its current position.
		holder.contentLayout.setOnClickListener(new ItemOnClickListener(position));
		return convertView;
	}

	class ViewHolder {
		LinearLayout contentLayout;
		TextView createTime;
		TextView questionText;
		TextView pv;
		MyGridView gridView;
		CircleImageBorderView avatar;
		TextView childName;
		LinearLayout personInfoLayout;
		ImageView msgCheckImg;
	}

	/**
	 * Posts the question id, the parent id from the application and the entry's user type to the
	 * page-view endpoint, then runs `intent` only on success; on failure it shows the server
	 * message as a toast instead.
	 */
	public void addPvCount(final int position, final Intent intent) {
		HttpUtils_2 httpUtils = new HttpUtils_2();
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("id", mList.get(position).getId() + "");
		requestParams.addBodyParameter("PersonId", application.getIDOfParent()+"");
		requestParams.addBodyParameter("UserType", mList.get(position).getUserType()+"");
		httpUtils.send(HttpRequest.HttpMethod.POST, ServerContents.URL_QUESTION + "/invoke/pageview",
				requestParams, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (mActivity != null)
							ToastFactory.showToast(mActivity, arg1);

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// The detail screen opens only after the server accepts the page view, so
						// a failed request leaves the user on this list.
						mActivity.startActivity(intent);
					}
				});
	}
	
	
	
	class ItemOnClickListener implements View.OnClickListener{
		
		int position;
		
		
		public ItemOnClickListener(int position) {
			this.position=position;
		}
		

		@Override
		public void onClick(View v) {
			// Packs every field the detail screen shows into extras; the id is sent twice, as "id"
			// and as "questionid".
			Intent intent = new Intent(mContext, WendaMainActivity.class);
			intent.putExtra("id", mList.get(position).getId() + "");
			intent.putExtra("PersonId", mList.get(position).getPersonId() +"");
			intent.putExtra("UserType", mList.get(position).getUserType() +"");
			// Tells the detail screen which list opened it: "wendaall" for mode 103, otherwise
			// "wendamine".
			if(103==from){
				intent.putExtra("from", "wendaall");
			}else {
				intent.putExtra("from", "wendamine");
			}
			intent.putExtra("avatar", mList.get(position).getAvatar());
			intent.putExtra("userName", mList.get(position).getUserName());
			intent.putExtra("createTime", mList.get(position).getCreateTime());
			// The image and follow-up lists are put in as `Serializable`, which requires their
			// runtime list types to be serializable.
			intent.putExtra("images", (Serializable) mList.get(position).getImages());
			intent.putExtra("title", mList.get(position).getTitle());
			intent.putExtra("text", mList.get(position).getText());
			intent.putExtra("childSex", mList.get(position).getChildSex());
			intent.putExtra("childAge", mList.get(position).getChildAge());
			intent.putExtra("pv", mList.get(position).getPV() + "");
			intent.putExtra("tagIdstr", mList.get(position).getTagIdStr());
			intent.putExtra("questionafters", (Serializable)mList.get(position).getQuestionAfters());
			intent.putExtra("questionid", mList.get(position).getId() + "");
			intent.putExtra("isAnswer", mList.get(position).isIsAnswer());
			intent.putExtra("public", mList.get(position).isIsPublic());
			intent.putExtra("tagNamestr", mList.get(position).getTagNameStr());
			// Public and private entries both start the detail screen directly, without the
			// `addPvCount` request.
			if(mList.get(position).isIsPublic()==true){
				mActivity.startActivity(intent);
			}else{
				mActivity.startActivity(intent);
			}

		}
		
	}

	/**
	 * Supplies one thumbnail cell for each image URL of a single entry, reading its `images` list
	 * when it is constructed.
	 */
	class ImageGridAdapter extends BaseAdapter{
		
		private ArrayList<String> images;
		
		
		public ImageGridAdapter(int position) {
			// The cast requires `getImages` to return an `ArrayList`, and `getCount` requires that
			// list to be non-null.
			this.images=(ArrayList<String>) mList.get(position).getImages();
		}
		
		
		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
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
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_image, null);
				holder.imageView = (ImageView) convertView.findViewById(R.id.gridimage);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.imageView.getLayoutParams();
			// Each cell is a third of the screen width and keeps a 3:2 ratio; on a 1080-pixel
			// screen that gives 360 by 240.
			lp.width = dm.widthPixels / 3;
			lp.height = dm.widthPixels * 2 / 9;
			holder.imageView.setLayoutParams(lp);
			// Null or empty URLs are skipped, so a recycled cell may still show its previous
			// bitmap.
			if (images.get(position)!=null&&!"".equals(images.get(position))) {
				// Asks the image server for a scaled copy by appending the size and quality, so
				// the 1080-pixel example requests "<url>@360w_240h_100q.jpg".
				mBitmapUtils.display(holder.imageView, images.get(position)
						+ "@" + lp.width + "w_" + lp.height + "h_" + "100q.jpg");
			}
			
			return convertView;
		}
		
		class ViewHolder {
			ImageView imageView;
		}
		
	}

}
