/*
 * Orders garden templates ascending by list name, using that value's own compareTo, with no second
 * key to break ties.
 */
package net.dalravo.mobile.db.comparator;

import java.util.Comparator;

import net.dalravo.mobile.ui.bean.GardenTemplateData.GardenTemplate;

public class ListNameComprator implements Comparator<GardenTemplate> {
	@Override
	public int compare(GardenTemplate arg0, GardenTemplate arg1) {

		int flag = 0;

		flag = arg0.getListname().compareTo(arg1.getListname());

		if (flag == 0) {

			flag = arg0.getListname().compareTo(arg1.getListname());
		}
		return flag;
	}
}
