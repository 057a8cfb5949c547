/*
 * Holds the list of child gardens, each an id (gid) and a name (gname). The AndroidAnnotations
 * @EBean singleton scope makes every injection point share one instance, so gardeninfos set in one
 * place is seen by all the others.
 */
package net.dalravo.mobile.ui.bean;

import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;

import java.util.ArrayList;

/**
 * 子园列表
 */
@EBean(scope = Scope.Singleton)
public class ChildGardenListData {

	public ArrayList<ChildGardenInfo> gardeninfos;

	public ArrayList<ChildGardenInfo> getGardeninfos() {
		return gardeninfos;
	}

	public void setGardeninfos(ArrayList<ChildGardenInfo> gardeninfos) {
		this.gardeninfos = gardeninfos;
	}

	public static class ChildGardenInfo {

		public int gid;
		public String gname;

		public int getGid() {
			return gid;
		}

		public void setGid(int gid) {
			this.gid = gid;
		}

		public String getGname() {
			return gname;
		}

		public void setGname(String gname) {
			this.gname = gname;
		}
	}
}
