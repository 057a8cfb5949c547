/*
 * Holds new private messages in two lists, pmss and originalPmss. Each NewPMS describes one
 * message: its id, text, the sender and receiver ids and names, and the sender's logo, job name
 * and class name.
 */
package net.dalravo.mobile.ui.bean;

import java.util.ArrayList;

/**
 * 新私信
 */
public class NewPMSData {

	public ArrayList<NewPMS> pmss;
	/**
	 * originalPmss is a separate field with its own setter; nothing here copies pmss into it or
	 * keeps the two lists in step.
	 */
	public ArrayList<NewPMS> originalPmss;

	public ArrayList<NewPMS> getPmss() {
		return pmss;
	}

	public void setPmss(ArrayList<NewPMS> pmss) {
		this.pmss = pmss;
	}

	public ArrayList<NewPMS> getOriginalPmss() {
		return originalPmss;
	}

	public void setOriginalPmss(ArrayList<NewPMS> originalPmss) {
		this.originalPmss = originalPmss;
	}

	/**
	 * 一条私信，字段名即 JSON 键
	 */
	public static class NewPMS {

		/**
		 * PID stays a String, while the sender and receiver ids below are ints.
		 */
		public String PID;
		public String Content;
		/**
		 * SendID and ReceiverID are ints here, whereas MessageData.Message keeps the same ids as
		 * Strings, so values need conversion to move between the two types.
		 */
		public int SendID;
		public String SendName;
		public String SendTime;
		public int ReceiverID;
		public String ReceiverName;
		public String Logo;
		public String JobName;
		public String ClassName;

		public String getPID() {
			return PID;
		}

		public void setPID(String pID) {
			PID = pID;
		}

		public String getContent() {
			return Content;
		}

		public void setContent(String content) {
			Content = content;
		}

		public int getSendID() {
			return SendID;
		}

		public void setSendID(int sendID) {
			SendID = sendID;
		}

		public String getSendName() {
			return SendName;
		}

		public void setSendName(String sendName) {
			SendName = sendName;
		}

		public String getSendTime() {
			return SendTime;
		}

		public void setSendTime(String sendTime) {
			SendTime = sendTime;
		}

		public int getReceiverID() {
			return ReceiverID;
		}

		public void setReceiverID(int receiverID) {
			ReceiverID = receiverID;
		}

		public String getReceiverName() {
			return ReceiverName;
		}

		public void setReceiverName(String receiverName) {
			ReceiverName = receiverName;
		}

		public String getLogo() {
			return Logo;
		}

		public void setLogo(String logo) {
			Logo = logo;
		}

		public String getJobName() {
			return JobName;
		}

		public void setJobName(String jobName) {
			JobName = jobName;
		}

		public String getClassName() {
			return ClassName;
		}

		public void setClassName(String className) {
			ClassName = className;
		}
	}
}
