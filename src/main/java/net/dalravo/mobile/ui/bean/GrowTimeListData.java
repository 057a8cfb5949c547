/*
 * Holds the footprint time list as a String array, which is null until set.
 */
package net.dalravo.mobile.ui.bean;

/**
 * 成长足迹的时间列表
 */
public class GrowTimeListData {

	public String[] time;

	public String[] getTime() {
		return time;
	}

	public void setTime(String[] time) {
		this.time = time;
	}

}
