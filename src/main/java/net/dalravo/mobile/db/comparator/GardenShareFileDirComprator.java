/*
 * Sorts shared garden file directories ascending by their getDid value, returning 1, 0 or -1.
 */
package net.dalravo.mobile.db.comparator;

import java.util.Comparator;

import net.dalravo.mobile.ui.bean.GardenShareData.GardenShareFileDir;

public class GardenShareFileDirComprator implements Comparator<GardenShareFileDir>{

	@Override
	public int compare(GardenShareFileDir arg0, GardenShareFileDir arg1) {
		int flag = 0;
		//按目录ID升序排列
		if(arg0.getDid() > arg1.getDid()){
			
			// Values 7 and 3 give 1, placing the directory with 3 first.
			flag = 1;
			
		}else if(arg0.getDid() == arg1.getDid()){
			
			flag = 0;
			
		}else if(arg0.getDid() < arg1.getDid()){
			
			flag = -1;
		}	
		return flag;
	}

}
