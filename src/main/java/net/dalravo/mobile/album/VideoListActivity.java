/*
 * Shows a class's videos as rows grouped by date, each row holding a grid of video thumbnails that
 * can be tapped to play. onCreate looks up the views, wires pull-to-refresh, and data() then
 * starts a VideoGetListTask with the class id, page number and page size. getVideoList and
 * getVideoFailure switch which panels are visible and rebuild the nested adapters. The two pull
 * handlers briefly change pageNo and pagesize so that one request fetches page 1 with every item
 * shown so far, then restore them.
 */
package net.dalravo.mobile.album;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrivo.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.fenrivo.cehomesdk.uicomp.pulltorefresh.PullToRefreshScrollView;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.BaseActivity;
import net.dalravo.mobile.widget.xml.MyGridView;
import net.dalravo.mobile.widget.xml.MyListView;
import net.dalravo.umeng.UmengAnalytics;

public class VideoListActivity extends BaseActivity implements View.OnClickListener{
    private MyListView mylistview;
    private PullToRefreshScrollView pullToRefreshScrollView;
    public ArrayList<VideoListData> datas;
    private PhotolistVideoAdapter adapter;
    private LinearLayout parent_photolist_refresh_layout;
    private ImageView parent_photolist_refresh_imageview;
    private ProgressBar parent_photolist_loading;
    private LinearLayout parent_photolist_load_linela;
    /**
     * Set to true at the start of each pull; nothing shown here reads it.
     */
    private Boolean isLoading = false;
    private LinearLayout parent_listnull_layout;
    /**
     * pageNo counts the pages of 4 already loaded; the pull handlers change it and pagesize only
     * while building one request.
     */
    private int pageNo=1;
    private int pagesize=4;
    private LinearLayout video_title_back;
    private TextView tv_video_title;	
    private static final String UmengPage="班级视频列表： VideoListActivity";
    private ActionBar mActionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        // Looked up before init(), because init() sets its title.
        mActionBar = (ActionBar) findViewById(R.id.action_bar);
        init();
        setListener();
        // Must run after init(), since data() reads application, which init() assigns.
        data();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengAnalytics.onPageStart(UmengPage);
        UmengAnalytics.onResume(this);

    }
    @Override
    protected void onPause() {
        super.onPause();
        UmengAnalytics.onPageEnd(UmengPage);
        UmengAnalytics.onPause(this);
    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.video_list, menu);
		return true;
	}
    
    /**
     * pageNo and pagesize are turned into strings here, so the handlers can reset them right after
     * this call without changing the request already built.
     */
    public void data(){
    	String classid = application.getUser_2().getLoginInfo().getClassID();
    	VideoGetListTask task = new VideoGetListTask(this);
    	task.execute( new String[] {classid,pageNo+"",pagesize+""});
    	
    }

    public void init() {
    	parent_listnull_layout = (LinearLayout) this.findViewById(R.id.parent_listnull_layout);
        mylistview = (MyListView) this.findViewById(R.id.parent_photolist_listview);
        application=(MyApplication) this.getApplication();
        parent_photolist_refresh_layout = (LinearLayout) findViewById(R.id.parent_photolist_refresh_layout);
        pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.parent_photolist_listview_refreshview);
        // BOTH turns on pull-down and pull-up, each handled by its own callback below.
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        mActionBar.setTitle("班级视频");
        addBackAction();
        
        parent_photolist_refresh_imageview = (ImageView) findViewById(R.id.parent_photolist_refresh_imageview);
        parent_photolist_loading = (ProgressBar) findViewById(R.id.parent_photolist_loading);
        parent_photolist_load_linela = (LinearLayout) findViewById(R.id.parent_photolist_load_linela);
        parent_photolist_refresh_imageview.setOnClickListener(this);
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Pull-down reloads everything loaded so far in one request: with pageNo 3, it
                // asks for page 1 with size 4*3 = 12, then restores pageNo 3 and size 4.
                isLoading = true;
                int pages=pageNo;
                // With pageNo 1 the request stays page 1, size 4.
                if(pageNo>1){
                pagesize=pagesize*pages; 
                pageNo=1;
                }
                data();
                pageNo=pages; 
                pagesize=4; 
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Pull-up loads one more page by asking for page 1 with size
                // pagesize*pages+pagesize: with pageNo 2 that is 4*2+4 = 12, after which pageNo
                // becomes 3 and the size goes back to 4.
                isLoading = true;
                int pages=pageNo; 
                if(pageNo>1){
                    pageNo=1;
                }
                // pagesize is still 4 here, so the result is always 4*(pages+1).
                pagesize=pagesize*pages+pagesize;
                data();
                pageNo=pages+1; 
                pagesize=4;
            }
        });
    }

    public void setListener() {
    }

    @Override
    protected void afterViews() {

    }
    /**
     * Ends the pull animation only if one is running, so it can be called after button-triggered
     * loads too.
     */
    public void onRefreshSuccess() {    
        if (pullToRefreshScrollView.isRefreshing()) {
            pullToRefreshScrollView.onRefreshComplete();
        }
    }
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
        case R.id.parent_photolist_refresh_imageview:// 刷新
            // Shows the loading panel, then reloads with the current pageNo and pagesize.
            parent_photolist_load_linela.setVisibility(View.VISIBLE);
            data();
            break;
        case R.id.parent_showsinglephoto:
        	networkVideo("");
            break;
        }
    }
    /**
     * On failure, hides the list, empty and loading panels and leaves only the refresh panel,
     * whose image reloads on tap.
     */
    public void getVideoFailure() {
        onRefreshSuccess();
                	pullToRefreshScrollView.setVisibility(View.GONE);
                	parent_photolist_load_linela.setVisibility(View.GONE);
                	mylistview.setVisibility(View.GONE);
                	parent_listnull_layout.setVisibility(View.GONE);
                	parent_photolist_refresh_layout.setVisibility(View.VISIBLE);
    }
    /**
     * list must not be null, since its size is read. An empty list shows the empty panel and a
     * toast; otherwise datas is replaced and a new adapter is built, so each load replaces the
     * rows shown rather than adding to them.
     */
    public void getVideoList(ArrayList<VideoListData> list){
    	onRefreshSuccess();
                	parent_photolist_refresh_layout.setVisibility(View.GONE);
                	parent_photolist_load_linela.setVisibility(View.GONE);
                	parent_listnull_layout.setVisibility(View.GONE);
                	
                	if (list.size() == 0) {
                		pullToRefreshScrollView.setVisibility(View.GONE);
                		parent_listnull_layout.setVisibility(View.VISIBLE);
                		Toast.makeText(VideoListActivity.this, "该班级没有视频", Toast.LENGTH_SHORT).show();
                	} else {
                		pullToRefreshScrollView.setVisibility(View.VISIBLE);
                		mylistview.setVisibility(View.VISIBLE);
                		datas=list;
                	
                	if (datas.size() >0 ) {
                		adapter = new PhotolistVideoAdapter(datas, VideoListActivity.this);
                		mylistview.setAdapter(adapter);
                	} 
                }
    }
    /**
     * One row per VideoListData: its date text and a grid bound to that entry's own video list.
     */
    public class PhotolistVideoAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private ArrayList<VideoListData> photoAlbumList;

        public PhotolistVideoAdapter(ArrayList<VideoListData> photoAlbumList, Context context) {
            inflater = LayoutInflater.from(context);
            this.photoAlbumList=photoAlbumList;
        }

        @Override
        public int getCount() {
            return photoAlbumList.size();
        }

        @Override
        public Object getItem(int position) {
            return photoAlbumList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            ItemHolder holder;
            // A new row gets a holder in its tag; a recycled row reuses the holder stored there.
            if (convertView == null) {
                v = inflater.inflate(R.layout.list_parent_photolist, parent, false);
                holder = new ItemHolder();
                v.setTag(holder);
            } else {
                v = convertView;
                holder = (ItemHolder) v.getTag();
            }

            // The views are looked up again on every bind. A fresh DaylistVideoAdapter is made
            // each time, so a recycled row's grid always shows the current position's videos.
            holder.date = (TextView) v.findViewById(R.id.tv_parent_photoday);
            holder.gv = (MyGridView) v.findViewById(R.id.parent_gv_photolist);
            holder.date.setText(photoAlbumList.get(position).getIndatel());
            DaylistVideoAdapter daylistadapter = new DaylistVideoAdapter(photoAlbumList.get(position).getDatas(),VideoListActivity.this);
            holder.gv.setAdapter(daylistadapter);
            return v;
        }

        public class ItemHolder {
            public TextView date;
            public MyGridView gv;
        }

    }
    /**
     * Fills one row's grid; each cell is a thumbnail and a name for one VideoData.
     */
    public class DaylistVideoAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ArrayList<VideoData> PhotoList;

        public DaylistVideoAdapter(ArrayList<VideoData>photolist,Context context) {
            inflater = LayoutInflater.from(context);
            this.PhotoList=photolist;
        }

        @Override
        public int getCount() {
        	return PhotoList.size();
        }

        @Override
        public Object getItem(int position) {
            return PhotoList.get(position);
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v;
            ItemHolder holder;

            if (convertView == null) {
                v = inflater.inflate(R.layout.list_video_item, parent, false);
                holder = new ItemHolder();
                v.setTag(holder);
            } else {
                v = convertView;
                holder = (ItemHolder) v.getTag();
            }
            holder.img = (ImageView) v.findViewById(R.id.parent_video_image);
            holder.name = (TextView) v.findViewById(R.id.tv_video_name);
                // Set again on every bind so the listener uses this position and not the one the
                // recycled view last showed.
                holder.img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
	                	// The file path of the tapped item goes to networkVideo.
	                	String videoURL = PhotoList.get(position).getFilepath();
	                	networkVideo(videoURL);
					}
				});
            
            // The name must not be null. A name longer than 7 characters has its text from index 6
            // replaced by "...", e.g. "abcdefghij" shows as "abcdef...".
            final String vdeioName = this.PhotoList.get(position).getFilename();
            if (vdeioName.length() > 7)
                holder.name.setText(vdeioName.replace(vdeioName.substring(6, vdeioName.length()), "..."));
            else
            	holder.name.setText(vdeioName);
            
            return v;
        }

        public class ItemHolder {
            public ImageView img;
            public TextView name;
        }

    }
}
