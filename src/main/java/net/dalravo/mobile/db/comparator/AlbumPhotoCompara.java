/*
 * Sorts album photos newest first by comparing the second photo's long time against the first's
 * through that value's own compareTo.
 */
package net.dalravo.mobile.db.comparator;

import java.util.Comparator;

import net.dalravo.mobile.ui.bean.AlbumPhotoData.AlbumPhoto;

public class AlbumPhotoCompara implements Comparator<AlbumPhoto>{

	@Override
	public int compare(AlbumPhoto lhs, AlbumPhoto rhs) {
		
		int flag = 0;

		flag = rhs.getLongTime().compareTo(lhs.getLongTime());

		if(flag == 0){
			
			flag = rhs.getLongTime().compareTo(lhs.getLongTime());
		}	
		return flag;
	}	
}
