/*
 * Sorts TopicInfoContent rows ascending by the Utils.getPingYin form of each row name; the raw
 * Comparator accepts objects of any type.
 */
package net.dalravo.mobile.db.comparator;

import java.util.Comparator;

import net.dalravo.mobile.model.TopicInfoContent;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.Utils;

//单元格名称排序比较器
	public class TopicTableNameComprator implements Comparator {
		
		@Override
		public int compare(Object o1, Object o2) {
			
			int flag = 0;
			
				// A non-TopicInfoContent argument makes the cast throw ClassCastException; that
				// and any conversion error are logged and the pair counts as equal (0).
				try {
					TopicInfoContent s1 = (TopicInfoContent)o1;
					TopicInfoContent s2 = (TopicInfoContent)o2;
					

					String date1 = Utils.getPingYin(s1.getROW_NAME());
							
					String date2 = Utils.getPingYin(s2.getROW_NAME());

					flag = date1.compareTo(date2);
					
				} catch (Exception e) {
					
					LogHelper.e("ContactUserComparator", "Exception:" + e);
				}
								
				return flag;

		}

	}
