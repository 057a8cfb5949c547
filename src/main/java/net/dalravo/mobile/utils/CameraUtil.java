/*
 * Launches the system camera or image pickers and turns their results into a local file path.
 * takePhoto records the target path in the static filePath, and getResultPhotoPath later returns
 * it if that file exists, otherwise falling back to resolvePhotoFromIntent. That method reads the
 * path from the media store or the intent's data URI, or saves an inline bitmap. Because filePath
 * is static and shared, a capture result should be read before another takePhoto call replaces it.
 */
package net.dalravo.mobile.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.mode.ToastFactory;

public final class CameraUtil {
	private static final String TAG = "CameraUtil";

	/**
	 * Fixed once at class load; API 19 and above get the document picker in getPhotoPickIntent.
	 */
	static final boolean isKitKat = Build.VERSION.SDK_INT  >= Build.VERSION_CODES.KITKAT; 

	/**
	 * Set only by takePhoto and read by getResultPhotoPath; it stays set until the next takePhoto.
	 */
	private static String filePath = null;

    private CameraUtil() {
    	
    }
	/**
	 * 跳转到系统相机拍照 
	 * @param act 当前activity
	 * @param dir  the path to store file
	 * @param filename 拍照完成后要保存的文件名
	 * @param FILE_PHOTO_CAPTURE 请求码
	 * @return boolean false:无法启动相机
	 */
	public static boolean takePhoto(Activity act, String dir, String filename, int FILE_PHOTO_CAPTURE){
		boolean ret = true;
		// dir and filename are joined directly, so dir needs a trailing separator: /sdcard/app/
		// plus a.jpg gives /sdcard/app/a.jpg.
		filePath = dir + filename;
        LogHelper.i(TAG, "filePath:" + filePath);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File out = new File(dir);
		String status = Environment.getExternalStorageState();//sd卡的一些状态
		// Without mounted external storage a toast is shown and true is still returned; false
		// comes only from a missing camera activity.
		if (status.equals(Environment.MEDIA_MOUNTED))
		{
			if (!out.exists())
			{
				out.mkdirs();
			}
			File file = new File(filePath);
			// The camera writes the full image to this file URI instead of returning a thumbnail.
			Uri u = Uri.fromFile(file);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
			try {
				act.startActivityForResult(intent, FILE_PHOTO_CAPTURE);
			} catch (ActivityNotFoundException e) {
				ret = false;
			}
		}else{
			ToastFactory.showToast(act, "请检查你的SD卡!");
		}
		return ret;
	}

	public static void doPickPhotoFromGallery(Activity act, int requestCode) {
		try {
			// Launch picker to choose photo for selected contact
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_PICK);
			intent.setType("image/*");
			act.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(act, act.getString(R.string.open_album_photo_error),
					Toast.LENGTH_LONG).show();
		}
	}
	
	@SuppressLint("InlinedApi")
	public static Intent getPhotoPickIntent() {
		Intent intent;
		if (isKitKat) { // 4.4 api level 19
			intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
		} else {
			intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		}
		intent.setType("image/*");
		return intent;
	}

	/**
	 * 拍照完成后调用 getResultPhotoPath 获取图片路径。
	 */
	public static String getResultPhotoPath(Context ctx, Intent data, String photoPath){
        LogHelper.i(TAG, "getResultPhotoPath()--filePath:" + filePath);
		// The photoPath argument is not a result here; it is the directory passed on for saving an
		// inline bitmap.
		if(filePath!=null && new File(filePath).exists())
			return filePath;
		else
			return resolvePhotoFromIntent(ctx,data,photoPath);
	}
	
	/**
	 * @param ctx
	 * @param data
	 * @param path the path to store exception photo file
	 */
	public static String resolvePhotoFromIntent(Context ctx, Intent data, String path){
		//解析拍照后返回的图片，从图片库中获取图片路径
		String photoPath = null;
		if(ctx==null || data==null || path == null){
			LogHelper.e(TAG, "resolvePhotoFromIntent fail, invalid argument");
		    return photoPath;
		}
		// Queries the intent's own URI form; rows from this query are read as a media-store
		// result, with the data column giving the path.
		Uri uri = Uri.parse(data.toURI());
		Cursor cu = ctx.getContentResolver().query(uri, null, null, null, null);
		
		if (cu != null && cu.getCount() > 0) {
			//photo from Camera capture, or Gallery
			try{
				cu.moveToFirst();
	            int column_index = cu
	                    .getColumnIndex(MediaStore.Images.Media.DATA);
	            LogHelper.e(TAG, "orition: "+ cu.getString(cu.getColumnIndex(MediaStore.Images.Media.ORIENTATION)));
	            
	            photoPath = cu.getString(column_index);
		        LogHelper.d(TAG, "photo from resolver, path:" + photoPath);
			}catch(Exception e){
				e.printStackTrace();
			}
        } else {
        	// With no rows, the data URI's path is used only if a file exists there; otherwise the
        	// result stays null.
        	if(data.getData()!=null){
        		//photo from pick intent return, from visible file
        		photoPath = data.getData().getPath();
        		if(!(new File(photoPath)).exists())
        			photoPath = null;
    	        LogHelper.d(TAG, "photo file from data, path:" + photoPath);
        	} else if(data.getAction()!=null && data.getAction().equals("inline-data")){
        		//photo from Camera capture, photo data returned in data
        		try{
        			String name = genFileName();
                	photoPath = path + name;
        			// The camera returned a bitmap in the data extra; it is written as a PNG at
        			// full quality to path plus a generated name.
        			Bitmap b = (Bitmap) data.getExtras().get("data");
        			File file = new File(photoPath);
        			if(!file.exists())
        				file.createNewFile();
        			BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
        			b.compress(Bitmap.CompressFormat.PNG, 100, out);
        			out.close();
        			
        	        LogHelper.d(TAG, "photo image from data, path:" + photoPath);
        		}catch(Exception e){
        			e.printStackTrace();
        		}
        	} else {
        		LogHelper.e(TAG, "resolve photo from intent failed");
        	}
		}
        // Closed on every branch that got a cursor, including when reading its columns threw.
        if(cu!=null)
        	cu.close();
		return photoPath;
	}


	
	/**
	 * Names resolve only to the second, so two calls in the same second return the same name; hh
	 * is the 12-hour field.
	 */
	public static String genFileName() {
		CharSequence sdate = DateFormat.format("yyyy-MM-dd-hh-mm-ss", System.currentTimeMillis());
		return sdate.toString() + ".jpg";
	}
}
