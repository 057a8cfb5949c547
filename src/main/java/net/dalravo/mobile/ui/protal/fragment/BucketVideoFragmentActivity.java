/*
 * An activity that lists the device's external videos, grouped by a label formatted from each
 * file's modification time, with one list row per group holding a grid of thumbnails. A background
 * thread queries the media store, fills hashmap and then timeArrayList, and posts an empty
 * message. The handler runs on the main thread, binds the list adapter and closes the progress
 * dialog. initView runs right after the thread starts, and it must set myListView before that
 * message arrives. Tapping a thumbnail returns its path with result code 10019, unless the video
 * runs longer than the application's uploadLimitTime seconds.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.markupartist.android.widget.ActionBar;
import com.umeng.socialize.utils.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.bean.BucketVideoBean;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.widget.CustomProgressDialog;

public class BucketVideoFragmentActivity extends Activity {

    private MyApplication myApplication;
    private ListView myListView;
    /**
     * A LinkedHashMap keeps the groups in the order they were first inserted, which is
     * newest-first because the cursor is sorted that way.
     */
    private LinkedHashMap<String, ArrayList<BucketVideoBean>> hashmap = new LinkedHashMap<String, ArrayList<BucketVideoBean>>();
    private Cursor myCursor;// 游标
    private DisplayMetrics dm;
    private ActionBar mActionBar;
    private ArrayList<String> timeArrayList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bucket_video);
        myApplication = (MyApplication) getApplication();
        dm = getResources().getDisplayMetrics();
        CustomProgressDialog.startProgressDialog(this, "加载视频列表");
        // Querying and decoding thumbnails happen off the main thread; the adapter is only bound
        // once the handler receives the message at the end of getTimeArrayList.
        new Thread() {
            public void run() {
                getVideoData();
                getTimeArrayList(hashmap);
            }

            ;
        }.start();

        initView();

    }

    /**
     * Walks the cursor and groups consecutive rows that share a time label. With labels A, A, B,
     * row 0 starts the list and row 1 matches A and is added. Row 2 differs, so a copy of [0,1] is
     * stored under A and the list restarts as [2]. Being the last row, that list is then stored
     * under B. An empty cursor leaves hashmap empty. If a label comes back after a different one,
     * put replaces the earlier group, but the key keeps its first position.
     */
    private void getVideoData() {
        boolean isfirst = true;
        String TAG = "";//上一个视频信息的标识
        String tag = "";//本个视频信息的标识
        ArrayList<BucketVideoBean> arrayList = new ArrayList<BucketVideoBean>();
        // Sorted by DATE_MODIFIED descending, so the newest videos come first.
        myCursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Video.Media.DATE_MODIFIED + " desc");
        for (int i = 0; i < myCursor.getCount(); i++) {
            myCursor.moveToPosition(i);
            Bitmap bitmap = null;
            int idColumnIndex = myCursor.getColumnIndex(MediaStore.Video.Media._ID);
            if (idColumnIndex >= 0) {
                int id = myCursor.getInt(idColumnIndex);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inDither = false;
                // Mini thumbnails decoded as RGB_565 with no dithering, which keeps the in-memory
                // bitmaps small.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                bitmap = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), id, MediaStore.Video.Thumbnails.MINI_KIND, options);
            }
            String path = null;
            int dataColumnIndex = myCursor.getColumnIndex(MediaStore.Video.Media.DATA);
            // tag is not reset per row, so a row without a DATA column keeps the previous row's
            // label and joins that group.
            if (dataColumnIndex >= 0) {
                path = myCursor.getString(dataColumnIndex);
                File f = new File(path);
                Date d = new Date(f.lastModified());
                tag = Util.getTimeFormat(d);
                Log.i("test", Util.getTimeFormat(d));
            }
            String title = null;
            int titleColumnIndex = myCursor.getColumnIndex(MediaStore.Video.Media.TITLE);
            if (titleColumnIndex >= 0) {
                title = myCursor.getString(titleColumnIndex);
            }
            int duration = 0;
            int durationColumnIndex = myCursor.getColumnIndex(MediaStore.Video.Media.DURATION);
            if (durationColumnIndex >= 0) {
                duration = myCursor.getInt(durationColumnIndex);
            }
            long size = 0;
            int sizeColumnIndex = myCursor.getColumnIndex(MediaStore.Video.Media.SIZE);
            if (sizeColumnIndex >= 0) {
                size = myCursor.getLong(sizeColumnIndex);
            }
            BucketVideoBean bucketVideoBean = new BucketVideoBean();
            bucketVideoBean.setBitmap(bitmap);
            // The media store gives the duration in milliseconds; it is stored as whole seconds,
            // so 125400 becomes 125.
            bucketVideoBean.setDuration(duration / 1000);
            bucketVideoBean.setSize(size);
            bucketVideoBean.setTitle(title);
            bucketVideoBean.setPath(path);
            bucketVideoBean.setLastModifiedTime(tag);
            if (isfirst) {
                //第一次进来时 执行这里
                arrayList.add(bucketVideoBean);
                isfirst = false;
            } else {
                //与上一个视频的标识相同则加入当前分组，否则开始新分组
                if (TAG.equals(tag)) {
                    arrayList.add(bucketVideoBean);
                } else {
                    // A copy is stored because arrayList is cleared and reused for the next group
                    // right after.
                    ArrayList<BucketVideoBean> arrayListdata = new ArrayList<BucketVideoBean>();
                    arrayListdata.addAll(arrayList);

                    hashmap.put(TAG, arrayListdata);
                    arrayList.clear();//清空，开始新的分组
                    arrayList.add(bucketVideoBean);
                }
            }
            // Remembers this row's label so the next row can be compared against it.
            TAG = tag;
            // 最后的视频放入hashmap
            if (i == myCursor.getCount() - 1) {
                ArrayList<BucketVideoBean> arrayListdata = new ArrayList<BucketVideoBean>();
                arrayListdata.addAll(arrayList);
                hashmap.put(TAG, arrayList);
            }

        }


    }

    private void initView() {
        mActionBar = (ActionBar) findViewById(R.id.action_bar);
        mActionBar.setHomeLeftBackAction(new ActionBar.IntentAction(this) {
            @Override
            public void performAction(View view) {
                onBackPressed();
            }
        });
        mActionBar.setTitle("本地视频列表");
        myListView = (ListView) findViewById(R.id.bucket_video_mylistview);


    }


    /**
     * This handler is created while the activity is constructed on the main thread, so
     * handleMessage runs there and may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            myListView.setAdapter(new MyListviewAdapter(BucketVideoFragmentActivity.this, hashmap));
            CustomProgressDialog.stopProgressDialog();
        }

        ;
    };

    /**
     * Copies the map's keys in iteration order into timeArrayList, which sets the row order, and
     * then signals the handler. It runs on the background thread.
     */
    void getTimeArrayList(HashMap h) {
        Iterator iter = h.entrySet().iterator();
        while (iter.hasNext()) {

            Map.Entry entry = (Map.Entry) iter.next();
            Object key = entry.getKey();
            timeArrayList.add(key.toString());
        }
        Message message = new Message();
        handler.sendMessage(message);

    }

    /**
     * The row count comes from timeArrayList. Each row shows its label and a new grid adapter
     * built from that label's group in the map.
     */
    private class MyListviewAdapter extends BaseAdapter {
        private Context context;
        private HashMap<String, ArrayList<BucketVideoBean>> hashmap;

        public MyListviewAdapter(Context context, HashMap<String, ArrayList<BucketVideoBean>> hashmap) {
            this.context = context;
            this.hashmap = hashmap;
        }

        @Override
        public int getCount() {
            return timeArrayList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than a bean; nothing in this file reads it.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.bucket_video_listview_item, null);
                viewHolder.time = (TextView) convertView.findViewById(R.id.bucket_video_list_item_tv);
                viewHolder.gridView = (GridView) convertView.findViewById(R.id.bucket_video_list_item_gv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.time.setText(timeArrayList.get(position));
            viewHolder.gridView.setAdapter(new MyGridviewAdapter(context, hashmap.get(timeArrayList.get(position))));
            return convertView;
        }

    }

    private class MyGridviewAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<BucketVideoBean> arrayList;

        public MyGridviewAdapter(Context context, ArrayList<BucketVideoBean> arrayList) {
            this.context = context;
            this.arrayList = arrayList;
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycled views are reset in the else branch, so that a cell without a thumbnail does not
         * show an earlier bitmap or click target.
         */
        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            GridViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new GridViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.bucket_video_gridview_item, null);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.bucket_video_gridview_iv);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.bucket_video_gridview_tv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (GridViewHolder) convertView.getTag();
            }
            if (arrayList.get(position).getBitmap() != null) {
                viewHolder.imageView.setImageBitmap(arrayList.get(position).getBitmap());
                // A square a quarter of the screen width, for example 270 by 270 pixels on a
                // screen 1080 pixels wide.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dm.widthPixels / 4, dm.widthPixels / 4);
                viewHolder.imageView.setLayoutParams(params);
                viewHolder.textView.setText(cal(arrayList.get(position).getDuration()));
                viewHolder.imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Both values are in seconds, because getVideoData divided the duration by
                        // 1000.
                        if (arrayList.get(position).getDuration() > myApplication.uploadLimitTime) {
                            Toast.makeText(getApplicationContext(), "视频时长不能大于" + myApplication.uploadLimitTime + "s", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("path", arrayList.get(position).getPath());
                            // The caller receives the file path under the "path" extra with result
                            // code 10019.
                            setResult(10019, intent);
                            finish();
                        }
                    }
                });
            } else {
                viewHolder.imageView.setImageBitmap(null);
                viewHolder.textView.setText("");
                viewHolder.imageView.setOnClickListener(null);
            }
            return convertView;
        }

    }

    public class ViewHolder {
        TextView time;
        GridView gridView;
    }

    public class GridViewHolder {
        ImageView imageView;
        TextView textView;
    }

    /**
     * Formats seconds as h:m:s, or as m:s under an hour, with no zero padding. For example, 3725
     * gives temp 125, so h=1, d=2, s=5, giving "1:2:5". 65 gives "1:5", 3600 gives "1:0:0", and 0
     * gives "0:0".
     */
    public static String cal(int second) {
        int h = 0;
        int d = 0;
        int s = 0;
        int temp = second % 3600;
        if (second >= 3600) {
            h = second / 3600;
            if (temp != 0) {
                if (temp >= 60) {
                    d = temp / 60;
                    if (temp % 60 != 0) {
                        s = temp % 60;
                    }
                } else {
                    s = temp;
                }
            }
        } else {
            d = second / 60;
            if (second % 60 != 0) {
                s = second % 60;
            }
        }
        return h > 0 ? (h + ":" + d + ":" + s) : (d + ":" + s);
    }

}
