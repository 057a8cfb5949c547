/*
 * Orders user album files newest first, comparing the second file's long time against the first's
 * through its compareTo.
 */
package net.dalravo.mobile.db.comparator;

import java.util.Comparator;

import net.dalravo.mobile.ui.bean.UserAlbumData.FileData;

public class UserAlbumComprator implements Comparator<FileData> {
	@Override
	public int compare(FileData arg0, FileData arg1) {

		int flag = 0;

		flag = arg1.getLongTime().compareTo(arg0.getLongTime());

		if (flag == 0) {

			flag = arg1.getLongTime().compareTo(arg0.getLongTime());
		}
		return flag;
	}
}
