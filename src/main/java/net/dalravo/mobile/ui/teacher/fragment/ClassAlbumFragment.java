/*
 * Shows the signed-in user's class albums in a pull-to-refresh list. Pages are fetched from the
 * service on background tasks, and the screen switches among loading, list, empty, error and
 * no-class panels. onActivityCreated wires the pull gestures and the retry button, then
 * executeTask loads page 1 into userAlbums, which the inner adapter reads directly. Pull-up
 * appends the next page through loadMore; pull-down and a returning photo screen re-fetch the
 * list. A long press lets teachers delete an album and reload. The isLoading flag and the index
 * page counter are shared by these tasks, so a pull gesture is ignored while another pull load is
 * running.
 */
package net.dalravo.mobile.ui.teacher.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrivo.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.fenrivo.cehomesdk.uicomp.pulltorefresh.PullToRefreshScrollView;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.ResultData;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.bean.UserAlbumData.UserAlbum;
import net.dalravo.mobile.ui.teacher.PhotoListFragmentActivity;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.xml.MyListView;
import net.dalravo.umeng.UmengAnalytics;

/**
 * 班级相册
 */
@EFragment(R.layout.class_album_grid_fragment)
public class ClassAlbumFragment extends BaseFragment {
	private static final String TAG = "ClassAlbumFragment";
	/**
	 * Page label passed to the analytics page start and end calls in onResume and onPause.
	 */
	private static final String UmengPage = "班级相册： "+TAG;
    @App
    MyApplication application;
	@Bean
	protected MyServiceProvider serviceProvider;
	@ViewById(R.id.class_album_listview)
	protected MyListView mListView;
	@ViewById(R.id.class_album_nocontent_iamgeview)
	protected ImageView mNoContentImageView;
	@ViewById(R.id.class_album_nocontent_linela)
	protected LinearLayout mOnContentLinela;
	@ViewById(R.id.class_album_refresh_layout)
	protected LinearLayout mNoContentRefershLayout;
	@ViewById(R.id.class_album_listview_refreshview)
	protected PullToRefreshScrollView mRefreshView;
	@ViewById(R.id.class_album_load_linela)
	protected LinearLayout mProgressBarLinela;

	@ViewById(R.id.class_album_no_class_layout)
	protected LinearLayout mClassIdIsNullLayout;
	@ViewById(R.id.pb_loading)
	protected ProgressBar mProgressBar;
	@ViewById(R.id.class_album_refresh_imageview)
	protected ImageView mNoContentRefreshImageView;

	/**
	 * Stays null until executeTask gets a non-empty first page. doLoadMore, refresh and loadMore
	 * call notifyDataSetChanged on it, so they assume that first load has succeeded.
	 */
	private ClassAlbumListAdapter mClassAlbumListAdapter;
	private int visibleLastIndex = 0;

	/**
	 * Set true when a pull gesture starts a load and cleared in that load's onFinally, so repeated
	 * pulls do not start overlapping requests.
	 */
	boolean isLoading = false;
	/**
	 * Next page number to request. executeTask resets it to 1 and leaves it at 2 after a
	 * successful load; loadMore requests the current value and then increments it.
	 */
	private int index = 1;
	/**
	 * The list the adapter reads on every call. executeTask, doLoadMore and refresh replace it
	 * with a new list, and loadMore appends to it in place.
	 */
	private ArrayList<UserAlbum> userAlbums = new ArrayList<UserAlbum>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.class_album_grid_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// BOTH enables both gestures, so the listener below gets separate callbacks: pull-down
		// re-fetches the current list and pull-up appends a page.
		mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// A pull while another pull load is still running starts nothing, but the
				// timestamp label below is still updated.
				if (!isLoading) {
					isLoading = true;
					doLoadMore();
				}
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("更新于 " + Util.getFormatDate("MM月dd日 HH时mm分"));
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Pull-up requests the next page; isLoading is cleared in loadMore's onFinally.
				if (!isLoading) {
					isLoading = true;
					loadMore();
				}
			}

		});
		// Retry button on the error panel: hides every other panel, shows the progress panel and
		// restarts loading from page 1.
		mNoContentRefreshImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnContentLinela.setVisibility(View.GONE);
				mRefreshView.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				mClassIdIsNullLayout.setVisibility(View.GONE);
				mProgressBarLinela.setVisibility(View.VISIBLE);
				executeTask();
			}
		});
		// The album list loads only when the class ID is positive and the grade ID is not 6;
		// otherwise the "no class" panel is shown. A non-numeric class ID counts as none; a
		// non-numeric grade ID throws here.
		int classId = 0;
		try {
			classId = Integer.parseInt(application.getUser_2().getLoginInfo().getClassID());
		} catch (NumberFormatException e) {
			LogHelper.e(TAG, "Exception:" + e);
		}
		if (classId > 0
				&& Integer.parseInt(application.getUser_2().getLoginInfo().getGradeid()) != 6) {
			executeTask();
		} else {
			mProgressBarLinela.setVisibility(View.GONE);
			mOnContentLinela.setVisibility(View.GONE);
			mRefreshView.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
			mClassIdIsNullLayout.setVisibility(View.VISIBLE);
		}
	}

	private void executeTask() {
		SafeAsyncTask<ArrayList<UserAlbum>> task = new SafeAsyncTask<ArrayList<UserAlbum>>() {
			@Override
			protected void onPreExecute() throws Exception {
				LogHelper.i(TAG, "onPreExecute");
				// Resetting here means a retry, a reload after delete, or a reload after request
				// 10008 always starts again from page 1.
				index = 1;
			}

			@Override
			public ArrayList<UserAlbum> call() throws Exception {
				LogHelper.i(TAG, "call");
				ArrayList<UserAlbum> results = serviceProvider.getMyService(application).getClassAlbums(index);

				return results;
			}

			@Override
			protected void onSuccess(ArrayList<UserAlbum> userAlbums) throws Exception {
				LogHelper.i(TAG, "onSuccess");
				// A non-empty page shows the list. A null or empty result shows the no-content
				// image with the retry layout hidden, which tells the user the class has no albums
				// rather than that loading failed.
				if (userAlbums != null && userAlbums.size() > 0) {
					LogHelper.i(TAG, "userAlbums != null && userAlbums.size()");
					mProgressBarLinela.setVisibility(View.GONE);
					mOnContentLinela.setVisibility(View.GONE);
					mClassIdIsNullLayout.setVisibility(View.GONE);
					mRefreshView.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.VISIBLE);
					// After the first page loads, index goes from 1 to 2, so the first pull-up
					// asks for page 2.
					index++;
					ClassAlbumFragment.this.userAlbums = userAlbums;
					// A new adapter is built on each full load; it reads the userAlbums field, not
					// the list passed in.
					mClassAlbumListAdapter = new ClassAlbumListAdapter(ClassAlbumFragment.this.userAlbums, getActivity());
					mListView.setAdapter(mClassAlbumListAdapter);

				} else {
					LogHelper.i(TAG, "userAlbums = null && userAlbums.size()");
					mProgressBarLinela.setVisibility(View.GONE);
					mRefreshView.setVisibility(View.GONE);
					mListView.setVisibility(View.GONE);
					mOnContentLinela.setVisibility(View.VISIBLE);
					mClassIdIsNullLayout.setVisibility(View.GONE);
					mNoContentRefershLayout.setVisibility(View.GONE);
					mNoContentImageView.setVisibility(View.VISIBLE);
				}

			}

			// On failure the retry layout is shown instead of the no-content image, so the user
			// can start executeTask again from the retry button.
			@Override
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
				mProgressBarLinela.setVisibility(View.GONE);
				mRefreshView.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				mOnContentLinela.setVisibility(View.VISIBLE);
				mNoContentImageView.setVisibility(View.GONE);
				mNoContentRefershLayout.setVisibility(View.VISIBLE);
			}

		};

		task.execute();
	}


	/**
	 * Pull-down reload. It re-fetches starting at 1, sized by the current album count, and leaves
	 * index untouched so the next pull-up continues from where paging stopped.
	 */
	public void doLoadMore() {
		LogHelper.i(TAG, "doLoadMore------");
		isLoading = true;
		SafeAsyncTask<ArrayList<UserAlbum>> task = new SafeAsyncTask<ArrayList<UserAlbum>>() {
			@Override
			public ArrayList<UserAlbum> call() throws Exception {

				// userAlbums.size() is read on the background thread when the task runs.
				return serviceProvider.getMyService(application).getClassAlbums(1, userAlbums.size());

			}

			@Override
			protected void onSuccess(ArrayList<UserAlbum> userArrayList) throws Exception {
				super.onSuccess(userArrayList);
				// Replacing the field is enough, because the adapter's getCount and getView read
				// userAlbums itself.
				userAlbums = userArrayList;
				mClassAlbumListAdapter.notifyDataSetChanged();
			}

			// Runs after success or failure, so isLoading is always cleared and the pull spinner
			// stopped.
			protected void onFinally() throws RuntimeException {
				super.onFinally();
				onRefreshSuccess();
			};

		};
		task.execute();

	}
	

	/**
	 * Ends a pull load: clears isLoading, stops the spinner only if it is still showing, and
	 * stamps the update time.
	 */
	public void onRefreshSuccess() {
		isLoading = false;
		if (mRefreshView.isRefreshing()) {
			mRefreshView.onRefreshComplete();
		}
		mRefreshView.getLoadingLayoutProxy().setLastUpdatedLabel("更新于 " + Util.getFormatDate("MM月dd日 HH时mm分"));
	}
	
	/**
	 * Same re-fetch as doLoadMore, wrapped in the base class's hide calls. It does not touch
	 * isLoading or the pull spinner, because it is started from onActivityResult, not by a
	 * gesture.
	 */
	public void refresh() {
		SafeAsyncTask<ArrayList<UserAlbum>> task = new SafeAsyncTask<ArrayList<UserAlbum>>() {
			@Override
			protected void onPreExecute() throws Exception {
				super.onPreExecute();
				hide(true);
			}

			@Override
			public ArrayList<UserAlbum> call() throws Exception {
				return serviceProvider.getMyService(application).getClassAlbums(1, userAlbums.size());
			}

			@Override
			protected void onSuccess(ArrayList<UserAlbum> userArrayList) throws Exception {
				super.onSuccess(userArrayList);
				hide(false);
				userAlbums = userArrayList;
				mClassAlbumListAdapter.notifyDataSetChanged();
			}
		};
		task.execute();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogHelper.i(TAG,"---------onActivityResult requestCode:"+requestCode);
		// Request 1 reloads only when the returned intent carries the refrush extra set to true.
		// Request 10008 with RESULT_OK does a full reload from page 1.
		if (requestCode == 1) {
			if (data != null) {
				boolean isRefresh = data.getBooleanExtra("refrush", false);
				LogHelper.i(TAG,"isRefresh:"+isRefresh);
				if (isRefresh) {
					refresh();
				}
			}
		} else if (requestCode == 10008) {
			if (resultCode == getActivity().RESULT_OK) {
				executeTask();
			}
		}
	}
	
	// 删除相册
	private void DeleteDialog(final int position) {
		// Confirms and deletes the album at the given list position; cancelling does nothing.
		new AlertDialog.Builder(getActivity()).setTitle(R.string.delete_title).setMessage(R.string.delete_message)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 删除相册
						UserAlbum userAlbum = userAlbums.get(position);
						final int id = userAlbum.getID();
						new SafeAsyncTask<ResultData>() {
							@Override
							protected void onPreExecute() throws Exception {
								CustomProgressDialog.startProgressDialog(getActivity(), getString(R.string.deleting));
								super.onPreExecute();
							}

							@Override
							public ResultData call() throws Exception {
								return serviceProvider.getMyService(application).deletePhotoAlbum(id);
							}

							@Override
							protected void onSuccess(ResultData resultData) throws Exception {
							    // Skips the toast and the reload when the fragment is no longer
							    // attached, since both need the activity.
							    if (getActivity() != null){
									ToastUtil.showMessage(getActivity(), getString(R.string.delete_success));
									executeTask();
							    }
								super.onSuccess(resultData);
							}

							@Override
							protected void onFinally() throws RuntimeException {
								// Closes the progress dialog whether the delete succeeded or
								// failed.
								super.onFinally();
								CustomProgressDialog.stopProgressDialog();
							}
						}.execute();
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 点击取消后不做任何操作
					}
				}).show();
	}

	private void loadMore() {
		new SafeAsyncTask<List<UserAlbum>>() {
			@Override
			protected void onPreExecute() throws Exception {
				// Shows the pull spinner for this page load.
				mRefreshView.setRefreshing();
			}

			@Override
			public List<UserAlbum> call() throws Exception {
				return serviceProvider.getMyService(application).getClassAlbums(index);
			}

			@Override
			protected void onSuccess(List<UserAlbum> albums) throws Exception {
				// index advances even when the page is empty. For example, index 3 returning no
				// albums leaves index at 4, and nothing is added.
				index++;
				if (albums != null && albums.size() > 0) {
					for (int i = 0; i < albums.size(); i++) {
						userAlbums.add(albums.get(i));
					}
					mClassAlbumListAdapter.notifyDataSetChanged();
				}
			}

			@Override
			protected void onFinally() throws RuntimeException {
				// Clears the pull guard and stops the spinner after success or failure.
				super.onFinally();
				isLoading = false;
				if (mRefreshView.isRefreshing()) {
					mRefreshView.onRefreshComplete();
				}
			}
		}.execute();
	}
	
	/**
	 * Binds each album in the fragment's userAlbums field to a row; the list given to the
	 * constructor is not kept.
	 */
	public class ClassAlbumListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		
		public ClassAlbumListAdapter(ArrayList<UserAlbum> photoAlbumList, Context context) {
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return userAlbums.size();
		}

		public Object getItem(int position) {
			return userAlbums.get(position);
		}

		/**
		 * The row position doubles as the item id.
		 */
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A recycled row already carries its holder in its tag, and a new row gets a fresh
			// holder.
			View view = convertView;
			ClassAlumHolder classAlumHolder;

			// 判断是否重用已经存在的view对象
			if (view == null) {
				view = inflater.inflate(R.layout.list_item_class_album, parent, false);
				classAlumHolder = new ClassAlumHolder();
				view.setTag(classAlumHolder);
			} else {
				classAlumHolder = (ClassAlumHolder) view.getTag();
			}

			classAlumHolder.classAlbumPic = (ImageView) view.findViewById(R.id.class_album_item_pic);
			classAlumHolder.classAlbumName = (TextView) view.findViewById(R.id.class_album_item_name);
			classAlumHolder.classAlbumNum = (TextView) view.findViewById(R.id.class_album_item_number);
			classAlumHolder.classAlbumCreateTime = (TextView) view.findViewById(R.id.class_album_item_createtime_textview);
			classAlumHolder.listItemClassLayout = (LinearLayout) view.findViewById(R.id.list_item_class_layout);
			// 给数据配值
			ImageLoader.getInstance().displayImage(userAlbums.get(position).Cover, classAlumHolder.classAlbumPic,ImageViewOptions.getSamplePicOptions());
			classAlumHolder.classAlbumName.setText(userAlbums.get(position).Name);
			// Shows the album's photo count in the "共N张" label.
			classAlumHolder.classAlbumNum.setText("共" + userAlbums.get(position).PhotoCount + "张");
			classAlumHolder.listItemClassLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Student accounts open the photo list with flag 1, and all other roles with
					// flag 0.
					if (Role.STUDENT.equals(application.getAccountRole())) {
						PhotoListFragmentActivity.startActivity(getActivity(), userAlbums.get(position), 1);
					} else {
						PhotoListFragmentActivity.startActivity(getActivity(), userAlbums.get(position), 0);
					}
				}
			});
			
			classAlumHolder.listItemClassLayout.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (Role.TEACHER.equals(application.getAccountRole())
							|| Role.TEACHER_LEADER.equals(application.getAccountRole())) {
						// 删除相册
						DeleteDialog(position);
					}
					// Returning true consumes the long press for every role, so no click follows
					// it even when no dialog is shown.
					return true;
				}
			});

			// Uses the update time when it is present and falls back to the creation time when it
			// is null or empty.
			String updateTime = userAlbums.get(position).getUpdateTime();
			if (!TextUtils.isEmpty(updateTime)) {
				classAlumHolder.classAlbumCreateTime.setText(Util.getPhotoAlbumUpdateTime(updateTime));
			} else {
				classAlumHolder.classAlbumCreateTime.setText(Util.getPhotoAlbumUpdateTime(userAlbums.get(position).getCreateTime()));
			}

			return view;
		}

		public class ClassAlumHolder {
			public ImageView classAlbumPic;
			public TextView classAlbumName;
			public TextView classAlbumNum;
			public TextView classAlbumCreateTime;
			public LinearLayout listItemClassLayout;
		}
	}
	
	/**
	 * Analytics page timing starts on resume and ends on pause, using the same label.
	 */
	@Override
	public void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
	}
	
}
