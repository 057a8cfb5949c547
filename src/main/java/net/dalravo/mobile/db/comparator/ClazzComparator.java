/*
 * Sorts classes ascending by the Utils.getPingYin form of each class name.
 */
package net.dalravo.mobile.db.comparator;

import java.util.Comparator;

import net.dalravo.mobile.ui.bean.ClassData.Clazz;
import net.dalravo.mobile.utils.Utils;

public class ClazzComparator implements Comparator<Clazz> {
	@Override
	public int compare(Clazz arg0, Clazz arg1) {
		String rhsContactName = Utils.getPingYin(arg0.getClassname());
		String lhsContactName =Utils.getPingYin(arg1.getClassname());
		
		// arg0's converted name is the receiver of compareTo here, so the result is ascending.
		return rhsContactName.compareTo(lhsContactName);
	}
}
