/*
 * Loads image thumbnails into ImageViews through one shared memory cache. addTask1 shows a cached
 * bitmap at once. On a cache miss it queues the view, keyed by the view, and runs doTask unless
 * loading is locked. doTask starts one background task per queued view, and each task writes its
 * bitmap back only if the view's tag still holds its url. lock and unlock let a caller pause this,
 * and unlock flushes whatever was queued meanwhile.
 */
package net.dalravo.mobile.album;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.dalravo.mobile.utils.ImageMemoryCache;
import net.dalravo.mobile.utils.ImageUtil;
import net.dalravo.mobile.utils.SafeAsyncTask;

public class AlbumThumbLoad {

	private String TAG = "AlbumThumbLoad";
	private static AlbumThumbLoad instance = null;
	private Map<String, ImageHolder> taskMap = null; 
	private ImageMemoryCache memoryCache;
	private Context mContext ;
	private boolean allowLoad = true;

	private AlbumThumbLoad(Context context) {
		mContext = context;
		memoryCache = new ImageMemoryCache(context);
		taskMap = new HashMap<String, ImageHolder>();
	}

	public static AlbumThumbLoad getInstance(Context context) {
		
		// Only the first caller's context is kept; contexts passed by later calls are ignored.
		if (instance == null) {
			
			instance = new AlbumThumbLoad(context);
			
		}
		return instance;
	}
	
	/**
	 * restore turns loading back on without flushing, so queued views wait for the next addTask1
	 * or unlock.
	 */
	public void restore(){
		allowLoad = true;
	}
	
	public void lock(){
		allowLoad = false;
	}
	
	public void unlock(){
		allowLoad = true;
		doTask();
	}
	
	public void addTask1(String url, ImageView img, int id){
		Bitmap bitmap = memoryCache.getBitmapFromCache(url);
		if(null != bitmap){
			img.setTag(url);
			img.setImageBitmap(bitmap);
		}
		else{
			synchronized (taskMap) {
				img.setTag(url);
				ImageHolder holder = new ImageHolder();
				holder.id = id;
				holder.imageView = img;
				// Keying by the view's hash means a view queued twice keeps only its latest
				// holder. The url itself travels in the view's tag.
				taskMap.put(Integer.toString(img.hashCode()), holder);
			}
			if(allowLoad)
				doTask();
		}
	}
	
	private void doTask(){
		synchronized (taskMap) {
			Collection<ImageHolder> con = taskMap.values();
			for (ImageHolder i : con) {
				// The url is read from the tag at launch time, so a view retagged while queued
				// loads its newest url.
				if(i!=null &&i.imageView.getTag() != null)
				new TaskWithResult(i.imageView, (String) i.imageView.getTag(), i.id ).execute();	
			}
			// The map is cleared after every task has started, so each queued view is loaded at
			// most once per flush.
			taskMap.clear();
		}
		
	}
	
	
    @SuppressLint("NewApi")
	private Bitmap getBitmap(String url, int id){
    	// The cache is checked again because another task may have loaded the same url after this
    	// one was queued.
    	Bitmap result = memoryCache.getBitmapFromCache(url);
		if(null != result){
			return result;
		}
		else{
			Bitmap bitmap = ImageUtil.getImageThumb(mContext, id, url);
			if(bitmap != null){
				// Only a non-null bitmap is cached, so a failed thumbnail is tried again on the
				// next request.
				memoryCache.addBitmapToCache(url, bitmap);
				result = bitmap;
			}
		}
		return result;
	}
	
	private class TaskWithResult extends SafeAsyncTask< Bitmap >{
		
		private ImageView img = null;
		private String url = null;
		private int id = 0;
		public TaskWithResult(ImageView img, String url, int id) {
			super();
			this.img = img;
			this.url = url;
			this.id = id;
		}

		@Override
		public Bitmap call() {
			return getBitmap(url, id);
		}
		@Override
		protected void onSuccess(Bitmap t) throws Exception {
			// The bitmap is set only while the view's tag still matches this url, so a reused
			// view keeps the image for its newest url.
			if (url.equals(img.getTag()))
				img.setImageBitmap(t);
			super.onSuccess(t);
		}
	}

	
	public class ImageHolder{
		ImageView imageView;
		int id;
	}
	
}
