/*
 * Queries the media store for JPEG and PNG images, newest id first, and groups the files that
 * exist and are not empty into one AlbumInfoList per parent directory, each holding AlbumItemInfo
 * entries. The constructor's context supplies the content resolver. prepareLocalImage returns null
 * when the query fails or matches nothing, and the grouped list otherwise.
 */
package net.dalravo.mobile.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;

import net.dalravo.mobile.utils.mode.AlbumInfoList;
import net.dalravo.mobile.utils.mode.AlbumItemInfo;

public class AlbumHelper {
	
	
	private static final String TAG = "AlbumHelper";
	private Context mContext;
	public AlbumHelper(Context ctx)
	{
		this.mContext = ctx;
	}
	
	/**
	 * Groups are found by a linear scan of listInfo, so each parent directory ends up in exactly
	 * one group, filled in cursor order.
	 */
	public ArrayList<AlbumInfoList> prepareLocalImage(){
		
		
		ArrayList<AlbumInfoList> listInfo = new ArrayList<AlbumInfoList>();
		boolean exceptionOccur = false;
		Uri externalSdcardUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		if (externalSdcardUri == null) {
			LogHelper.e(TAG, "invalid uri");
			exceptionOccur = true;
		}

		
		else 
		{
			// Only proj[1], the data column, is used below, to look up each row's file path; the
			// query names its own columns.
			String[] proj = { MediaStore.Images.Media._ID,
					MediaStore.Images.Media.DATA ,
					MediaStore.Images.Media.SIZE,
					MediaStore.Images.Media.DATE_MODIFIED};

			 
			 
			 // query local image in extern sdk card and inner sdcard
			 Cursor externalSdcardCursor = mContext.getContentResolver().query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA },
						"mime_type=? OR mime_type=?",
						new String[] { "image/jpeg", "image/png" },
						MediaStore.Images.Media._ID+" DESC");
			
		
			 if(externalSdcardCursor!=null && externalSdcardCursor.getCount() > 0)
			{
			 	externalSdcardCursor.moveToFirst();			 		
			 	do {
						String path = externalSdcardCursor.getString(externalSdcardCursor
							.getColumnIndex(proj[1]));
						File file = new File(path);
						
					    // Rows whose file is missing or zero bytes are skipped; continue inside a
					    // do-while still reaches moveToNext, so the loop advances.
					    if(file.length()==0 || (file!=null && !file.exists())){
					    	continue;
					    }
					    
						int imageId = externalSdcardCursor.getInt(externalSdcardCursor
								.getColumnIndex(MediaStore.Images.Media._ID));
	
						AlbumItemInfo img = new AlbumItemInfo();
						img.setClouded(false);
						img.setId(imageId +"");
						img.setPath(path);
						img.setCreateTime(file.lastModified());
	
						boolean listExist = false;
						// Keeps the trailing slash, e.g. /sdcard/DCIM/a.jpg gives /sdcard/DCIM/,
						// which is the key compared against getDir.
						String parentDir = path.substring(0,
								path.lastIndexOf("/") + 1);
					    if(listInfo!=null && listInfo.size()>0)
					    for (AlbumInfoList listInfo2 : listInfo) {
							if (parentDir.equals(listInfo2.getDir())) {
								listInfo2.getInfoList().add(img);
								listExist = true;
							}
						}
	
					    if (!listExist) {
					    	String listName = Utils.spitFilePath(path, "/");
	
					    	ArrayList<AlbumItemInfo> childList = new ArrayList<AlbumItemInfo>();
					    	childList.add(img);
					    	AlbumInfoList childGridList = new AlbumInfoList(listName,parentDir, childList);
					    	listInfo.add(childGridList);
					    }
					} while (externalSdcardCursor.moveToNext());
					
					
					externalSdcardCursor.close();
					externalSdcardCursor = null;
					
				}else if (externalSdcardCursor!=null && externalSdcardCursor.getCount() == 0) {
					LogHelper.e(TAG, "query fail");
					exceptionOccur = true;
				} else {
					LogHelper.e(TAG, "prepareLocalImage fail");
					exceptionOccur = true;
				}

		}
		// Every failure path discards the list, so callers treat null as failure; an empty list
		// means rows existed but every file was skipped.
		if (exceptionOccur)
			listInfo=null;
		return listInfo;
	}

}
