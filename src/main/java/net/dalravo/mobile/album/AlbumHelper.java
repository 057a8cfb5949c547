/*
 * Builds the local photo album list. It queries the media store for external images, drops rows
 * whose file is missing or empty, and groups the rest into AlbumInfoList folders keyed by
 * directory path. Each image becomes an AlbumItemInfo that holds the media id, the path and the
 * file's modification time. The method returns null when the query gives no cursor or no rows.
 */
package net.dalravo.mobile.album;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;

import net.dalravo.mobile.utils.Utils;

/**
 * 功能描述：Android系统内容加载提供
 */
public class AlbumHelper {
	private static final String TAG = "AlbumHelper";
	private Context mContext;	//上下文
	
	
	public AlbumHelper(Context mContext) {
		super();
		this.mContext = mContext;
	}

	/**
	* 方法名称:prepareLocalImage
	* 功能描述: 本地图片
	* 返回值: ArrayList<AlbumInfoList> 
	 */
	public ArrayList<AlbumInfoList> prepareLocalImage(){
		ArrayList<AlbumInfoList> listInfo = new ArrayList<AlbumInfoList>();
		String[] proj = { FileColumns._ID,   
	                  FileColumns.DATA,   
	                  FileColumns.SIZE,   
	                  FileColumns.DATE_MODIFIED }; 
		Cursor c = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, null, null, null);
		if(c == null){
			listInfo = null;
		}else{
			if(c.getCount() > 0){
				c.moveToFirst();
				// A continue inside this do-while still runs moveToNext, so a skipped row advances
				// the cursor rather than repeating.
				do {
					String path = c.getString(c.getColumnIndex(FileColumns.DATA));
					File f=new File(path);
					if(f!=null){
						if(!f.exists()){
							continue;
						}	
						if(f.length()==0){
							continue;
						}
					}
					int id = c.getInt(c.getColumnIndex(FileColumns._ID));
					AlbumItemInfo grid = new AlbumItemInfo();
					grid.setClouded(false);
					grid.setId(id+"");
					grid.setPath(path);
					// createTime comes from the file's last-modified time in milliseconds. The
					// DATE_MODIFIED column is projected but never read.
					grid.setCreateTime(f.lastModified());
					
					//2、判断图片所在的目录（按目录路径匹配已有的目录）
					String picDir=path.substring(0,(path.lastIndexOf("/")+1));
					boolean needAdd = true;
			        if (null != listInfo && listInfo.size() > 0) {
			        	for (AlbumInfoList list : listInfo) { 
			            	if (picDir.equals(list.getDir())) {
			                	list.getInfoList().add(grid);
			                	needAdd = false;
			            	}  
			        	} 
   			        }  
			        
			        //3、没找到对应的目录，则把当前图片装到一个新的目录中
			        if (needAdd) {
			        	String name = Utils.spitFilePath(path,"/");
				        ArrayList<AlbumItemInfo> childList=new ArrayList<AlbumItemInfo>();
				        childList.add(grid);
				        AlbumInfoList childGridList=new AlbumInfoList(name,picDir,childList);
				        listInfo.add(childGridList);
			        } 
				} while (c.moveToNext());
			}else if(c.getCount() ==0){
				listInfo = null;
			}
			c.close();
		}
		return listInfo;
	}
}
