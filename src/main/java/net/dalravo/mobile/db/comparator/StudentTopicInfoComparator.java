/*
 * Sorts student topic entries ascending by the Utils.getPingYin form of each student name.
 */
package net.dalravo.mobile.db.comparator;

import java.util.Comparator;

import net.dalravo.mobile.ui.bean.StudentTopicInfoData.StudentTopicInfo;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.Utils;

public class StudentTopicInfoComparator implements Comparator<StudentTopicInfo> {
		@Override
		public int compare(StudentTopicInfo arg0, StudentTopicInfo arg1) {
			
			int flag = 0;
			
			// An exception from conversion or comparison is logged and flag stays 0, so that pair
			// counts as equal rather than stopping the sort.
			try {

				String rhsContactName = Utils.getPingYin(arg0.getStudentName());
				String lhsContactName =Utils.getPingYin( arg1.getStudentName());
				
				flag = rhsContactName.compareTo(lhsContactName);
				
			} catch (Exception e) {

				LogHelper.e("ContactUserComparator", "Exception:" + e);
			}


			return flag;
		}
	}
