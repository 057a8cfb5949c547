/*
 * A serializable subject record mapped to a table by ORMLite annotations, with each annotated
 * field stored as one column. ORMLite builds instances through the no-argument constructor when it
 * reads rows. The full constructor and the getter/setter pairs copy values in and out unchanged.
 * longTime is kept as a String while createTime and UpdateTime are Dates.
 */
package net.dalravo.mobile.db;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.Date;

public class SubjectData implements Serializable{

	/**
	 * The database assigns this value when a row is created, and ORMLite writes it back into the
	 * field.
	 */
	@DatabaseField(generatedId = true)
	int id;
	
	@DatabaseField
	int userId;
	
	@DatabaseField
	boolean isWarm;
	
	/**
	 * An object field, so it can be null when unset, unlike the int and boolean columns, which
	 * default to 0 and false.
	 */
	@DatabaseField(dataType = DataType.DATE)
	Date createTime;

	@DatabaseField
	String longTime;
	
	@DatabaseField
	String PKID;
	
	@DatabaseField
	String SubjectName;
	
	@DatabaseField
	String Logopreview;
	
	@DatabaseField
	int ContentCount;
	
	@DatabaseField
	int PageSubjectPosition;
	
	@DatabaseField
	String Summary;
	
	@DatabaseField(dataType = DataType.DATE)
	Date UpdateTime;
	
	@DatabaseField
	String ContentSummary;
	
    
    /**
     * Required by ORMLite to build an object for each row read from the table before it fills the
     * fields.
     */
    public SubjectData() {}
    
    
    
    /**
     * Sets every field in declaration order; the id passed in has no effect on create, because the
     * database generates it.
     */
    public SubjectData(int id, int userId, boolean isWarm,
			Date createTime, String longTime, String pKID,
			String subjectName, String logopreview, int contentCount,
			int pageSubjectPosition, String summary, Date updateTime,
			String contentSummary) {
		super();
		this.id = id;
		this.userId = userId;
		this.isWarm = isWarm;
		this.createTime = createTime;
		this.longTime = longTime;
		PKID = pKID;
		SubjectName = subjectName;
		Logopreview = logopreview;
		ContentCount = contentCount;
		PageSubjectPosition = pageSubjectPosition;
		Summary = summary;
		UpdateTime = updateTime;
		ContentSummary = contentSummary;
	}



	public int getId() {
		return id;
	}



	public void setId(int id) {
		this.id = id;
	}



	public int getUserId() {
		return userId;
	}



	public void setUserId(int userId) {
		this.userId = userId;
	}



	/**
	 * The boolean getter and setter drop the "is" prefix from the field name, giving isWarm() and
	 * setWarm().
	 */
	public boolean isWarm() {
		return isWarm;
	}



	public void setWarm(boolean isWarm) {
		this.isWarm = isWarm;
	}



	public Date getCreateTime() {
		return createTime;
	}



	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}



	public String getPKID() {
		return PKID;
	}



	public void setPKID(String pKID) {
		PKID = pKID;
	}



	public String getSubjectName() {
		return SubjectName;
	}



	public void setSubjectName(String subjectName) {
		SubjectName = subjectName;
	}



	public String getLogopreview() {
		return Logopreview;
	}



	public void setLogopreview(String logopreview) {
		Logopreview = logopreview;
	}



	public int getContentCount() {
		return ContentCount;
	}



	public void setContentCount(int contentCount) {
		ContentCount = contentCount;
	}



	public String getLongTime() {
		return longTime;
	}



	public void setLongTime(String longTime) {
		this.longTime = longTime;
	}



	public int getPageSubjectPosition() {
		return PageSubjectPosition;
	}



	public void setPageSubjectPosition(int pageSubjectPosition) {
		PageSubjectPosition = pageSubjectPosition;
	}



	public String getSummary() {
		return Summary;
	}



	public void setSummary(String summary) {
		Summary = summary;
	}



	public Date getUpdateTime() {
		return UpdateTime;
	}



	public void setUpdateTime(Date updateTime) {
		UpdateTime = updateTime;
	}



	public String getContentSummary() {
		return ContentSummary;
	}



	public void setContentSummary(String contentSummary) {
		ContentSummary = contentSummary;
	}

}
