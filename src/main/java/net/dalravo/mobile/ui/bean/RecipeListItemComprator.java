/*
 * Orders recipe list items by their longTime strings, descending, because the second argument's
 * value is compared against the first's.
 */
package net.dalravo.mobile.ui.bean;

import java.util.Comparator;

public class RecipeListItemComprator implements Comparator<RecipeListData.RecipeListItem>{


	@Override
	public int compare(RecipeListData.RecipeListItem rhs,
			RecipeListData.RecipeListItem lhs) {
		int flag = lhs.getLongTime().compareTo(rhs.getLongTime());
		if(flag == 0){
			flag = lhs.getLongTime().compareTo(rhs.getLongTime());
		}
		return flag;
	}
}
