/*
 * Sorts shared garden files oldest first, ascending by intime, returning 1, 0 or -1.
 */
package net.dalravo.mobile.db.comparator;

import java.util.Comparator;

import net.dalravo.mobile.ui.bean.GardenShareData.GardenShareFile;

public class GardenShareFileComprator implements Comparator<GardenShareFile>{


	@Override
	public int compare(GardenShareFile arg0, GardenShareFile arg1) {
		
		int flag = 0;
		//按时间升序排列
		if(arg0.getIntime() > arg1.getIntime()){
			
			// An intime of 9 against 5 gives 1, so the later file goes after the earlier one.
			flag = 1;
			
		}else if(arg0.getIntime() == arg1.getIntime()){
			
			flag = 0;
			
		}else if(arg0.getIntime() < arg1.getIntime()){
			
			flag = -1;
		}	
		return flag;
	}

}
