/*
 * Holds one content row of a topic as a plain bean: media URLs, text, a row id and name, scores
 * and an order value. TopicInfo keeps a list of these, TopicTipInfo wraps one, and
 * TopicInfo.SortTableName orders rows by ROW_NAME.
 */
package net.dalravo.mobile.model;

import java.io.Serializable;

public class TopicInfoContent implements Serializable {

	private String VIDEO_URL;
	/**
	 * TIMELENGTH and MAXLENGTH are kept as strings, so any numeric use needs parsing by the
	 * caller.
	 */
	private String TIMELENGTH;
	private String ROW_CONTENT;
	private String MAXLENGTH;
	private String TEXT;
	private String AIDEO_URL;
	private String ROW_ID;
	/**
	 * ROW_NAME is the key SortTableName sorts on when the rows of a table-type topic are read.
	 */
	private String ROW_NAME;
	/**
	 * TOTAL_SCORE is an int while SCORE is a string, so the two differ in type and a total never
	 * set reads as 0.
	 */
	private int TOTAL_SCORE;
	private String SCORE;
	private String SCORE_IMG;
	private String IMAGE_URL;
	/**
	 * ORDER is a string, so comparing it as text would put "10" before "2"; nothing here sorts by
	 * it.
	 */
	private String ORDER;
	private String TITLE;

	public String getVIDEO_URL() {
		return VIDEO_URL;
	}

	public void setVIDEO_URL(String vIDEO_URL) {
		VIDEO_URL = vIDEO_URL;
	}

	public String getTIMELENGTH() {
		return TIMELENGTH;
	}

	public void setTIMELENGTH(String tIMELENGTH) {
		TIMELENGTH = tIMELENGTH;
	}

	public String getROW_CONTENT() {
		return ROW_CONTENT;
	}

	public void setROW_CONTENT(String rOW_CONTENT) {
		ROW_CONTENT = rOW_CONTENT;
	}

	public String getMAXLENGTH() {
		return MAXLENGTH;
	}

	public void setMAXLENGTH(String mAXLENGTH) {
		MAXLENGTH = mAXLENGTH;
	}

	public String getTEXT() {
		return TEXT;
	}

	public void setTEXT(String tEXT) {
		TEXT = tEXT;
	}

	public String getAIDEO_URL() {
		return AIDEO_URL;
	}

	public void setAIDEO_URL(String aIDEO_URL) {
		AIDEO_URL = aIDEO_URL;
	}

	public String getROW_ID() {
		return ROW_ID;
	}

	public void setROW_ID(String rOW_ID) {
		ROW_ID = rOW_ID;
	}

	public String getROW_NAME() {
		return ROW_NAME;
	}

	public void setROW_NAME(String rOW_NAME) {
		ROW_NAME = rOW_NAME;
	}

	public int getTOTAL_SCORE() {
		return TOTAL_SCORE;
	}

	public void setTOTAL_SCORE(int tOTAL_SCORE) {
		TOTAL_SCORE = tOTAL_SCORE;
	}

	public String getSCORE() {
		return SCORE;
	}

	public void setSCORE(String sCORE) {
		SCORE = sCORE;
	}

	public String getSCORE_IMG() {
		return SCORE_IMG;
	}

	public void setSCORE_IMG(String sCORE_IMG) {
		SCORE_IMG = sCORE_IMG;
	}

	public String getIMAGE_URL() {
		return IMAGE_URL;
	}

	public void setIMAGE_URL(String iMAGE_URL) {
		IMAGE_URL = iMAGE_URL;
	}

	public String getORDER() {
		return ORDER;
	}

	public void setORDER(String oRDER) {
		ORDER = oRDER;
	}

	public String getTITLE() {
		return TITLE;
	}

	public void setTITLE(String tITLE) {
		TITLE = tITLE;
	}

}
