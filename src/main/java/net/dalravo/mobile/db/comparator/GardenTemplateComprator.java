/*
 * Sorts garden templates ascending by getPsort value, so a smaller value appears earlier.
 */
package net.dalravo.mobile.db.comparator;

import java.util.Comparator;

import net.dalravo.mobile.ui.bean.GardenTemplateData.GardenTemplate;

public class GardenTemplateComprator implements Comparator<GardenTemplate>{
	@Override
	public int compare(GardenTemplate arg0, GardenTemplate arg1) {
		
		int flag = 0;
		
		// A psort of 2 against 4 falls through to the last branch and returns -1.
		if(arg0.getPsort() > arg1.getPsort()){
			
			flag = 1;
			
		}else if(arg0.getPsort() == arg1.getPsort()){
			
			flag = 0;
			
		}else if(arg0.getPsort() < arg1.getPsort()){
			
			flag = -1;
		}	
		return flag;
	}	
}
