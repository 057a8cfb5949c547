/*
 * Sorts contacts ascending by the Utils.getPingYin form of each contact name.
 */
package net.dalravo.mobile.db.comparator;

import java.util.Comparator;

import net.dalravo.mobile.ui.bean.ContactUserItem;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.Utils;

public class ContactUserComparator implements Comparator<ContactUserItem> {
		@Override
		public int compare(ContactUserItem arg0, ContactUserItem arg1) {
			
			int flag = 0;
			
			// Any exception is logged and flag stays 0, so that pair counts as equal and the sort
			// continues.
			try {

				String rhsContactName = Utils.getPingYin(arg0.getContactName());
				String lhsContactName =Utils.getPingYin( arg1.getContactName());
				
				flag = rhsContactName.compareTo(lhsContactName);
				
			} catch (Exception e) {

				LogHelper.e("ContactUserComparator", "Exception:" + e);
			}


			return flag;
		}
	}
