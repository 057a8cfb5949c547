/*
 * Wraps the type DepartmentList, which holds a department's id and name, both as strings (did,
 * dname), with plain accessors.
 */
package net.dalravo.mobile.ui.bean;

/**
 * 部门列表
 */
public class DepartmentListData {

	/**
	 * 部门
	 */
	public static class DepartmentList {

		public String did;
		public String dname;

		public String getDid() {
			return did;
		}

		public void setDid(String did) {
			this.did = did;
		}

		public String getDname() {
			return dname;
		}

		public void setDname(String dname) {
			this.dname = dname;
		}
	}
}
