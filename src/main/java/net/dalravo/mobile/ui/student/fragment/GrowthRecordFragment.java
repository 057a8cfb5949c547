/*
 * Loads the user's growth records and shows them as a grid of cover images with a year-and-session
 * caption, or shows an empty state when nothing comes back. executeTask drives the load. Before
 * the call it calls hide(true) and hides the empty layout. On success it either builds a fresh
 * adapter or picks between a plain no-content tip and a refresh control, depending on network
 * state. The refresh control runs executeTask again. Tapping a cell opens GrowthRecordGallery with
 * that record's identifiers and its grid position.
 */
package net.dalravo.mobile.ui.student.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.GrowthRecordGallery;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.GrowthRecordData;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;

@EFragment(R.layout.album_grid_fragment)
public class GrowthRecordFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private static final String TAG = "GrowthRecordFragment";
	@ViewById(R.id.grid_view)
	protected GridView gridView;
	@ViewById(R.id.root)
	protected ScrollView mRoot;
	@ViewById(R.id.album_load_empty_linela)
	protected LinearLayout mNoContentLayout;
	@ViewById(R.id.album_load__refresh_imageview)
	protected ImageView mNoContentRefreshImageview;
	@ViewById(R.id.album_load__refresh_layout)
	protected LinearLayout mNoContentRefreshLayout;
	@ViewById(R.id.album_load_nocontent)
	protected TextView mNoContenTip;
	private GridAdapter adapter;
	@App
	protected MyApplication application;
	@Bean
	protected MyServiceProvider serviceProvider;
	private DisplayImageOptions options;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.album_grid_fragment, container, false);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// One options object serves every grid cell. It uses the loading drawable for the stub,
		// for an empty URI and for a failed load, caches in memory and on disk, and fades each
		// image in over 200 ms.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.loading)
				.showImageForEmptyUri(R.drawable.loading).showImageOnFail(R.drawable.loading).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(200)).build();

		// The refresh image reruns the whole load, and each successful rerun replaces the adapter.
		mNoContentRefreshImageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				executeTask();
			}
		});
		executeTask();
		gridView.setOnItemClickListener(this);
	}

	private void executeTask() {
		new SafeAsyncTask<List<GrowthRecordData.GrowthRecord>>() {
			@Override
			protected void onPreExecute() throws Exception {
				hide(true);
				mNoContentLayout.setVisibility(View.GONE);
			}

			public List<GrowthRecordData.GrowthRecord> call() throws Exception {
				// call() catches every exception and returns null, so a failed request reaches
				// onSuccess and shows the same empty state as an empty list.
				List<GrowthRecordData.GrowthRecord> growthRecords = null;
				try {
					growthRecords = serviceProvider.getMyService(application).getGrowthRecords();
				} catch (Exception e) {
					LogHelper.e(TAG, "Exception :" + e);
				}
				return growthRecords;
			}

			protected void onSuccess(List<GrowthRecordData.GrowthRecord> growthRecords) throws Exception {
				hide(false);
				// A non-empty list shows the scroll root and binds a new adapter built from these
				// records.
				if (null != growthRecords && growthRecords.size() > 0) {
					progressBar.setVisibility(View.GONE);
					mNoContentLayout.setVisibility(View.GONE);
					mRoot.setVisibility(View.VISIBLE);
					adapter = new GridAdapter(getActivity(), R.layout.growth_record_item);
					adapter.setItems(growthRecords);
					gridView.setAdapter(adapter);
				} else {
					progressBar.setVisibility(View.GONE);
					mRoot.setVisibility(View.GONE);
					mNoContentLayout.setVisibility(View.VISIBLE);
					// 0 means no network connection
					if (NetworkUtil.getNetworkType(getActivity()) != 0) {
						mNoContentRefreshLayout.setVisibility(View.GONE);
						mNoContenTip.setVisibility(View.VISIBLE);
					} else {
						mNoContenTip.setVisibility(View.GONE);
						mNoContentRefreshLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		}.execute();
	}

	class GridAdapter extends SingleTypeAdapter<GrowthRecordData.GrowthRecord> {

		public GridAdapter(Context context, int layoutResourceId) {
			super(context, layoutResourceId);
		}

		@Override
		protected int[] getChildViewIds() {
			return new int[] { R.id.growth_record_image, R.id.growth_record_name };
		}

		@Override
		protected void update(int position, GrowthRecordData.GrowthRecord item) {
			ImageLoader.getInstance().displayImage(item.mbg, imageView(0), options);
			// The caption joins the year, the character 年 and the session, so year "2014" with
			// session "1" gives "2014年1".
			setText(1, new StringBuilder().append(item.moldyear).append("年").append(item.session).toString());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), GrowthRecordGallery.class);
		// adapter exists only after a non-empty load, which is also the only time the grid has
		// cells to tap. The bundle carries the position under "grow_record_data" along with the
		// record's muid, year and session.
		String muid = adapter.getItem(position).getMuid();
		String moldyear = adapter.getItem(position).getMoldyear();
		String session = adapter.getItem(position).getSession();
		Bundle bundle = new Bundle();
		bundle.putInt("grow_record_data", position);
		bundle.putString("muid", muid);
		bundle.putString("mold_year", moldyear);
		bundle.putString("session", session);
		intent.putExtras(bundle);
		startActivity(intent);

	}
}
