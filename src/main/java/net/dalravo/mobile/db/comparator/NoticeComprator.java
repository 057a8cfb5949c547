/*
 * Orders notices newest first: the second notice's long time is compared against the first's,
 * which reverses the natural order.
 */
package net.dalravo.mobile.db.comparator;

import java.util.Comparator;

import net.dalravo.mobile.ui.bean.NotifyData.Nofify;

public class NoticeComprator implements Comparator<Nofify>{

	@Override
	public int compare(Nofify arg0, Nofify arg1) {
		
		int flag = 0;
		
		flag = arg1.getLongTime().compareTo(arg0.getLongTime());
		
		if(flag == 0){
			
			flag = arg1.getLongTime().compareTo(arg0.getLongTime());
		}	
		return flag;

	}
	
}
