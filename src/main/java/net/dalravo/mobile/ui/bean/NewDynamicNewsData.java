/*
 * Holds a count and a list of new dynamics; NewDynamicNews adds nothing to SNSDynamic.DynamicNew
 * and only gives the list element its own type name.
 */
package net.dalravo.mobile.ui.bean;

import java.util.List;

/**
 * 园区共享新动态
 */
public class NewDynamicNewsData {

	/**
	 * count is set on its own and is not derived from the list's size.
	 */
	public int count;
	public List<NewDynamicNews> mobileitemdynamicnews;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<NewDynamicNews> getMobileitemdynamicnews() {
		return mobileitemdynamicnews;
	}

	public void setMobileitemdynamicnews(List<NewDynamicNews> mobileitemdynamicnews) {
		this.mobileitemdynamicnews = mobileitemdynamicnews;
	}

	/**
	 * 与 SNSDynamic.DynamicNew 同一结构
	 */
	public static class NewDynamicNews extends SNSDynamic.DynamicNew {
	}
}
