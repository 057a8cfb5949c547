/*
 * Sorts page subjects newest first by long-time strings parsed as long.
 */
package net.dalravo.mobile.db.comparator;

import java.util.Comparator;

import net.dalravo.mobile.ui.bean.PageSubjectData.PageSubject;

public class PageSubjectComprator implements Comparator<PageSubject> {

	@Override
	public int compare(PageSubject arg0, PageSubject arg1) {
		// arg0Long holds arg1's time, so "200" against "100" gives -1 and 200 sorts first;
		// unparsable text throws NumberFormatException.
		Long arg0Long = Long.parseLong(arg1.getLongTime());
		Long arg1Long = Long.parseLong(arg0.getLongTime());
		return (arg0Long.longValue() > arg1Long
				.longValue() ? 1
				: (arg0Long.longValue() < arg1Long
						.longValue() ? -1
						: 0));
	}
}
