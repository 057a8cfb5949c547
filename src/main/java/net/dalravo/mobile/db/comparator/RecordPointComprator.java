/*
 * Orders GiftList records oldest first by create time through that value's compareTo, with no
 * second key.
 */
package net.dalravo.mobile.db.comparator;

import java.util.Comparator;

import net.dalravo.mobile.ui.bean.GiftHistoryList.GiftList;

public class RecordPointComprator implements Comparator<GiftList>{

	@Override
	public int compare(GiftList arg0, GiftList arg1) {
		
		int flag = 0;
		
		flag = arg0.getCreateTime().compareTo(arg1.getCreateTime());
		
		if(flag == 0){
			
			flag = arg0.getCreateTime().compareTo(arg1.getCreateTime());
		}	
		return flag;

	}
	
}
