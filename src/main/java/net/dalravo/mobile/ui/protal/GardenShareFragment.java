/*
 * Shows a browsable listing of shared directories and files, fetched by directory id from the
 * service obtained through `serviceProvider`. `didList` and `fileNameList` act as a parallel stack
 * of visited directory ids and titles, seeded with root id 10 in `onActivityCreated` before the
 * first load. Tapping a directory loads its children and pushes it on success, and `back()` loads
 * the parent and pops the top on success. Tapping a file opens it, with a confirmation dialog or a
 * toast depending on network type. A null or empty result shows a no-content panel whose refresh
 * button reloads the last level.
 */
package net.dalravo.mobile.ui.protal;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.GardenShareFragmentActivity;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.GardenShareItem;
import net.dalravo.mobile.utils.FileUtils;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.DialogStyleTwo;

@EFragment(R.layout.garden_share_listview)
public class GardenShareFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	@ViewById(R.id.garden_share_listview)
	protected ListView mListView;
	@ViewById(R.id.garden_share_nocontent_linela)
	protected LinearLayout mNoContentLinela;
	@ViewById(R.id.garden_share_nocontent_iamgeview)
	protected ImageView mNoContentTipImageview;
	@ViewById(R.id.pull_refresh_imageview)
	protected ImageView mNoContentRefreshImageview;
	@ViewById(R.id.garden_share_refresh_layout)
	protected LinearLayout mNoContentRefreshLayout;
	/**
	 * Created only in `executeTask`'s `onSuccess` when the root list is non-empty; the directory
	 * tasks only call `notifyDataSetChanged` on it.
	 */
	private ListViewAdapter mListViewAdapter;
	private DisplayImageOptions options;
	/**
	 * Items currently listed; each successful load replaces the reference, and the adapter reads
	 * this field on every call, so a notify is enough to show new data.
	 */
	private ArrayList<GardenShareItem> mGardenShareItems = new ArrayList<GardenShareItem>();
	private String logTag = "GardenShareFragment ";
	/**
	 * Directory ids from root to current level; the last element is the directory on screen, and
	 * each index matches the title at the same index in `fileNameList`.
	 */
	private ArrayList<Integer> didList = new ArrayList<Integer>();
	private ArrayList<String> fileNameList = new ArrayList<String>();
	@App
	MyApplication application;
	@Bean
	protected MyServiceProvider serviceProvider;

	/**
	 * Set only when a directory load returns null or empty, so `refresh()` can reload that level
	 * from the no-content panel.
	 */
	private int saveDid;
	private String saveTitle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.garden_share_listview, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Seeding root id 10 and its title must come before `executeTask()`, whose `call()` reads
		// the last `didList` element; after this both lists have size 1.
		mListView.setOnItemClickListener(this);
		fileNameList.add("园区共享");
		didList.add(10);
		// This image sits in the refresh layout shown only when an empty result comes with network
		// type 0.
		mNoContentRefreshImageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refresh();
			}
		});
		executeTask();
	}

	private void executeTask() {
		new SafeAsyncTask<ArrayList<GardenShareItem>>() {
			@Override
			protected void onPreExecute() throws Exception {
				LogHelper.i(logTag, "onPreExecute");
				// `hide` is called with true before the load and with false in `onSuccess`.
				hide(true);
			}

			@Override
			public ArrayList<GardenShareItem> call() throws Exception {
				LogHelper.i(logTag, "call");
				// Only the root entry is present on the first run, so index is 0 and did is 10.
				int index = (didList.size()-1);
				int did = didList.get(index);
				ArrayList<GardenShareItem> gardenShareItemList = null;
				try {
					// Exceptions are logged and swallowed, so a failed request reaches `onSuccess`
					// as null and shows the no-content panel.
					gardenShareItemList = serviceProvider
							.getMyService(application).getGardenShareItems(did);
				} catch (Exception e) {
					LogHelper.e(logTag, "Exception:" + e+"");
				}
				return gardenShareItemList;
			}

			@Override
			protected void onSuccess(
					final ArrayList<GardenShareItem> gardenShareItemList)
					throws Exception {
				LogHelper.i(logTag, "onSuccess");
				hide(false);
				if (null != gardenShareItemList
						&& gardenShareItemList.size() > 0) {
					mNoContentLinela.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					mGardenShareItems = gardenShareItemList;
					// A fresh adapter is bound each time, reading `mGardenShareItems` through its
					// accessors.
					mListViewAdapter = new ListViewAdapter();
					mListView.setAdapter(mListViewAdapter);
				} else {
					mListView.setVisibility(View.GONE);
					mNoContentLinela.setVisibility(View.VISIBLE);
					// 0 = no network: offer refresh instead of the empty tip
					if (NetworkUtil.getNetworkType(getActivity()) != 0) {
						// With a network present the empty result is shown as the tip image and
						// the refresh control is hidden.
						mNoContentRefreshLayout.setVisibility(View.GONE);
						mNoContentTipImageview.setVisibility(View.VISIBLE);
					} else {
						mNoContentTipImageview.setVisibility(View.GONE);
						mNoContentRefreshLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		}.execute();
	}

	private void refresh() {
		// Size 1 means the root level, so the initial task is rerun; deeper levels reload
		// `saveDid` through `RefreshExecuteFileDirTask`, which leaves both stacks unchanged.
		if (didList.size() == 1) {
			executeTask();
		} else {
			new RefreshExecuteFileDirTask(saveDid, false,saveTitle).execute();
		}
	}

	/**
	 * Passing `isBack` false makes the task push `did` and `actionBarName` onto the stacks on
	 * success.
	 */
	private void getNewFileDir(int did, boolean isBack,String actionBarName) {
		new executeFileDirTask(did, isBack,actionBarName).execute();
	}

	private void getBackDir(int did, boolean isBack) {
		// The empty title is never pushed, because with `isBack` true the task pops and reads the
		// parent's stored title.
		new executeFileDirTask(did, isBack, "").execute();
	}
	/**
	 * 返回
	 */
	public  void back(){
		// At the root the host activity finishes. Otherwise, for example with `didList` [10, 42,
		// 57], `parentIndex` is 1, directory 42 is loaded, and on success 57 and its title are
		// removed.
		if(didList.size()==1){
			getActivity().finish();
		}else{
			int parentIndex = didList.size() - 2;
			if (parentIndex >= 0) {
				int parentDid = didList.get(parentIndex);
				getBackDir(parentDid, true);
			}
		}
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, final int position,
			long id) {
		// Directories navigate deeper; files are opened according to the current network type.
		if (!mGardenShareItems.get(position).getIsFile()) {
			mListViewAdapter.notifyDataSetChanged();
			getNewFileDir(mGardenShareItems.get(position).getDid(), false,
					mGardenShareItems.get(position).getFileName());
		} else {
			// 网络状态
			if (NetworkUtil.getNetworkType(getActivity()) == 0) {
				ToastUtil.showMessage(getActivity(), getResources()
						.getString(R.string.network_err));
			} else if (NetworkUtil.getNetworkType(getActivity()) == 1) {
				FileUtils.openFile(getActivity(),
						mGardenShareItems.get(position).getFilePath());
			} else {
				DialogStyleTwo.Builder builder = new DialogStyleTwo.Builder(
						getActivity());
				builder.setMessage("您现在是非wifi状态,是否继续下载查看?");
				builder.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// `position` is final so the listener can use it; the item is read
								// from `mGardenShareItems` when the button is pressed.
								FileUtils.openFile(
										getActivity(),
										mGardenShareItems.get(position)
												.getFilePath());
							}
						});
				builder.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
		}
	}

	// ListView适配器
	class ListViewAdapter extends BaseAdapter {
		/**
		 * Holds the row's views; it is stored as the row's tag so recycled rows can get it back.
		 */
		class HoldView {
			public ImageView gardenShareImage;
			public TextView gardenShareName;
		}

		@Override
		public int getCount() {
			// Reads the current list, so replacing `mGardenShareItems` and notifying changes the
			// row count.
			return mGardenShareItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mGardenShareItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LogHelper.i(logTag, "-----position:" + position);
			HoldView holdView;
			View view = convertView;
			if (convertView == null) {
				holdView = new HoldView();
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.garden_share_item, null);
				view.setTag(holdView);
			} else {
				holdView = (HoldView) view.getTag();
			}
			// Views are looked up on every call, including for recycled rows.
			holdView.gardenShareImage = (ImageView) view
					.findViewById(R.id.garden_share_image);
			holdView.gardenShareName = (TextView) view
					.findViewById(R.id.garden_share_title);
			GardenShareItem item = mGardenShareItems.get(position);
			holdView.gardenShareName.setText(mGardenShareItems.get(position)
					.getFileName());
			// Directories get a fixed icon. A file's extension is tested against the resource
			// arrays in this order; the first match picks the icon and no match gives
			// `share_none`.
			if (!item.getIsFile()) {
				holdView.gardenShareImage
						.setImageResource(R.drawable.share_file_dir);
			} else {
				String ext = item.getExt();
				if (FileUtils.isExt(ext, getResources().getStringArray(
						R.array.fileEndingImage))) {
					holdView.gardenShareImage
							.setImageResource(R.drawable.share_photo);
				} else if (FileUtils.isExt(ext, getResources().getStringArray(
						R.array.fileEndingAudio))) {
					holdView.gardenShareImage
							.setImageResource(R.drawable.share_wav);
				} else if (FileUtils.isExt(ext, getResources().getStringArray(
						R.array.fileEndingVideo))) {
					holdView.gardenShareImage
							.setImageResource(R.drawable.share_mpeg);
				} else if (FileUtils.isExt(ext, getResources().getStringArray(
						R.array.fileEndingVideo))) {
					holdView.gardenShareImage
							.setImageResource(R.drawable.share_zip);
				} else if (FileUtils.isExt(ext, getResources().getStringArray(
						R.array.fileEndingWebText))) {
					holdView.gardenShareImage
							.setImageResource(R.drawable.share_html);
				} else if (FileUtils.isExt(ext, getResources().getStringArray(
						R.array.fileEndingText))) {
					holdView.gardenShareImage
							.setImageResource(R.drawable.share_text);
				} else if (FileUtils.isExt(ext, getResources().getStringArray(
						R.array.fileEndingPdf))) {
					holdView.gardenShareImage
							.setImageResource(R.drawable.share_pdf);
				} else if (FileUtils.isExt(ext, getResources().getStringArray(
						R.array.fileEndingWord))) {
					holdView.gardenShareImage
							.setImageResource(R.drawable.share_word);
				} else if (FileUtils.isExt(ext, getResources().getStringArray(
						R.array.fileEndingExcel))) {
					holdView.gardenShareImage
							.setImageResource(R.drawable.share_excel);
				} else if (FileUtils.isExt(ext, getResources().getStringArray(
						R.array.fileEndingPPT))) {
					holdView.gardenShareImage
							.setImageResource(R.drawable.share_pptx_win);
				} else {
					holdView.gardenShareImage
							.setImageResource(R.drawable.share_none);
				}
			}
			return view;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

	}

	/**
	 * Loads one directory and updates the navigation stacks only in `onSuccess`, which also runs
	 * after a swallowed failure with a null list.
	 */
	class executeFileDirTask extends SafeAsyncTask<ArrayList<GardenShareItem>> {
		private int did;
		private boolean isBack;
		private String actionBarName;

		public executeFileDirTask(int did, boolean isBack, String actionBarName) {
			this.did = did;
			this.isBack = isBack;
			this.actionBarName = actionBarName;
		}

		@Override
		protected void onPreExecute() throws Exception {
			LogHelper.i(logTag, "onPreExecute");
			// The progress dialog opened here is closed at the end of `onSuccess`.
			CustomProgressDialog.startProgressDialog(getActivity(), "正在加载。。。");
		}

		@Override
		public ArrayList<GardenShareItem> call() throws Exception {
			LogHelper.i(logTag, "call");
			ArrayList<GardenShareItem> gardenShareItemList = null;
			try {
				gardenShareItemList = serviceProvider
						.getMyService(application).getGardenShareItems(did);
			} catch (Exception e) {
				LogHelper.e(logTag, "Exception: " + e);
			}
			return gardenShareItemList;
		}

		@Override
		protected void onSuccess(
				final ArrayList<GardenShareItem> gardenShareItemList)
				throws Exception {
			LogHelper.i(logTag, "onSuccess");
			// Going back removes the top entry from both lists at the same index; with size 3,
			// index 2 is removed.
			if (isBack) {
				int count = didList.size();
				didList.remove(count - 1);
				fileNameList.remove(count - 1);
			} else {
				didList.add(did);
				fileNameList.add(actionBarName);
			}
			// The title shown is always the top of `fileNameList` after the push or pop.
			String currentActionBarName = fileNameList.get(fileNameList.size() - 1);
			// The cast requires the host to be a `GardenShareFragmentActivity`.
			GardenShareFragmentActivity gardenShareFragmentActivity = (GardenShareFragmentActivity) getActivity();
			gardenShareFragmentActivity.setActionBarTitle(currentActionBarName);
			if (null != gardenShareItemList
					&& gardenShareItemList.size() > 0) {
				mNoContentLinela.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				mGardenShareItems = gardenShareItemList;
				mListViewAdapter.notifyDataSetChanged();
			} else {
				// Records this level so the refresh button can reload it.
				saveDid = did;
				saveTitle = actionBarName;
				mListView.setVisibility(View.GONE);
				mNoContentLinela.setVisibility(View.VISIBLE);
				if (NetworkUtil.getNetworkType(getActivity()) != 0) {
					mNoContentRefreshLayout.setVisibility(View.GONE);
					mNoContentTipImageview.setVisibility(View.VISIBLE);
				} else {
					mNoContentTipImageview.setVisibility(View.GONE);
					mNoContentRefreshLayout.setVisibility(View.VISIBLE);
				}
			}
			CustomProgressDialog.stopProgressDialog();
		}
	}

	/**
	 * Same fetch as `executeFileDirTask`, but the stacks are left unchanged because the level
	 * being refreshed is already on top.
	 */
	private class RefreshExecuteFileDirTask extends
			SafeAsyncTask<ArrayList<GardenShareItem>> {
		private int did;
		private boolean isBack;
		private String actionBarName;

		public RefreshExecuteFileDirTask(int did, boolean isBack,
				String actionBarName) {
			this.did = did;
			this.isBack = isBack;
			this.actionBarName = actionBarName;
		}

		@Override
		protected void onPreExecute() throws Exception {
			LogHelper.i(logTag, "onPreExecute");
			CustomProgressDialog.startProgressDialog(getActivity(), "正在加载。。。");
		}

		@Override
		public ArrayList<GardenShareItem> call() throws Exception {
			LogHelper.i(logTag, "call");
			ArrayList<GardenShareItem> gardenShareItemList = null;
			try {
				gardenShareItemList = serviceProvider
						.getMyService(application).getGardenShareItems(did);
			} catch (Exception e) {
				LogHelper.e(logTag, "Exception: " + e);
			}
			return gardenShareItemList;
		}

		@Override
		protected void onSuccess(
				final ArrayList<GardenShareItem> gardenShareItemList)
				throws Exception {
			
			GardenShareFragmentActivity gardenShareFragmentActivity = (GardenShareFragmentActivity) getActivity();
			// The saved title is used directly, since the stacks are not read here.
			gardenShareFragmentActivity.setActionBarTitle(actionBarName);
			if (null != gardenShareItemList
					&& gardenShareItemList.size() > 0) {
				mNoContentLinela.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				mGardenShareItems = gardenShareItemList;
				mListViewAdapter.notifyDataSetChanged();
			} else {
				// Kept again on an empty result so refresh can be pressed repeatedly.
				saveDid = did;
				saveTitle = actionBarName;
				mListView.setVisibility(View.GONE);
				mNoContentLinela.setVisibility(View.VISIBLE);
				if (NetworkUtil.getNetworkType(getActivity()) != 0) {
					mNoContentRefreshLayout.setVisibility(View.GONE);
					mNoContentTipImageview.setVisibility(View.VISIBLE);
				} else {
					mNoContentTipImageview.setVisibility(View.GONE);
					mNoContentRefreshLayout.setVisibility(View.VISIBLE);
				}
			}
			// Closes the dialog opened in `onPreExecute`, on both the list path and the empty
			// path.
			CustomProgressDialog.stopProgressDialog();
		}
	}
}
