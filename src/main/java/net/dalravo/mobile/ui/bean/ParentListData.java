/*
 * Wraps Parent, one parent entry with an int id and the string fields name, relation, avatar and
 * tel, each public with matching getters and setters.
 */
package net.dalravo.mobile.ui.bean;

/**
 * 学生的家长列表
 */
public class ParentListData {

	/**
	 * 家长
	 */
	public static class Parent {

		/**
		 * A primitive int, so an id that was never set reads as 0.
		 */
		public int id;
		public String name;
		public String relation;
		public String avatar;
		public String tel;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getRelation() {
			return relation;
		}

		public void setRelation(String relation) {
			this.relation = relation;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public String getTel() {
			return tel;
		}

		public void setTel(String tel) {
			this.tel = tel;
		}
	}
}
