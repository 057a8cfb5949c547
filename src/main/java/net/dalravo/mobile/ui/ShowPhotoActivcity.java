/*
 * Shows a full-screen pager of images, taken either from a URL list passed in the intent or from a
 * template's preview pages fetched over HTTP. onCreate reads the extras and picks a path: with no
 * template id it builds pages at once through initView, and otherwise getTemplate requests the
 * page data and hands it to showPreview. Both paths inflate one page view per image into the
 * shared listview, which MyViewpagerAdapter serves to the pager by position. Both also show a
 * 1-based current page and the total. downloadPreview posts a request for the template together
 * with the parent and child ids held by the application.
 */
package net.dalravo.mobile.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.service.ServerContents;
import net.dalravo.mobile.ui.bean.TemplateBean;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowPhotoActivcity extends Activity implements View.OnClickListener {

	/**
	 * Page views in display order, built once by initView or showPreview and read by position in
	 * the adapter, so the list must be complete before the adapter is set.
	 */
	public List<View> listview = new ArrayList<View>();
	public ViewPager mViewpager;
	public ArrayList<String> mList;
	/**
	 * 0-based index of the first page shown, from the PAGER_NUM extra with a default of 0.
	 */
	public int mCurrentPager;
	public TextView tv_totalTextView;
	public TextView tv_curTextView;
	public TextView tv_download;
	public BitmapUtils mBitmaputils;
	/**
	 * Template id from the TEMPLATEID extra; it is -1 when the extra is absent, and that selects
	 * the URL-list path.
	 */
	public int mTemplateId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showphoto);
		// mList is only read on the URL-list path, so SHOWURL must be present whenever no template
		// id is given.
		mList = getIntent().getStringArrayListExtra("SHOWURL");
		mCurrentPager = getIntent().getIntExtra("PAGER_NUM", 0);
		mTemplateId = getIntent().getIntExtra("TEMPLATEID", -1);
		mBitmaputils = new BitmapUtils(this);

		tv_curTextView = (TextView) findViewById(R.id.tv_currentpager_showphoto);
		tv_totalTextView = (TextView) findViewById(R.id.tv_totalpager_showphoto);
		tv_download = (TextView) findViewById(R.id.tv_download_showphotoactivity);
		tv_download.setOnClickListener(this);
		mViewpager = (ViewPager) findViewById(R.id.viewpager_showphotoactivity);
		// A negative id builds the pages from mList at once; otherwise the pages are built later,
		// when the template request succeeds.
		if (mTemplateId < 0) {
			initView();
		} else {
			getTemplate();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/***
	 * 初始化View
	 */
	public void initView() {
		int temp = mList.size();
		LayoutInflater inflater = getLayoutInflater();
		for (int i = 0; i < temp; i++) {
			View v = inflater.inflate(R.layout.item_viewpager_showphoto, null);
			ImageView iv = (ImageView) v
					.findViewById(R.id.iv_viewpager_showphoto);
			final ProgressBar pb = (ProgressBar) v
					.findViewById(R.id.pb_viewpager_showphoto);
			// Loading is asynchronous: each page shows its progress bar until its own callback
			// fires, and the final pb lets the callback reach the bar of that page.
			mBitmaputils.display(iv, mList.get(i),
					new BitmapLoadCallBack<View>() {

						@Override
						public void onLoadFailed(View arg0, String arg1,
								Drawable arg2) {

						}

						@Override
						public void onLoadCompleted(View arg0, String arg1,
								Bitmap arg2, BitmapDisplayConfig arg3,
								BitmapLoadFrom arg4) {
							pb.setVisibility(View.GONE);
							// arg0 is the ImageView passed to display, and findViewById matches
							// the view's own id, so this returns that same view.
							ImageView iv = (ImageView) arg0
									.findViewById(R.id.iv_viewpager_showphoto);
							iv.setVisibility(View.VISIBLE);
							iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
							iv.setImageBitmap(arg2);
						}
					});
			listview.add(v);
		}
		mViewpager.setAdapter(new MyViewpagerAdapter());
		mViewpager.setCurrentItem(mCurrentPager);
		// Labels are 1-based: with mCurrentPager 2 the current label reads 3, and with 5 images
		// the total reads "/5", because File.separator is "/".
		tv_curTextView.setText((mCurrentPager + 1) + "");
		tv_totalTextView.setText(File.separator + temp);
		mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				// arg0 is the new 0-based page, so page 0 shows as 1.
				tv_curTextView.setText(arg0 + 1 + "");

			}
		});
	}

	public void showPreview(TemplateBean bean) {
		int temp = bean.getData().size();
		LayoutInflater inflater = getLayoutInflater();
		for (int i = 0; i < temp; i++) {
			View v = inflater.inflate(R.layout.item_viewpager_showphoto, null);
			ImageView iv = (ImageView) v
					.findViewById(R.id.iv_viewpager_showphoto);
			final ProgressBar pb = (ProgressBar) v
					.findViewById(R.id.pb_viewpager_showphoto);
			mBitmaputils.display(iv, bean.getData().get(i).getPreview(),
					new BitmapLoadCallBack<View>() {

						@Override
						public void onLoadFailed(View arg0, String arg1,
								Drawable arg2) {

						}

						@Override
						public void onLoadCompleted(View arg0, String arg1,
								Bitmap arg2, BitmapDisplayConfig arg3,
								BitmapLoadFrom arg4) {
							pb.setVisibility(View.GONE);
							ImageView iv = (ImageView) arg0
									.findViewById(R.id.iv_viewpager_showphoto);
							iv.setVisibility(View.VISIBLE);
							iv.setImageBitmap(arg2);
						}
					});
			listview.add(v);
		}
		mViewpager.setAdapter(new MyViewpagerAdapter());
		mViewpager.setCurrentItem(mCurrentPager);
		tv_curTextView.setText((mCurrentPager + 1) + "");
		tv_totalTextView.setText(File.separator + temp);
	}

	class MyViewpagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The pager has one page per pre-built view.
			return listview.size();

		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The key returned by instantiateItem is the page view itself, so identity comparison
			// is enough.
			return arg0 == arg1;
		}

		/**
		 * Only detaches the view from the pager; it stays in listview and is attached again when
		 * the page comes back.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(listview.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(listview.get(position));
			// Returns the view as the page key that isViewFromObject checks.
			return listview.get(position);
		}
	}

	/**
	 * Get Preview Data
	 */
	public void getTemplate() {
		// The download control is shown only in template mode.
		tv_download.setVisibility(View.VISIBLE);
		HttpUtils_2 httputils = new HttpUtils_2();
		// A GET to URL_TEMPLATE + "pages?tmplId=" plus the id, for example "pages?tmplId=12".
		httputils.send(HttpRequest.HttpMethod.GET, ServerContents.URL_TEMPLATE + "pages?"
				+ "tmplId=" + mTemplateId, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// Gson maps the response body onto TemplateBean, whose data list holds one entry
				// per preview page.
				TemplateBean bean = new Gson().fromJson(arg0.result,
						TemplateBean.class);
				// Pages are built only when data is non-null and has at least one entry; with an
				// empty result the pager stays without an adapter.
				if (bean.getData() != null && bean.getData().size() > 0) {
					showPreview(bean);
				}
			}
		});
	}

	/**
	 * Sends a POST whose query string carries the template id, the parent id, the child id (as
	 * sId) and a fixed origin value.
	 */
	public void downloadPreview() {
		HttpUtils_2 httpUtils = new HttpUtils_2();
		httpUtils.send(HttpRequest.HttpMethod.POST, ServerContents.URL_TEMPLATE
				+ "templates/invoke/book?id=" + mTemplateId
				+ "&parentId="
				+ ((MyApplication) getApplication()).getIDOfParent() + "&sId="
				+ ((MyApplication) getApplication()).getIDOfChild()
				+ "&origin=" + "Android3", new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if (ShowPhotoActivcity.this != null) {
					// On failure the message text from the HTTP library is shown as a toast.
					ToastFactory.showToast(ShowPhotoActivcity.this, arg1);
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject o = new JSONObject(arg0.result);
					// Expects a body of the form {"data":{"id":n}}, and the success toast appears
					// only when n equals mTemplateId; a JSON error is printed and shows no toast.
					int id = ((JSONObject) o.get("data")).getInt("id");
					if (id == mTemplateId) {
						if (ShowPhotoActivcity.this != null) {
							ToastFactory.showToast(getApplication(), "下载成功");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
}
