/*
 * Wraps a list of SendStudentInfo entries, each pairing a person id and a name with a finished
 * flag, an upload size count and a logo string. The wrapper and the nested class both implement
 * Serializable, so the whole list can travel through Java serialization in one piece.
 */
package net.dalravo.mobile.ui.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SendStudentInfoData implements Serializable {
	/**
	 * Null until setSendStudentInfoList is called. The getter returns this same list object, so
	 * changes made through it show up here.
	 */
	private ArrayList<SendStudentInfo> sendStudentInfoList;

	public static class SendStudentInfo implements Serializable {
		private int personid;
		private String StudentName;
		/**
		 * The accessors are named isFinish and setFinish, so bean introspection sees the property
		 * as finish, not isFinish.
		 */
		private boolean isFinish;
		private int pictureUploadSize;
		private String logo;

		public int getPersonid() {
			return personid;
		}

		public void setPersonid(int personid) {
			this.personid = personid;
		}

		public String getStudentName() {
			return StudentName;
		}

		public void setStudentName(String studentName) {
			StudentName = studentName;
		}

		public boolean isFinish() {
			return isFinish;
		}

		public void setFinish(boolean isFinish) {
			this.isFinish = isFinish;
		}

		public int getPictureUploadSize() {
			return pictureUploadSize;
		}

		public void setPictureUploadSize(int pictureUploadSize) {
			this.pictureUploadSize = pictureUploadSize;
		}

		public String getLogo() {
			return logo;
		}

		public void setLogo(String logo) {
			this.logo = logo;
		}

	}

	public ArrayList<SendStudentInfo> getSendStudentInfoList() {
		return sendStudentInfoList;
	}

	public void setSendStudentInfoList(
			ArrayList<SendStudentInfo> sendStudentInfoList) {
		this.sendStudentInfoList = sendStudentInfoList;
	}

}
