/*
 * Holds a response with an error code, error text and an rinfos list of RecipePictureItem records.
 * Each record pairs recipe details with one attachment: its id, type, full picture link and
 * thumbnail link. Both classes implement Serializable, so a list can be written through Java
 * serialization together with its items.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class RecipePictureListData implements Serializable {
	@SerializedName("ErrorCode")
	public int errorCode;
	@SerializedName("ErrorInfo")
	public String errorInfo;
	/**
	 * There is no count field here, unlike RecipeListData; the list size is the only measure of
	 * how many items came back, and the list is null when its key is missing.
	 */
	public ArrayList<RecipePictureItem> rinfos;
	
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
	public ArrayList<RecipePictureItem> getRinfos() {
		return rinfos;
	}
	public void setRinfos(ArrayList<RecipePictureItem> rinfos) {
		this.rinfos = rinfos;
	}
	
	
	public static class RecipePictureItem implements Serializable {
		public int RecipeId;
		public String Title;
		public String Summary;
		public String Createtime;
		/**
		 * The field and its accessors keep the spelling AttchmentId; the response key must match
		 * it exactly, since no annotation renames it.
		 */
		public int AttchmentId;
		public int Creator;
		/**
		 * Picurl and PicThumbUrl are separate strings, and either one may be null.
		 */
		public String Picurl;
		public String longTime;
		public int Type;
		public String PicThumbUrl;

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

		public int getAttchmentId() {
			return AttchmentId;
		}

		public void setAttchmentId(int attchmentId) {
			AttchmentId = attchmentId;
		}

		public int getCreator() {
			return Creator;
		}

		public void setCreator(int creator) {
			Creator = creator;
		}

		public String getPicurl() {
			return Picurl;
		}

		public void setPicurl(String picurl) {
			Picurl = picurl;
		}

		public String getLongTime() {
			return longTime;
		}

		public void setLongTime(String longTime) {
			this.longTime = longTime;
		}

		public int getType() {
			return Type;
		}

		public void setType(int type) {
			Type = type;
		}

		public String getPicThumbUrl() {
			return PicThumbUrl;
		}

		public void setPicThumbUrl(String picThumbUrl) {
			PicThumbUrl = picThumbUrl;
		}

	}
}
