/*
 * Shows the comments on one album photo and lets the user post a new one. onCreate reads the
 * serialized "data" argument, which later code casts to AlbumPhotoData.AlbumPhoto, and builds the
 * avatar display options. The loader fetches that photo's comments by its AlbumID and Fuid. The
 * send button posts the trimmed text in a background task; on success the returned comment is put
 * at the front of items and pushed to the adapter without a reload. CommentAdapter fills each
 * list_item_comment row with the commenter's name, the text, the formatted time and the avatar.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.List;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.ItemList.CommentItemListFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.ThrowableLoader;
import net.dalravo.mobile.ui.bean.AlbumPhotoData;
import net.dalravo.mobile.ui.bean.PhotoForumInfoData;
import net.dalravo.mobile.ui.bean.PhotoForumInfoData.PhotoForumInfo;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.widget.CustomProgressDialog;

@EFragment
public class PhotoCommentFragment extends
		CommentItemListFragment<PhotoForumInfoData.PhotoForumInfo> implements
		View.OnClickListener {
	private static final String TAG = "PhotoCommentFragment ";

	@App
	MyApplication application;

	@Bean
	protected MyServiceProvider serviceProvider;
	/**
	 * Set once in onCreate and read by both the loader and the send task. A non-null value of
	 * another type causes a ClassCastException when either casts it.
	 */
	public Object data;
	/**
	 * Shared with CommentAdapter, so every avatar shows message_avatar as its stub, for an empty
	 * URI and on load failure.
	 */
	protected DisplayImageOptions options;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		data = getArguments().getSerializable("data");

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.message_avatar)
				.showImageForEmptyUri(R.drawable.message_avatar)
				.showImageOnFail(R.drawable.message_avatar).cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new FadeInBitmapDisplayer(200)).build();
		// toggleSoftInput flips the keyboard's current visibility rather than forcing a state, so
		// the result depends on whether it was already shown.
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getApplicationContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Clicks go to onClick below, which acts only on the comment_send_btn id; any other id
		// falls to the default branch and is ignored.
		mCommentBtn.setOnClickListener(this);
		mCommentContent.requestFocusFromTouch();
	}

	@Override
	public Loader<List<PhotoForumInfoData.PhotoForumInfo>> onCreateLoader(
			int id, Bundle args) {
		// Captured when the loader is created, so a failed fetch returns the list already on
		// screen instead of clearing it.
		final List<PhotoForumInfoData.PhotoForumInfo> initialItems = items;
		return new ThrowableLoader<List<PhotoForumInfoData.PhotoForumInfo>>(
				getActivity(), items) {

			@Override
			public List<PhotoForumInfoData.PhotoForumInfo> loadData()
					throws Exception {
				List<PhotoForumInfoData.PhotoForumInfo> latest = null;
				try {
					// If the fragment has detached, latest stays null and the check below turns it
					// into an empty list.
					if (getActivity() != null) {
						AlbumPhotoData.AlbumPhoto photoAlbum = (AlbumPhotoData.AlbumPhoto) data;
						latest = serviceProvider.getMyService(application)
								.getPhotoAlbumForum(photoAlbum.AlbumID,
										photoAlbum.Fuid);
					}
					if (latest == null)
						latest = Collections.emptyList();
				} catch (Exception e) {
					// Any failure, including a bad cast of data, lands here instead of propagating
					// out of loadData.
					latest = initialItems;
				}
				return latest;
			}
		};
	}

	@Override
	protected int getErrorMessage(Exception exception) {
		return R.string.error_loading;
	}

	@Override
	protected SingleTypeAdapter<PhotoForumInfo> createAdapter(
			List<PhotoForumInfo> items) {
		return new CommentAdapter(getActivity(), R.layout.list_item_comment);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_send_btn:
			// 隐藏软键盘 如果软键盘打开的话
			LogHelper.i(TAG, "onClick()---comment_send_btn");
			// getCurrentFocus() can return null when no view has focus; the catch logs that and
			// lets the send continue.
			try {
				InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
						.getSystemService(
								getActivity().INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(getActivity()
						.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
				LogHelper.e(TAG, "Exception:" + e);
			}
			// The text is trimmed, so input of only spaces, such as "   ", becomes "" and is
			// rejected below.
			final String content = mCommentContent.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				ToastUtil.showMessage(getActivity(), "内容不能为空~");
				break;
			}

			// call() runs off the UI thread. The progress dialog opens in onPreExecute and is
			// closed in onFinally on both success and failure.
			new SafeAsyncTask<PhotoForumInfo>() {
				@Override
				public PhotoForumInfo call() throws Exception {
					AlbumPhotoData.AlbumPhoto photoAlbum = (AlbumPhotoData.AlbumPhoto) data;
					return serviceProvider.getMyService(application)
							.sendPhotoAlbumForum(photoAlbum.AlbumID,
									photoAlbum.Fuid, content);
				}

				@Override
				protected void onPreExecute() throws Exception {
					CustomProgressDialog.startProgressDialog(getActivity(), "评论中...");
				}

				@Override
				protected void onSuccess(PhotoForumInfo photoForumInfo)
						throws Exception {
					// The request may finish after the fragment has left its activity, so nothing
					// touches the UI in that case.
					if (getActivity() != null) {
						if (photoForumInfo != null) {
							if (mCommentContent != null) {
								mCommentContent.setText("");
							} else {
								LogHelper.i(TAG, "forumContent = null");
							}
							// 刷新列表
							if (items.size() == 0) {
								listView.setVisibility(View.VISIBLE);
								mCommentNoContentLinela
										.setVisibility(View.GONE);
							}
							// Inserting at index 0 puts the newest comment on top. The adapter is
							// then handed a fresh array of all items.
							items.add(0, photoForumInfo);
							((SingleTypeAdapter<PhotoForumInfo>) getListAdapter()
									.getWrappedAdapter()).setItems(items
									.toArray());
							// 隐藏软键盘 如果软键盘打开的话
							InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
									.getSystemService(
											getActivity().INPUT_METHOD_SERVICE);
							inputMethodManager.hideSoftInputFromWindow(
									getActivity().getCurrentFocus()
											.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
						} else {
							// A null result from sendPhotoAlbumForum is treated as a failed post.
							ToastUtil.showMessage(getActivity(), "评论失败~");
						}
					}
				}

				@Override
				protected void onFinally() throws RuntimeException {
					CustomProgressDialog.stopProgressDialog();
				};
			}.execute();
			break;
		default:
			break;
		}
	}

	public class CommentAdapter extends
			SingleTypeAdapter<PhotoForumInfoData.PhotoForumInfo> {

		public CommentAdapter(final Activity activity, final int layoutResourceId) {
			super(activity, layoutResourceId);
		}

		@Override
		protected int[] getChildViewIds() {
			// The position of each id in this array is the index used by setText and view in
			// update.
			return new int[] { R.id.comment_name, R.id.comment_content,
					R.id.comment_date, R.id.comment_content_avatar };
		}

		@Override
		protected void update(int position,
				PhotoForumInfoData.PhotoForumInfo item) {
			setText(0, item.FromPersonName);
			setText(1, item.Content);
			// The raw Intime value is turned into display text by Util.getChatTime, using the
			// activity context.
			setText(2, Util.getChatTime(item.Intime, getActivity()));
			// The avatar is loaded asynchronously into the row's fourth child view with the shared
			// options.
			ImageLoader.getInstance().displayImage(item.getLogo(),
					(ImageView) view(3), options);
		}
	}
}
