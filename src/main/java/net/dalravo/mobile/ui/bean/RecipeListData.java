/*
 * Holds a page of recipe entries: error code and text, a count and an rinfos list of
 * RecipeListItem records. The outer and nested classes both implement Serializable, and so does
 * ArrayList, so the whole result can be written through Java serialization with its items. Each
 * item carries a longTime string that RecipeListItemComprator uses to order the list.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class RecipeListData implements Serializable{

	@SerializedName("ErrorCode")
	public int errorCode;
	@SerializedName("ErrorInfo")
	public String errorInfo;
	/**
	 * count is read from the response separately from rinfos, so it need not equal rinfos.size();
	 * nothing here checks that the two agree.
	 */
	public int count;
	public ArrayList<RecipeListItem> rinfos;
	
	
	public int getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	public String getErrorInfo() {
		return errorInfo;
	}
	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public ArrayList<RecipeListItem> getRinfos() {
		return rinfos;
	}
	public void setRinfos(ArrayList<RecipeListItem> rinfos) {
		this.rinfos = rinfos;
	}
	
	public static class RecipeListItem implements Serializable{
		public int RecipeId;
		public String Title;
		public String Summary;
		public String Createtime;
		/**
		 * Weekday is a plain int with no range check here; any value the response holds is stored
		 * as is.
		 */
		public int Weekday;
		public String UpdateTime;
		public int GardenID;
		public int Creator;
		public String PicUrl;
		public int PicCount;
		/**
		 * A string, not a number: RecipeListItemComprator compares it as text, and a null value
		 * there throws NullPointerException during sorting.
		 */
		public String longTime;
		
		
		
		public int getRecipeId() {
			return RecipeId;
		}
		public void setRecipeId(int recipeId) {
			RecipeId = recipeId;
		}
		public String getTitle() {
			return Title;
		}
		public void setTitle(String title) {
			Title = title;
		}
		public String getSummary() {
			return Summary;
		}
		public void setSummary(String summary) {
			Summary = summary;
		}
		public String getCreatetime() {
			return Createtime;
		}
		public void setCreatetime(String createtime) {
			Createtime = createtime;
		}
		public int getWeekday() {
			return Weekday;
		}
		public void setWeekday(int weekday) {
			Weekday = weekday;
		}
		public String getUpdateTime() {
			return UpdateTime;
		}
		public void setUpdateTime(String updateTime) {
			UpdateTime = updateTime;
		}
		public int getGardenID() {
			return GardenID;
		}
		public void setGardenID(int gardenID) {
			GardenID = gardenID;
		}
		public int getCreator() {
			return Creator;
		}
		public void setCreator(int creator) {
			Creator = creator;
		}
		public String getPicUrl() {
			return PicUrl;
		}
		public void setPicUrl(String picUrl) {
			PicUrl = picUrl;
		}
		public int getPicCount() {
			return PicCount;
		}
		public void setPicCount(int picCount) {
			PicCount = picCount;
		}
		public String getLongTime() {
			return longTime;
		}
		public void setLongTime(String longTime) {
			this.longTime = longTime;
		}
		
		
	}
}
