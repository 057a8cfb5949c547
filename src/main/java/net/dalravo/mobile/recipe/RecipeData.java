/*
 * Gson-mapped recipe list response: an error code and text, a count, and RecipeInfo entries, each
 * holding its images as ImgList items. Fields other than the error pair have no @SerializedName,
 * so Gson matches JSON keys to the field names exactly as written, capitals included. All three
 * types implement Serializable, so they can be put into a Bundle or Intent as serializable extras.
 */
package net.dalravo.mobile.recipe;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class RecipeData implements Serializable{
	/**
	 * Only these two fields are renamed from their JSON keys; every other field must match its key
	 * by name.
	 */
	@SerializedName("ErrorCode")
	public int errorCode;
	@SerializedName("ErrorInfo")
	public String errorInfo;
	
	/**
	 * Stays null when the JSON has no rinfos key, since Gson leaves absent fields at their
	 * defaults; count likewise stays 0.
	 */
	public ArrayList<RecipeInfo> rinfos;
	public int count;

	/**
	 * The fields are public, so these accessors and direct field access read and write the same
	 * values.
	 */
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

	public ArrayList<RecipeInfo> getRinfos() {
		return rinfos;
	}

	public void setRinfos(ArrayList<RecipeInfo> rinfos) {
		this.rinfos = rinfos;
	}


	/**
	 * Static nested, so Gson can create it without an outer RecipeData instance.
	 */
	public static class RecipeInfo implements Serializable{
		public String Logo;
		public String CName;
		public int RecipeId;
		public String Title;
		public String Summary;
		public String Createtime;
		public int Weekday;
		public String UpdateTime;
		public int GardenID;
		public int Creator;
		/**
		 * The type here is the nested ImgList class below; Java keeps type and field names apart,
		 * so the field can share its name.
		 */
		public ArrayList<ImgList> ImgList;
		public int PicCount;
		/**
		 * The only lower-case field in RecipeInfo, so its JSON key must be the lower-case
		 * longTime.
		 */
		public String longTime;

		public String getLogo() {
			return Logo;
		}

		public void setLogo(String logo) {
			Logo = logo;
		}

		public String getCName() {
			return CName;
		}

		public void setCName(String cName) {
			CName = cName;
		}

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

		public ArrayList<ImgList> getImgList() {
			return ImgList;
		}

		public void setImgList(ArrayList<ImgList> imgList) {
			ImgList = imgList;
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

	/**
	 * One image entry; besides Picurl and PicThumbUrl it repeats recipe-level fields such as
	 * RecipeId, Title, Summary and Createtime.
	 */
	public static class ImgList implements Serializable{

		public int RecipeId;
		public String Title;
		public String Summary;
		public String Createtime;
		public String Picurl;
		public int AttchmentId;
		public int Creator;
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

		public String getPicurl() {
			return Picurl;
		}

		public void setPicurl(String picurl) {
			Picurl = picurl;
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
