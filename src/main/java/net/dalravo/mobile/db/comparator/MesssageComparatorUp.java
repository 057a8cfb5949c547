/*
 * Orders messages by send time in the natural order of that value's compareTo, giving the same
 * result as MesssageComparator.
 */
package net.dalravo.mobile.db.comparator;

import java.util.Comparator;

import net.dalravo.mobile.db.MessageData;

/**
 *
 * 升序
 */
public class MesssageComparatorUp implements Comparator<MessageData> {
		
		@Override
		public int compare(MessageData arg0, MessageData arg1) {
			
			int flag = 0;

			flag = arg0.getSendTime().compareTo(arg1.getSendTime());

			if(flag != 0){
				
				flag = arg0.getSendTime().compareTo(arg1.getSendTime());
			}	
			return flag;
		}

	}
