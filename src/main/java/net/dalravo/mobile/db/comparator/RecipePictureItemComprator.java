package net.dalravo.mobile.db.comparator;

import java.util.Comparator;

import net.dalravo.mobile.ui.bean.RecipePictureListData.RecipePictureItem;

public class RecipePictureItemComprator implements Comparator<RecipePictureItem> {
		@Override
		public int compare(RecipePictureItem arg0, RecipePictureItem arg1) {
			
			// Returns 1, -1 or 0 by comparing the first item's attachment id with the second item's
			// attachment id.
			return (arg0.getAttchmentId() > arg1.getAttchmentId()) ? 1 : (arg0.getAttchmentId() < arg1.getAttchmentId()) ? -1 : 0;
		}

	}
