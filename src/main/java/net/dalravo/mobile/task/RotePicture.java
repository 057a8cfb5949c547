/*
 * Rotates a picture file in place on a background thread, using the angle ImageUtil reads from the
 * file, and reports the given id through roteSuccess or roteFail on that thread. An angle of zero
 * needs no rewrite and counts as success.
 */
package net.dalravo.mobile.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

import net.dalravo.mobile.internal.RotePictureInterface;
import net.dalravo.mobile.utils.ImageUtil;

public class RotePicture {
	
	private int id = 0;
	
	private String picturePath = null;
	
	private RotePictureInterface rotePictureInterface = null;

	public RotePicture(int id,String picturePath,RotePictureInterface rotePictureInterface){
		this.id = id;
		this.picturePath = picturePath;
		this.rotePictureInterface= rotePictureInterface;
	}
	
	/**
	 * Returns at once, and the callback fires later from the new thread, so callers can neither
	 * assume the work is done on return nor expect the callback on the UI thread.
	 */
	public void rotePicture(){
		new Thread(){

			@Override
			public void run() {
				// A null path skips all decoding and reports the fixed reason "path is null".
				if(picturePath != null){
					BitmapFactory.Options options = new BitmapFactory.Options();  
					options.inJustDecodeBounds =false;  
					Bitmap bitmap=BitmapFactory.decodeFile(picturePath,options);
					int digree = ImageUtil.readPictureDegree(picturePath);
					if(digree>0){
						//如果旋转角度大于0，就说明需要旋转图片，执行旋转工作
						bitmap = ImageUtil.rotaingImageView(digree, bitmap);
						boolean saveBitmap = false;
						try {
							//将旋转后的图片保存
							saveBitmap = ImageUtil.saveMyBitmap(picturePath, bitmap);
						} catch (IOException e) {
							e.printStackTrace();
						}
						//释放旋转后图片内存占用
						if(bitmap!=null){bitmap.recycle();}
						// A save that throws IOException or returns false both end here with the
						// same id and the reason "save bitmap fail".
						if(saveBitmap){
							rotePictureInterface.roteSuccess(id);
						}else{
							rotePictureInterface.roteFail(id, "save bitmap fail");
						}
					}else{
						//如果旋转角度等于0，就说明不需要旋转图片，就给出执行成功回调方法
						rotePictureInterface.roteSuccess(id);
					}
				}else{
					rotePictureInterface.roteFail(id, "path is null");
				}
				super.run();
			}
			
		}.start();
	}
}
