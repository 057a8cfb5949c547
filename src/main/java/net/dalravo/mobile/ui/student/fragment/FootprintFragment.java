/*
 * Shows a student's footprint timeline as a list with one entry per day, where each entry lists
 * albums and lays their photo thumbnails out in rows of three. The loader fetches the list of day
 * keys into time and then fetches only the first day. Later days are fetched one at a time by
 * loadMore when the list is scrolled to its end or the footer is tapped, with currentTimeIndex as
 * the shared cursor and isLoading stopping overlapping fetches. A header button opens a selection
 * screen whose result carries an album; an action sheet then offers a camera shot or an album
 * pick, and those results, like results from the picture viewer, come back through
 * onActivityResult and may force a reload.
 */
package net.dalravo.mobile.ui.student.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.ui.ItemListFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.ThrowableLoader;
import net.dalravo.mobile.ui.bean.AlbumPhotoData;
import net.dalravo.mobile.ui.bean.FootAlbumInfoByDay;
import net.dalravo.mobile.ui.bean.GrowTimeListData;
import net.dalravo.mobile.ui.bean.UserAlbumData;
import net.dalravo.mobile.ui.bean.UserAlbumData.FileData;
import net.dalravo.mobile.ui.protal.PhotoAlbumFragmentActivity_;
import net.dalravo.mobile.ui.protal.UploadPictureActivity_;
import net.dalravo.mobile.ui.student.FootprintFragmentActivity;
import net.dalravo.mobile.ui.student.SelectThemeFragmentActivity_;
import net.dalravo.mobile.ui.student.ViewFootPictureActivity_;
import net.dalravo.mobile.utils.CameraUtil;
import net.dalravo.mobile.utils.IgnitedScreens;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.ActionSheetDialog;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.DialogStyleTwo;
import net.dalravo.mobile.widget.xml.MyListView;
import net.dalravo.umeng.UmengAnalytics;

@EFragment
public class FootprintFragment extends ItemListFragment<FootAlbumInfoByDay>
		implements OnScrollListener {
	private static final String TAG = "FootprintFragment ";
	/**
	 * Page name passed to the analytics page start and end calls in onResume and onPause.
	 */
	private static final String UmengPage = "个人足迹： FootprintFragment";
	/**
	 * Request code matched in onActivityResult, where the picked image is uploaded to the album
	 * held in albumPhoto.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;

	@Bean
	public MyServiceProvider serviceProvider;

	@App
	public MyApplication application;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Day keys returned by GetGrowTimeList, in server order; each key is passed to
	 * GetGrowFootByTime to fetch one day's entry.
	 */
	private String[] time;
	/**
	 * Index in time of the next day to fetch; loadData resets it to 0 and every successful day
	 * fetch advances it by one.
	 */
	private int currentTimeIndex = 0;
	/**
	 * Footer row with the load-more spinner; it is added and removed as more days remain or run
	 * out.
	 */
	private View moreView;
	private ProgressBar progressBar;

	/**
	 * Adapter position of the last visible row, updated by onScroll and compared in
	 * onScrollStateChanged.
	 */
	private int visibleLastIndex = 0;
	/**
	 * Set before loadMore runs from scrolling or a footer tap and cleared only in onSuccess, so
	 * neither starts a second fetch of the same date.
	 */
	boolean isLoading = false;

	@SuppressLint("NewApi")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		// The header is inflated without a parent because the list adapter adds it as a header
		// row.
		View header = LayoutInflater.from(getActivity()).inflate(
				R.layout.footprint_header, null);
		// 日期控件显示添加
		TextView day = (TextView) header.findViewById(R.id.header_date_day);
		TextView month = (TextView) header.findViewById(R.id.header_date_month);
		// Date.getMonth is zero-based, so 1 is added; a month index of 2 is shown as 3.
		Date date = new Date();// 获取年月日
		int d = date.getDate();
		int m = date.getMonth() + 1;
		month.setText(new StringBuilder(String.valueOf(m)).append("月")
				.append(d));
		month.setVisibility(View.INVISIBLE);
		header.findViewById(R.id.capture).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						// With a network type of 0, a confirmation dialog comes first and the
						// selection screen opens only on OK; with any other type it opens at once.
						// Request code 10003 is the one matched in onActivityResult.
						if (NetworkUtil.getNetworkType(getActivity()) == 0) {
							DialogStyleTwo.Builder builder = new DialogStyleTwo.Builder(
									getActivity());
							builder.setMessage("您现在是非wifi状态,是否继续下载查看?");
							builder.setPositiveButton(getString(R.string.ok),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,int which) {
											((FootprintFragmentActivity) getActivity())
													.startActivity(
															SelectThemeFragmentActivity_.class, 10003);
											dialog.dismiss();
										}
									});
							builder.setNegativeButton(getString(R.string.cancel),
									new android.content.DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
							builder.create().show();


						} else {
							((FootprintFragmentActivity) getActivity())
									.startActivity(SelectThemeFragmentActivity_.class,
											10003);
						}
					}
				});
		getListAdapter().addHeader(header);
		// Divider height is set to 0 and the divider removed, so day entries sit flush against
		// each other.
		getListView().setDividerHeight(0);
		getListView().setDivider(null);
		getListView().setSelector(android.R.color.transparent);

		getListView().setOverScrollMode(View.OVER_SCROLL_NEVER);

		// The footer shows a progress bar while loadMore is running; tapping it starts loading the
		// next day.
		moreView = LayoutInflater.from(getActivity()).inflate(
				R.layout.wait_progress, null);

		moreView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isLoading) {
					isLoading = true;
					loadMore();
				}
			}
		});
		// 48 dp is converted to pixels so the footer keeps the same touch height on every screen
		// density.
		moreView.setMinimumHeight(IgnitedScreens.dipToPx(getActivity(), 48));
		progressBar = (ProgressBar) moreView
				.findViewById(R.id.load_more_progress);

		// The fragment is its own scroll listener, which drives loadMore when the end of the list
		// is reached.
		listView.setOnScrollListener(this);
		getListAdapter().addFooter(moreView);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		// Captured so that a failed load returns the list already shown instead of clearing it.
		final List<FootAlbumInfoByDay> initialItems = items;
		return new ThrowableLoader<List<FootAlbumInfoByDay>>(getActivity(),
				items) {

			@Override
			public List<FootAlbumInfoByDay> loadData() throws Exception {
				List<FootAlbumInfoByDay> latest;
				try {
					// The day list is fetched first; without at least one key nothing else is
					// requested and the footer is removed.
					GrowTimeListData timeList = serviceProvider.getMyService(
							application).GetGrowTimeList();

					if (timeList != null && timeList.getTime().length > 0) {
						time = timeList.getTime();
						LogHelper.i(TAG, "time length:" + time.length);
						// The cursor is reset here so a forced refresh starts again from the first
						// day instead of continuing after the last one loaded.
						currentTimeIndex = 0;
						latest = new ArrayList<FootAlbumInfoByDay>();
						// Skips the first-day fetch if the fragment is no longer attached; the
						// result is then an empty list.
						if (getActivity() != null) {
							LogHelper.i(TAG, "time is :" + time[currentTimeIndex]);
							FootAlbumInfoByDay info = serviceProvider
									.getMyService(application)
									.GetGrowFootByTime(time[currentTimeIndex]);
							latest.add(info);
							LogHelper.i(TAG, "latest size:" + latest.size());
							currentTimeIndex++;
							// Removes the footer when no day is left; for example with 3 keys the
							// index becomes 1 and 1 + 1 > 3 is false, so the footer stays; with 1
							// key, 2 > 1 removes it.
							if (currentTimeIndex + 1 > time.length) {
								// Footer changes go through mHandler so that the background load
								// does not change views directly.
								mHandler.sendEmptyMessage(RemoveMoreView);
							} else {
								mHandler.sendEmptyMessage(AddMoreView);
							}
						}
						if (latest == null)
							latest = Collections.emptyList();
					} else {
						mHandler.sendEmptyMessage(RemoveMoreView);
						latest = Collections.emptyList();
					}
				} catch (Exception e) {
					// On any exception the earlier items are returned, so the list keeps what it
					// showed before.
					latest = initialItems;
				}
				return latest;
			}
		};
	}

	/**
	 * Created with the no-argument constructor, so it runs messages on the looper of the thread
	 * that builds the fragment.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The footer is added only when no footer is present, so a repeated message does not
			// add it twice.
			case AddMoreView:
				if (getListAdapter() != null
						&& getListAdapter().getFootersCount() == 0) {
					getListAdapter().addFooter(moreView);
				}
				break;
			case RemoveMoreView:
				if (getListAdapter() != null && moreView != null) {
					getListAdapter().removeFooter(moreView);
				}
				break;
			}
			// Message codes for mHandler: 1 puts the footer back and 0 takes it away.
			super.handleMessage(msg);
		}
	};

	private static final int AddMoreView = 1;
	private static final int RemoveMoreView = 0;

	private void loadMore() {
		// Fetches the day at currentTimeIndex and appends it. The index moves forward only on a
		// non-null result, so a failed day is not skipped; the footer stays for a retry.
		new SafeAsyncTask<FootAlbumInfoByDay>() {
			@Override
			protected void onPreExecute() throws Exception {
				super.onPreExecute();
				// The spinner stays visible until onSuccess or onException hides it.
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public FootAlbumInfoByDay call() throws Exception {
				// Reads time[currentTimeIndex]; callers only start this while the footer is
				// present, which the index checks keep true only while a day remains.
				FootAlbumInfoByDay info = null;
				try {
					info = serviceProvider.getMyService(application)
							.GetGrowFootByTime(time[currentTimeIndex]);
				} catch (Exception e) {
					// A network error goes to onException; onSuccess treats null as the end of
					// the list.
					ToastUtil.showMessage(
							getActivity(),
							getResources().getString(R.string.network_err));
					throw e;
				}
				return info;
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
				isLoading = false;
				progressBar.setVisibility(View.GONE);
			}

			@Override
			protected void onSuccess(FootAlbumInfoByDay info) throws Exception {
				// Clearing the flag here lets the next scroll to the end or footer tap fetch the
				// following day.
				isLoading = false;
				if (info != null) {
					progressBar.setVisibility(View.GONE);
					// The day is appended to the shared items list and the whole list is handed to
					// the wrapped adapter again so the new entry is drawn.
					items.add(info);
					((SingleTypeAdapter) getListAdapter().getWrappedAdapter())
							.setItems(items);
					currentTimeIndex++;
					// Same end check as in loadData: with 3 keys, fetching time[2] moves the index
					// to 3, and 4 > 3 removes the footer.
					if (currentTimeIndex + 1 > time.length) {
						getListAdapter().removeFooter(moreView);
					}
				} else {
					// A null day ends paging: the footer is removed, so neither scrolling nor a
					// tap can start another fetch.
					getListAdapter().removeFooter(moreView);
				}

			}
		}.execute();
	}

	@Override
	public void onLoadFinished(Loader<List<FootAlbumInfoByDay>> loader,
			List<FootAlbumInfoByDay> items) {
		super.onLoadFinished(loader, items);
		// Items present: the list is shown and the empty-state views are hidden.
		if (!items.isEmpty()) {
			progressBar.setVisibility(View.GONE);
			noContentLinela.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			// Empty result with a network type other than 0 still shows the list, so the header
			// and its button stay reachable; with type 0 the list is hidden and the refresh layout
			// is shown.
			if (NetworkUtil.getNetworkType(getActivity()) != 0) {
				listView.setVisibility(View.VISIBLE);

				noContentLinela.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				mNoContentRefershLayout.setVisibility(View.GONE);
				noContent.setVisibility(View.GONE);
			} else {
				listView.setVisibility(View.GONE);
				noContentLinela.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				noContent.setVisibility(View.GONE);
				mNoContentRefershLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
	}

	/**
	 * Every load error maps to the same message string.
	 */
	@Override
	protected int getErrorMessage(Exception exception) {
		return R.string.error_loading;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected SingleTypeAdapter createAdapter(List items) {
		// Each row is bound from R.layout.list_item_footprint; the list passed in is not handed to
		// the adapter here.
		return new FootprintAdapter(getActivity(),
				R.layout.list_item_footprint);
	}

	/**
	 * Dispatches on request code; the upload paths depend on albumPhoto having been set by an
	 * earlier 10003 result.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case PHOTO_PICKED_WITH_DATA:
			Activity activity = (Activity) getActivity();
			// Only RESULT_OK is handled; a cancelled pick does nothing.
			if (resultCode == activity.RESULT_OK) {
				ContentResolver resolver = getActivity()
						.getContentResolver();
				Uri originalUri = data.getData();
				try {
					String[] proj = { MediaStore.Images.Media.DATA };
					if (getActivity() != null) {
						// The image's file path is read from the MediaStore DATA column of the
						// returned URI and uploaded to albumPhoto's album.
						Cursor cursor = getActivity().managedQuery(originalUri,
								proj, null, null, null);
						int column_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						if (cursor != null && cursor.moveToFirst()) {
							final String path = cursor
									.getString(column_index);
							if (path != null) {
								// The upload runs off the UI thread; a progress dialog is shown
								// before it and is stopped on success or failure.
								new SafeAsyncTask<AlbumPhotoData.AlbumPhoto>() {
									@Override
									public AlbumPhotoData.AlbumPhoto call()
											throws Exception {
										return serviceProvider
												.getMyService(application)
												.updateAlbumPhotoFile(
														path,
														albumPhoto.getAlbumID());
									}

									@Override
									protected void onPreExecute()
											throws Exception {
										CustomProgressDialog
												.startProgressDialog(
														getActivity(),
														getString(R.string.uploading));
									}

									@Override
									protected void onSuccess(
											final AlbumPhotoData.AlbumPhoto albumPhotos)
											throws Exception {
										// The dialog and toast run only while the fragment is
										// attached; a successful upload reloads the whole timeline
										// with forceRefresh.
										if (getActivity() != null) {
											CustomProgressDialog
													.stopProgressDialog();
											ToastUtil.showMessage(
													getActivity(),
													getString(R.string.upload_success));
											forceRefresh();
										}
									}

									@Override
									protected void onException(Exception e)
											throws RuntimeException {
										super.onException(e);
										CustomProgressDialog.stopProgressDialog();
										if (getActivity() != null) {
											ToastUtil.showMessage(getActivity(), "上传失败");
										}
									}
								}.execute();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			break;
		// Result of the camera launched by the action sheet with code 256; the saved photo path is
		// passed to UploadPictureActivity_ as a one-item list.
		case 256:
			activity = (Activity) getActivity();
			if (resultCode == activity.RESULT_OK) {
				try {
					String path = CameraUtil.getResultPhotoPath(
							getActivity(), data, Utils.Camera_Footprint);
					Intent intent = new Intent();
					intent.setClass(getActivity(),
							UploadPictureActivity_.class);
					Bundle mMuitBundle = new Bundle();
					// Upload settings for the next screen: upload kind 1, multi-upload flag 1 and
					// the target album ID.
					mMuitBundle.putInt("key_upload_kind", 1);
					mMuitBundle.putInt("key_muiti_upload", 1);
					mMuitBundle.putInt("key_album_photo_id",
							albumPhoto.getAlbumID());
					ArrayList<String> pushPhotos = new ArrayList<String>();
					pushPhotos.add(path);
					mMuitBundle.putStringArrayList("upload_photos_url_list",
							pushPhotos);
					intent.putExtras(mMuitBundle);
					startActivity(intent);
				} catch (Exception e) {
					LogHelper.e(TAG, "Exception:" + e);
				}

			}
			break;
		case 10003:
			activity = (Activity) getActivity();
			if (resultCode == activity.RESULT_OK) {
				// Album picked on the selection screen, kept in the albumPhoto field for the later
				// upload results.
				albumPhoto = (AlbumPhotoData.AlbumPhoto) data.getExtras()
						.getSerializable("data");
				if (albumPhoto != null) {
					// Any action sheet still open is dismissed before a new one is shown.
					ActionSheetDialog.stopDialog();
					// A TreeMap orders the sheet options by their label text, not by insertion
					// order.
					Map<String, OnClickListener> uploadImage = new TreeMap<String, OnClickListener>();
					uploadImage.put(getString(R.string.user_take_photos),
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									ActionSheetDialog.stopDialog();
									// Starts the camera with request code 256, which the 256 case
									// above handles.
									CameraUtil.takePhoto(getActivity(),
											Utils.Camera_Footprint,
											CameraUtil.genFileName(), 256);
								}
							});
					uploadImage.put(
							getString(R.string.personal_album_photo),
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									ActionSheetDialog.stopDialog();
									// Opens the album picker with the multi-upload flag and the
									// album ID; its result is not handled in this method.
									Intent intent = new Intent();
									intent.setClass(getActivity(),
											PhotoAlbumFragmentActivity_.class);
									Bundle mMuitBundle = new Bundle();
									mMuitBundle
											.putInt("key_muiti_upload", 1);
									mMuitBundle.putInt(
											"key_album_photo_id",
											albumPhoto.getAlbumID());
									intent.putExtras(mMuitBundle);
									startActivity(intent);
								}
							});
					ActionSheetDialog.startDialog(getActivity(), uploadImage,
							null);
				}
			}

			break;
		// Result of ViewFootPictureActivity_, which the thumbnail clicks start with request code
		// 1; the timeline is reloaded only if the boolean extra "refrush" is true.
		case 1:
			if (data == null) {
				LogHelper.i(TAG, "data == null");
			} else {
				LogHelper.i(TAG, "data != null");
				boolean isRefresh = data.getBooleanExtra("refrush", false);
				LogHelper.i(TAG, "isRefresh: " + isRefresh);
				if (isRefresh) {
					forceRefresh();
				}
			}
			break;
		default:
			break;
		}
	}

	public AlbumPhotoData.AlbumPhoto albumPhoto;

	/**
	 * Binds one day entry: the date label and an AlbumAdapter for that day's albums.
	 */
	class FootprintAdapter extends SingleTypeAdapter<FootAlbumInfoByDay> {

		public FootprintAdapter(Context context, int layoutResourceId) {
			super(context, layoutResourceId);
		}

		@Override
		protected int[] getChildViewIds() {
			// Order matters: update uses these by position, so index 1 is the month label and
			// index 3 the album list view.
			return new int[] { R.id.list_item_footprint_day,
					R.id.list_item_footprin_date_month, R.id.table,
					R.id.list_item_foot_listview, R.id.list_item_foot_gridview };
		}

		/**
		 * Day strings may use dashes or slashes; update tries the dash form first, then the slash
		 * form.
		 */
		final SimpleDateFormat sdfDash = new SimpleDateFormat("yyyy-MM-dd");
		final SimpleDateFormat sdfSlash = new SimpleDateFormat("yyyy/MM/dd");

		/**
		 * Shared by all thumbnails: a loading drawable while fetching, for empty URIs and on
		 * failure, memory and disk caching, and a 200 ms fade-in.
		 */
		protected DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.loading) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.loading) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.displayer(new FadeInBitmapDisplayer(200)) // 设置图片淡入显示
				.build();

		@Override
		protected void update(int position, FootAlbumInfoByDay item) {
			LogHelper.i(TAG, "update position:" + position);
			Date date = null;
			try {
				date = sdfDash.parse(item.getSdate());
			} catch (Exception e) {
				LogHelper.i(TAG, "Exception:" + e);
			}
			// The slash format is tried only when the dash parse failed and left date null.
			if (date == null) {
				try {
					date = sdfSlash.parse(item.getSdate());
				} catch (Exception e) {
					LogHelper.i(TAG, "Exception:" + e);
				}
			}

			int d = date.getDate();
			int m = date.getMonth() + 1;
			// The label is the month number, "月" and the day of month, with the month made
			// one-based as in the header.
			setText(1, new StringBuilder(String.valueOf(m)).append("月")
					.append(d));

			MyListView myListview = (MyListView) view(3);
			// A new AlbumAdapter is built on every bind, so the nested list always shows this
			// day's albums.
			AlbumAdapter adapter = new AlbumAdapter(getActivity(),
					item.getUserAs());
			myListview.setAdapter(adapter);
		}
	}

	/**
	 * Adapter for one day's albums: each row shows the album name and a table of thumbnails, three
	 * per table row.
	 */
	public class AlbumAdapter extends BaseAdapter {
		private ArrayList<UserAlbumData.UserA> userAs;
		private LayoutInflater inflater;

		public AlbumAdapter(Context context,
				ArrayList<UserAlbumData.UserA> userAs) {
			inflater = LayoutInflater.from(context);
			this.userAs = userAs;
		}

		@Override
		public int getCount() {
			// One row per album in the list passed to the constructor.
			return userAs.size();
		}

		@Override
		public Object getItem(int i) {
			return userAs.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			if (view == null) {
				view = inflater.inflate(R.layout.foot_album_tablelayout,
						viewGroup, false);
			}
			TextView albumName = (TextView) view
					.findViewById(R.id.foot_album_name);
			albumName.setText(userAs.get(position).getAlbum().getName());
			final String aName = userAs.get(position).getAlbum().getName();
			TableLayout tableLayout = (TableLayout) view
					.findViewById(R.id.foot_album_table);
			// Recycled row views keep their old table rows, so the table is cleared before it is
			// rebuilt for this album.
			tableLayout.removeAllViews();
			final ArrayList<UserAlbumData.FileData> files = userAs.get(position)
					.getFiles();
			if (files != null) {
				View tabView = null;
				// (i + 3) % 3 is the same as i % 3 here: it gives the column, and column 0 starts
				// a new table row. With 7 files, rows start at i = 0, 3 and 6, giving 3 rows with
				// the last one holding a single thumbnail.
				for (int i = 0; i < files.size(); i++) {
					final int index = i;
					final FileData fileData = files.get(i);
					// 每行三张图片，每三张新建一行
					if ((i + 3) % 3 == 0) {
						// tabView always points at the row currently being filled; column 0 comes
						// first, so it is set before columns 1 and 2 use it.
						tabView = LayoutInflater
								.from(getActivity())
								.inflate(
										R.layout.list_item_footprint_image,
										null);
						tableLayout.addView(tabView);
					}

					// The screen width in pixels is divided by 3, so each cell takes a third
					// of the row.
					int width = ((getActivity()).getWindowManager()
									.getDefaultDisplay().getWidth()) / 3;
					// 获取图片控件
					final ImageView imageView1 = (ImageView) tabView
							.findViewById(R.id.imageview1);
					// 设置图片的宽度
					LayoutParams layoutParams = imageView1.getLayoutParams();
					// The width is a third of the screen width in pixels, for example 1080 / 3 =
					// 360 for each cell.
					layoutParams.width = width;
					// Listeners are set on all three cells for every file, so each cell keeps the
					// listener from the last file placed in its row; with files 3, 4 and 5 all
					// three use index 5.
					imageView1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// ss is the column of the file whose listener was kept, and it picks
							// which file name goes into the bundle.
							int ss = (index + 3) % 3;
							LogHelper.i(TAG, "index:" + index + " ss:" + ss);
							Intent intent = new Intent();
							intent.setClass(getActivity(),
									ViewFootPictureActivity_.class);
							Bundle bundle = new Bundle();
							if (ss == 2) {
								FileData fileData1 = files.get(index - 2);
								bundle.putString("first_photo_index",
										fileData1.getFullName());
							} else if (ss == 1) {
								FileData fileData1 = files.get(index - 1);
								bundle.putString("first_photo_index",
										fileData1.getFullName());
							} else if (ss == 0) {
								bundle.putString("first_photo_index",
										fileData.getFullName());
							}
							// The tag set when this cell's thumbnail was loaded is put last under
							// the same key, so the bundle ends up with this cell's file name.
							String fullName = (String) imageView1.getTag();
							bundle.putString("first_photo_index", fullName);
							bundle.putInt("foot_album_id",
									userAs.get(position).getAlbum().getID());
							bundle.putString("foot_album_name", aName);
							intent.putExtras(bundle);
							// Request code 1 is matched in onActivityResult, which reloads the
							// timeline when the viewer asks for it.
							startActivityForResult(intent, 1);

						}
					});
					final ImageView imageView2 = (ImageView) tabView
							.findViewById(R.id.imageview2);
					// 设置图片的宽度
					layoutParams = imageView2.getLayoutParams();
					layoutParams.width = width;
					imageView2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							Intent intent = new Intent();
							intent.setClass(getActivity(),
									ViewFootPictureActivity_.class);
							Bundle bundle = new Bundle();
							String fullName = (String) imageView2.getTag();
							// With files 3, 4 and 5 the kept index is 5, ss is 2 and files[4] is
							// the middle cell; with only files 3 and 4, ss is 1 and fileData is
							// files[4].
							int ss = (index + 3) % 3;
							if (ss == 2) {
								FileData fileData1 = files.get(index - 1);
								LogHelper.i(TAG,
										"fileData1.getFullName():"
												+ fileData1.getFullName()
												+ " (index - 1):"
												+ (index - 1));
								bundle.putString("first_photo_index",
										fileData1.getFullName());
							} else if (ss == 1) {
								bundle.putString("first_photo_index",
										fileData.getFullName());
							}
							LogHelper.i(TAG, "index:" + index + " ss:" + ss);
							bundle.putInt("foot_album_id",
									userAs.get(position).getAlbum().getID());
							bundle.putString("foot_album_name", aName);
							intent.putExtras(bundle);
							startActivityForResult(intent, 1);
						}
					});
					final ImageView imageView3 = (ImageView) tabView
							.findViewById(R.id.imageview3);
					// 设置图片的宽度
					layoutParams = imageView3.getLayoutParams();
					layoutParams.width = width;
					imageView3.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							int ss = (index + 3) % 3;
							LogHelper.i(TAG, "index:" + index + " ss:" + ss);
							Intent intent = new Intent();
							intent.setClass(getActivity(),
									ViewFootPictureActivity_.class);
							Bundle bundle = new Bundle();
							// The kept file for this cell is the last one placed in the row, which
							// is the third-column file when the row is full.
							bundle.putString("first_photo_index",
									fileData.getFullName());
							bundle.putInt("foot_album_id",
									userAs.get(position).getAlbum().getID());
							bundle.putString("foot_album_name", aName);
							intent.putExtras(bundle);
							LogHelper.i(TAG,
									"imageView2  fullname:"
											+ fileData.getFullName());
							startActivityForResult(intent, 1);
						}
					});

					// Only the cell matching this file's column gets its thumbnail and tag; the
					// other two keep what earlier files gave them.
					if ((i + 3) % 3 == 0) {
						ImageLoader.getInstance().displayImage(fileData.getThumbnailWebUrl(), imageView1,
								options);
						imageView1.setTag(fileData.getFullName());
					} else if ((i + 3) % 3 == 1) {
						ImageLoader.getInstance().displayImage(fileData.getThumbnailWebUrl(), imageView2,
								options);
						imageView2.setTag(fileData.getFullName());
					} else if ((i + 3) % 3 == 2) {
						ImageLoader.getInstance().displayImage(fileData.getThumbnailWebUrl(), imageView3,
								options);
						imageView3.setTag(fileData.getFullName());
					}
				}
			}
			return view;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Position of the last visible row; for example first visible 5 with 4 visible gives 8.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Last position of the list adapter, compared with visibleLastIndex to detect the end of
		// the list.
		int itemsLastIndex = getListAdapter().getCount() - 1; // 数据集最后一项的索引
		// Runs on every scroll state change; a fetch starts only when the last row is visible and
		// none is already running.
		if (visibleLastIndex == itemsLastIndex && !isLoading) {
			// The footer is present only while days remain, so this stops fetches past the end of
			// time.
			if (getListAdapter().getFootersCount() > 0) {
				isLoading = true;
				loadMore();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts analytics page tracking under UmengPage; onPause ends it, so the two calls stay
		// paired.
		UmengAnalytics.onPageStart(UmengPage);
	}

	@Override
	public void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
	}

}
