/*
 * Orders PubDetail entries newest first, comparing the second entry's long time against the
 * first's through its compareTo.
 */
package net.dalravo.mobile.db.comparator;

import java.util.Comparator;

import net.dalravo.mobile.ui.bean.PubDetailData.PubDetail;

public class PubDetailComprator implements Comparator<PubDetail>{

	@Override
	public int compare(PubDetail arg0, PubDetail arg1) {
		
		int flag = 0;
		
		flag = arg1.getLongTime().compareTo(arg0.getLongTime());
		
		if(flag == 0){
			
			flag = arg1.getLongTime().compareTo(arg0.getLongTime());
		}	
		return flag;

	}
	
}
