/*
 * Holds one topic entry for a person: title, type, dates, media links and a list of
 * TopicInfoContent rows. Reading the rows through getContentList sorts them in place by the
 * Utils.getPingYin form of each row name when the type is one of the three table types. Nested
 * comparators order TopicInfo lists by student name, by newest LastUpdatedDate or by getPingYin of
 * the student name, and TopicInfoType maps type strings to constants.
 */
package net.dalravo.mobile.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.Utils;

public class TopicInfo implements Serializable{

	/**
	 * Starts as an empty list so a fresh object returns no null, though setContentList can still
	 * store null.
	 */
	private ArrayList<TopicInfoContent> ContentList = new ArrayList<TopicInfoContent>();
	private String StudentName;
	private int PersonID;
	private String Logo;
	private String Summary;
	private String TopicType;
	private String TopicID;
	private String Title;
	private boolean HasData;
	private String TopicDate;
	private String Datadesc;

	private String AideoUrl;
	private int AideoTimelength;
	private boolean IsDistribution;

	private int UserType;
	private String LastUpdatedDate;
	/**
	 * Stored as floats but read back through the getters as ints truncated toward zero: 2.9 gives
	 * 2 and -2.9 gives -2.
	 */
	private float LIMITX, LIMITY, LIMITZ;
	
	

	public String getStudentName() {
		return StudentName;
	}

	public void setStudentName(String studentName) {
		StudentName = studentName;
	}

	public int getPersonID() {
		return PersonID;
	}

	public void setPersonID(int personID) {
		PersonID = personID;
	}

	public String getLogo() {
		return Logo;
	}

	public void setLogo(String logo) {
		Logo = logo;
	}

	public String getSummary() {
		return Summary;
	}

	public void setSummary(String summary) {
		Summary = summary;
	}

	public String getTopicType() {
		return TopicType;
	}

	public void setTopicType(String topicType) {
		TopicType = topicType;
	}

	/**
	 * Sorts the stored list itself on every call, so the caller gets and keeps the reordered list.
	 * TopicType must be non-null here or equals throws NullPointerException; any other type
	 * returns the list in its stored order.
	 */
	public ArrayList<TopicInfoContent> getContentList() {
		if (TopicType.equals(TopicInfoType.TableAssess.type)
				|| TopicType.equals(TopicInfoType.TableMultiple.type)
				|| TopicType.equals(TopicInfoType.TableScore.type))
			Collections.sort(ContentList, new SortTableName());
		return ContentList;
	}

	public void setContentList(ArrayList<TopicInfoContent> contentList) {
		ContentList = contentList;
	}

	public String getTopicID() {
		return TopicID;
	}

	public void setTopicID(String topicID) {
		TopicID = topicID;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public boolean isHasData() {
		return HasData;
	}

	public void setHasData(boolean hasData) {
		HasData = hasData;
	}

	public String getTopicDate() {
		return TopicDate;
	}

	public void setTopicDate(String topicDate) {
		TopicDate = topicDate;
	}

	public String getDatadesc() {
		return Datadesc;
	}

	public void setDatadesc(String datadesc) {
		Datadesc = datadesc;
	}

	public String getAideoUrl() {
		return AideoUrl;
	}

	public void setAideoUrl(String aideoUrl) {
		AideoUrl = aideoUrl;
	}

	public int getAideoTimelength() {
		return AideoTimelength;
	}

	public void setAideoTimelength(int aideoTimelength) {
		AideoTimelength = aideoTimelength;
	}

	public boolean isIsDistribution() {
		return IsDistribution;
	}

	public void setIsDistribution(boolean isDistribution) {
		IsDistribution = isDistribution;
	}

	public int getUserType() {
		return UserType;
	}

	public void setUserType(int userType) {
		UserType = userType;
	}

	public String getLastUpdatedDate() {
		return LastUpdatedDate;
	}

	public void setLastUpdatedDate(String lastUpdatedDate) {
		LastUpdatedDate = lastUpdatedDate;
	}

	public int getLIMITX() {
		return (int) LIMITX;
	}

	public void setLIMITX(float lIMITX) {
		LIMITX = lIMITX;
	}

	public int getLIMITY() {
		return (int) LIMITY;
	}

	public void setLIMITY(float lIMITY) {
		LIMITY = lIMITY;
	}

	public int getLIMITZ() {
		return (int) LIMITZ;
	}

	public void setLIMITZ(float lIMITZ) {
		LIMITZ = lIMITZ;
	}

	public static enum TopicInfoType {
		Aideo("Aideo"), Image("Image"), MultImage("MultImage"), TableAssess(
				"TableAssess"), TableMultiple("TableMultiple"), TableScore(
				"TableScore"), Text("Text"), Video("Video");

		public String type;

		/**
		 * Scans every constant comparing strings case-sensitively; an unknown or null string
		 * returns null, so "text" matches nothing while "Text" gives Text.
		 */
		public static TopicInfoType StringToEnum(String str) {
			for (TopicInfoType t : values()) {
				if (t.type.equals(str)) {
					return t;
				}
			}
			return null;
		}

		private TopicInfoType(String type) {
			this.type = type;
		}

	}

	/**
	 * Orders TopicInfo objects by StudentName with String.compareTo, which compares UTF-16 code
	 * units.
	 */
	public static class SortStudentName implements Comparator {
		@Override
		public int compare(Object arg0, Object arg1) {
			TopicInfo s1 = (TopicInfo) arg0;
			TopicInfo s2 = (TopicInfo) arg1;
			int flag = 0;
			String str1 = s1.getStudentName();
			String str2 = s2.getStudentName();
			// If either name is null the pair counts as equal and 0 is returned.
			if (str1 != null && str2 != null) {
				flag = str1.compareTo(str2);
			}
			return flag;
		}

	}

	/**
	 * Orders by LastUpdatedDate as plain strings, newest first, which matches time order only when
	 * all values share one fixed-width format.
	 */
	public static class SortLastUpdatedDate implements Comparator {
		@Override
		public int compare(Object arg0, Object arg1) {
			TopicInfo s1 = (TopicInfo) arg0;
			TopicInfo s2 = (TopicInfo) arg1;
			int flag = 0;
			String str1 = s1.getLastUpdatedDate();
			String str2 = s2.getLastUpdatedDate();
			// 按更新时间倒序
			if (str1 != null && str2 != null) {
				// Comparing str2 to str1 reverses the natural order, so the greater string sorts
				// first.
				flag = str2.compareTo(str1);
			}
			return flag;
		}

	}

	/**
	 * Orders TopicInfo objects by the strings Utils.getPingYin returns for their student names.
	 */
	public static class SortStudentNamePinYin implements Comparator {
		public int compare(Object lhs, Object rhs) {
			int result = 0;

			try {
				TopicInfo lhsContact = (TopicInfo) lhs;
				TopicInfo rhsContact = (TopicInfo) rhs;
				String p1, p2;
				p1 = Utils.getPingYin(lhsContact.getStudentName());
				p2 = Utils.getPingYin(rhsContact.getStudentName());

				result = p1.compareTo(p2);

			} catch (Exception e) {
				// Any exception in the cast, conversion or comparison is logged, and the pair
				// counts as equal because result is still 0.
				LogHelper.e("ContactUserComparator", "Exception:" + e);

			}
			return result;
		}
	}

	/**
	 * Compares TopicInfoContent rows, not TopicInfo, by getPingYin of ROW_NAME; getContentList
	 * uses it for the table types.
	 */
	public static class SortTableName implements Comparator {
		public int compare(Object lhs, Object rhs) {
			int result = 0;

			try {
				TopicInfoContent lhsContact = (TopicInfoContent) lhs;
				TopicInfoContent rhsContact = (TopicInfoContent) rhs;
				String p1, p2;
				p1 = Utils.getPingYin(lhsContact.getROW_NAME());
				p2 = Utils.getPingYin(rhsContact.getROW_NAME());

				result = p1.compareTo(p2);

			} catch (Exception e) {
				// Same fallback as above, under the same log tag: on any exception, 0 is returned.
				LogHelper.e("ContactUserComparator", "Exception:" + e);

			}
			return result;
		}
	}
}
