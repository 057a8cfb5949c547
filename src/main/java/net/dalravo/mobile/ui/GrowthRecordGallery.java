/*
 * Shows a full-screen, swipeable gallery of growth-record pages for one child and school term,
 * with a catalogue popup to jump between pages. onCreate reads the intent extras, derives the
 * request date and year, and starts getGardenPageList. That task's onSuccess fills the parallel
 * lists photoUrlList and mPhotoNameList, then attaches ImagePagerAdapter, which loads each URL
 * into a zoomable PhotoView through ImageLoader. MyOnPageChangeListener records
 * currentPagePosition. GrowthRecordWindow reads it to scroll to and highlight the current entry in
 * its grid, and picking an entry moves the pager.
 */
package net.dalravo.mobile.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.markupartist.android.widget.ActionBarLucency;
import com.markupartist.android.widget.ActionBarLucency.IntentAction;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Calendar;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.mode.JazzyViewPager;
import net.dalravo.mobile.mode.JazzyViewPager.TransitionEffect;
import net.dalravo.mobile.ui.bean.GardenPageListNewData.GardenPageListNew;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.PopupWindowUtil;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.Utils;

import uk.co.senab.photoview.PhotoView;

public class GrowthRecordGallery extends BaseFragmentActivity{
	private static final String TAG = "GrowthRecordGallery ";

	private JazzyViewPager mJazzyViewPager = null;
	private ImagePagerAdapter mImagePagerAdapter = null;
	/**
	 * Kept parallel with mPhotoNameList: onSuccess appends entry i of both lists from the same
	 * record, so a page index and a catalogue index refer to the same page.
	 */
	private ArrayList<String> photoUrlList = new ArrayList<String>();
	private ArrayList<String> mPhotoNameList=new ArrayList<String>();
	private DisplayImageOptions options = null;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ProgressDialog progressDialog;

	public static int screenWidth; 
	public static int screenHeight;
	/**
	 * Defaults to 400 and is overwritten in onCreate with half the longer screen side; being
	 * static, the value is shared by every instance.
	 */
	public static int longest = 400;


	private String muid=""; 
	private String moldyear="";
	private String session="";
	
	/**
	 * Request date sent with year to the page-list service; both are derived in onCreate from the
	 * session extra and stay "" and 0 when the session matches neither known value.
	 */
	String time="";
	private int year;
	private Context context;
	private int gardenTemplateCount=0;
	private boolean isContinueCreate=true;
	
	public MyApplication application;
	protected MyServiceProvider serviceProvider;
	
	private ActionBarLucency mActionBar;
	/**
	 * Index of the page shown in the pager, written by onPageSelected; the catalogue uses it to
	 * pick the initial grid selection and the highlighted row.
	 */
	private int currentPagePosition=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, otherwise Android throws when
		// the content is already set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN);  //隐藏通知栏
		setContentView(R.layout.gallery_main);
		addBackActionLucency();
		init();
		if (null != application && null != application.getUser_2()
				&& null != application.getUser_2().getLoginInfo()) {
			// actionbar logo
			getMyActionBarLucency().showLogoByUrl(
					application.getUser_2().getLoginInfo().getMobileLogo());
		}
		getMyActionBarLucency().setTitle("成长档案");
		// actionbar 添加目录按钮
		getMyActionBarLucency().addAction(
				new IntentAction(this,
						R.drawable.actionbar_menu_selector,"目录") {
					
					@Override
					public void performAction(View view) {
						// Until the load task succeeds the name list is empty, so a press before
						// then does nothing instead of opening an empty catalogue.
						if(null==mPhotoNameList||0==mPhotoNameList.size()){
							return;
						}
						LogHelper.i(TAG, "photoNameList size:"+mPhotoNameList.size());
						GrowthRecordWindow window=new GrowthRecordWindow(view,GrowthRecordGallery.this);
						window.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.drawable_growth_catalogue_bg));
						window.showLikePopDownMenuHorizontal();
					}
				});
		
		LogHelper.i(TAG, "onCreate");
		
		context=this;
		Intent intent = getIntent();
		muid = intent.getStringExtra("muid");
		moldyear = intent.getStringExtra("mold_year");
		session=intent.getStringExtra("session");
		LogHelper.e(TAG, "session:"+session);
		Calendar c = Calendar.getInstance(); 
		int month = c.get(Calendar.MONTH)+1;	
		// Throws NumberFormatException if mold_year is missing or not numeric. Example: mold_year
		// "2015" with session "下学期" gives time "2014/2/1" and year 2015; with "上学期" it gives
		// "2014/9/1" and year 2015.
		int temp=Integer.parseInt(moldyear);
		// The session extra is dereferenced here, so it must be present; any other value leaves
		// time and year at their defaults.
		if(session.equals("下学期")){
			time=(temp-1)+"/2/1";
			year=temp;
		}else if(session.equals("上学期")){
			time=(temp-1)+"/9/1";
			year=temp;
		}
		LogHelper.e(TAG, "time: "+time+" year:"+year);

		mJazzyViewPager = (JazzyViewPager) findViewById(R.id.gallery_main_pager);
		mJazzyViewPager.setOnClickListener(this);

		mActionBar=(ActionBarLucency) findViewById(R.id.action_bar);
		mActionBar.setOnClickListener(this);
		// 获取屏幕分辨率并存储
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.screenWidth = dm.widthPixels;
		this.screenHeight = dm.heightPixels;
		// Example: on a 1080x1920 screen the height is longer, so longest becomes 1920 / 2 = 960.
		this.longest = screenHeight > screenWidth ? screenHeight / 2
				: screenWidth / 2;
		
		// The loading drawable doubles as the image for empty URLs and failed loads; images are
		// cached in memory and on disk, so pages revisited after being destroyed usually avoid a
		// new download.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.loading)
				.showImageOnFail(R.drawable.loading).cacheInMemory(true)
				.cacheOnDisc(true).build();
		// Started last because onSuccess uses options, mJazzyViewPager and the request fields set
		// above.
		new getGardenPageList(this).execute();
	}

	@Override
	protected void afterViews() {
		LogHelper.i(TAG, "afterViews()--");
				
	}
	private void init() {
		application = (MyApplication) getApplication();
		serviceProvider = MyServiceProvider_.getInstance_(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gallery_main_pager:
			LogHelper.e(TAG, "onClick()-- gallery_main_pager");
			// 4 is View.INVISIBLE, so only an invisible action bar is shown again; one that is
			// GONE or already visible is left unchanged.
			if(4==mActionBar.getVisibility()){
				mActionBar.setVisibility(View.VISIBLE);
			}

			break;
		case R.id.action_bar:
			LogHelper.e(TAG, "onClick()-- action_bar");
			if(4==mActionBar.getVisibility()){
				mActionBar.setVisibility(View.VISIBLE);
			}
			break;

		default:
			break;
		}
		super.onClick(v);
	}

	//在ViewPager中进行准备Image显示的数据
	public class ImagePagerAdapter extends PagerAdapter { 

		private LayoutInflater inflater = getLayoutInflater(); 

		@Override
		public Object instantiateItem(ViewGroup container, int position) { 
			// Inflated without attaching; the view is added to the pager below and also returned
			// as this page's key.
			final View view = inflater.inflate(R.layout.growth_record_gallery,container, false); 
			final PhotoView touchView = (PhotoView)view.findViewById(R.id.touch_view);
			final ProgressBar progressBar=(ProgressBar)view.findViewById(R.id.progressbar);
			// The position indexes photoUrlList directly, which is valid because getCount returns
			// that list's size. The progress bar shows while loading and hides on both success and
			// failure.
			imageLoader.displayImage(photoUrlList.get(position), touchView, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							progressBar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							String message = null;
							// Failure types not listed leave message null; the reason is only
							// logged, and the fallback drawable from options is what the user
							// sees.
							switch (failReason.getType()) {
							case IO_ERROR:
								message = "Input/Output error";
								break;
							case DECODING_ERROR:
								message = "Image can't be decoded";
								break;
							case NETWORK_DENIED:
								message = "Downloads are denied";
								break;
							case OUT_OF_MEMORY:
								message = "Out Of Memory error";
								break;
							case UNKNOWN:
								message = "Unknown error";
								break;
							}
							LogHelper.e(TAG, "message: "+message);
							progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							progressBar.setVisibility(View.GONE);
						}
					});
			((ViewPager) container).addView(view, 0);
			return view; 

		}


		@Override
		public int getCount() {
			return photoUrlList.size(); 
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so plain equality
			// identifies which view belongs to a page.
			return view.equals(object); 
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) { 

			((ViewPager) container).removeView((View) object);

		}
	}

	class MyOnPageChangeListener implements OnPageChangeListener{

		// position:当前选中的页面
		@Override
		public void onPageSelected(int position) {
			// The only place the current page is recorded; setCurrentItem calls from onSuccess and
			// the catalogue reach here too.
			currentPagePosition=position; 

		}



		@Override
		public void onPageScrollStateChanged(int state) {
			LogHelper.i(TAG, "onPageScrollStateChanged--arg0:"+state);

			//state ==1的时辰默示正在滑动 
			//state==2的时辰默示滑动完毕了
			//state==0的时辰默示什么都没做。
			switch(state){
			case 0:
				LogHelper.i(TAG, "onPageScrollStateChanged 什么都没做");
				break; 
			case 1:
				LogHelper.i(TAG, "onPageScrollStateChanged 正在滑动");
				break;
			case 2:
				LogHelper.i(TAG, "onPageScrollStateChanged 滑动完毕");

			}
			
		}


		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			LogHelper.i(TAG, "onPageScrolled--arg0:"+position+" arg1:"+positionOffset+" arg2:"+positionOffsetPixels);
		}          
	}

	/**
	 * Fetches the page records for year, muid and time, then builds the pager from them; the
	 * progress dialog opened in onPreExecute is closed on success and again in onFinally.
	 */
	public class getGardenPageList extends SafeAsyncTask<ArrayList<GardenPageListNew>> {

		private Context context;

		public getGardenPageList(Context context) {
			this.context=context;
		}

		@Override
		protected void onPreExecute() throws Exception {
			LogHelper.i(TAG, "onPreExecute");
			progressDialog=new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("正在加载。。。");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		public ArrayList<GardenPageListNew> call() throws Exception {
			String ip;
			try{
				ip=Utils.getIp(GrowthRecordGallery.this);
			}
			catch(Exception e){
				// If the address lookup throws, this placeholder is sent so the request still goes
				// out.
				ip="0.0.0.0";
				LogHelper.e(TAG, "Exception:"+e);
			}
			return serviceProvider.getMyService(application).getGardenPageListNew(year, muid, time,ip);
		}

		@Override
		protected void onSuccess(ArrayList<GardenPageListNew> gardenTemplates)
				throws Exception {

			LogHelper.i(TAG, "gardenTemplates size: "+gardenTemplates.size());
			// The results are appended, not replacing earlier entries; onCreate executes the task
			// once, so each record appears once.
			gardenTemplateCount=gardenTemplates.size();
			for(int i=0;i<gardenTemplateCount;i++){
				photoUrlList.add(gardenTemplates.get(i).getBackground());
				mPhotoNameList.add(gardenTemplates.get(i).getPname());
			}

			LogHelper.i(TAG, "photoUrlList size: "+photoUrlList.size());

			//设置相邻2个页面间的距离
			mJazzyViewPager.setPageMargin((int) getResources().getDimension(R.dimen.gallery_pager_margin));
			// Keeps up to two pages on each side of the current one alive, so nearby images stay
			// in their views while swiping.
			mJazzyViewPager.setOffscreenPageLimit(2);
			mImagePagerAdapter = new ImagePagerAdapter();
			mJazzyViewPager.setAdapter(mImagePagerAdapter);
			mJazzyViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
			mJazzyViewPager.setTransitionEffect(TransitionEffect.CubeOut);
			mJazzyViewPager.setCurrentItem(0);
			
			// Dismissed here so the dialog closes as soon as the pager is ready; the null reset
			// turns the matching dismissal in onFinally into a no-op.
			if(null!=progressDialog){
				progressDialog.dismiss();
				progressDialog=null;
			}
			
			super.onSuccess(gardenTemplates);	
		}


		@Override
		protected void onFinally() throws RuntimeException {
			super.onFinally();
			if(null!=progressDialog){
				progressDialog.dismiss();
				progressDialog=null;
			}
		}
	}
	
	private class GrowthRecordWindow extends PopupWindowUtil implements OnItemClickListener{

		private GridView mGridView;
		
		public GrowthRecordWindow(View anchor, Activity activity) {
			super(anchor, activity);
		}

		@Override
		protected void onCreate() {
			// 通过LayoutInflater来为窗口构造xml根视图
			LayoutInflater inflater = (LayoutInflater) anchor.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 获取到anchor在屏幕上的位置
			final int[] location = new int[2];
			anchor.getLocationOnScreen(location);
			// 设置窗口的根布局
			View root = inflater.inflate(
					R.layout.growth_catalogue_popwindow, null);
			mGridView = (GridView) root
					.findViewById(R.id.growth_catalogue_popwindow_gridview);
			GrowthRecordGridViewAdapter mGridViewAdapter = new GrowthRecordGridViewAdapter();
			mGridView.setAdapter(mGridViewAdapter);
			mGridView.setOnItemClickListener(this);
			// Scrolls the grid so the entry for the current page is in view when the popup opens.
			mGridView.setSelection(currentPagePosition);
			// 设置窗口的内容区
			setContentView(root);

			
		}

		private class GrowthRecordGridViewAdapter extends BaseAdapter {

			public GrowthRecordGridViewAdapter() {
				
			}

			@Override
			public int getCount() {
				LogHelper.i(TAG, "mPhotoNameList size:"+mPhotoNameList.size());
				return mPhotoNameList.size();
			}

			@Override
			public Object getItem(int position) {
				return mPhotoNameList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				HoldView holdView = null;
				  if (convertView == null) {
				          holdView = new HoldView();
				          convertView = LayoutInflater.from(GrowthRecordGallery.this)
				        		  .inflate(R.layout.growth_catalogue_popwindow_item, null);
				          convertView.setTag(holdView);
				          holdView.photoPosition=(TextView)convertView.findViewById(R.id.growth_catalogue_positon_text);
				          holdView.photoName=(TextView)convertView.findViewById(R.id.growth_catalogue_name);
				      } else {
				          holdView = (HoldView)convertView.getTag();
				      }   
				// Displayed numbers are 1-based: the first page (position 0) shows "1.".
				holdView.photoPosition.setText((position+1)+".");
				holdView.photoName.setText(mPhotoNameList.get(position));
				// The current page's row is drawn yellow and every other row white. Both branches
				// set colours because convertView may come recycled with the other colour.
				if(position==currentPagePosition){
					holdView.photoPosition.setTextColor(getResources().getColor(R.color.color_yellow));
					holdView.photoName.setTextColor(getResources().getColor(R.color.color_yellow));
				}else{
					holdView.photoPosition.setTextColor(getResources().getColor(R.color.color_white));
					holdView.photoName.setTextColor(getResources().getColor(R.color.color_white));
				}
				return convertView;
			}

			class HoldView{
		        public TextView photoPosition;
		        public TextView photoName;
		    }
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			dismiss();
			// Moving the pager triggers onPageSelected, which updates currentPagePosition, so the
			// next opening of the catalogue highlights this entry.
			mJazzyViewPager.setCurrentItem(position);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Closes a dialog that is still showing, for example when the activity is left during
		// loading, so it does not outlive the activity's window.
		if (null != progressDialog) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		super.onDestroy();
		LogHelper.i(TAG, "onDestroy");
		if (null != mImagePagerAdapter) {
			mImagePagerAdapter = null;
		}
		// Only the URL list is cleared; the name list and the pager's adapter reference are left
		// to be released with the activity.
		if (null != photoUrlList) {
			photoUrlList.clear();
		}
	}

}
