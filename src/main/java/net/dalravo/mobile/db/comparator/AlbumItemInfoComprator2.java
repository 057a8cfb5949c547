/*
 * Same newest-first create-time ordering as AlbumItemInfoComprator, but for the AlbumItemInfo type
 * in the utils.mode package.
 */
package net.dalravo.mobile.db.comparator;

import java.util.Comparator;

import net.dalravo.mobile.utils.mode.AlbumItemInfo;

public class AlbumItemInfoComprator2 implements Comparator<AlbumItemInfo> {
		@Override
		public int compare(AlbumItemInfo arg0, AlbumItemInfo arg1) {
			
			// Equal create times fall through and return 0.
			if( arg0.getCreateTime() < arg1.getCreateTime()){
				return 1;
			}else if( arg0.getCreateTime() > arg1.getCreateTime()){
				return -1;
			}
			return 0;
		}

	}
