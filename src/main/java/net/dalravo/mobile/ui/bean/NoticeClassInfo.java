package net.dalravo.mobile.ui.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 兴趣班接收的通知内容对象
 * 
 */
public class NoticeClassInfo implements Serializable {

	private int NoticeId;// NoticeId None int 通知Id
	private String Title;// Title None String 标题
	private String Content;// Content None String 内容
	private String DateTime;// DateTime None String 发送时间
	private String SendName;// SendName None String 发送者姓名
	private String SendLogo;// SendLogo None String 发送者logo地址
	private String ClassName;// ClassName None String 发送者班级
	/**
	 * SendId and SendSign have no description from the server, so treat their meaning as whatever
	 * the JSON gives.
	 */
	private int SendId;
	private String SendSign;
	/**
	 * Read and unread counts arrive separately. Nothing here checks that they add up to a total.
	 */
	private int ReadCount;	// 阅读人数
	private int UnReadCount;	// 未阅读人数
	/**
	 * Range is a reserved field holding the sender's role. It may be absent, and is then null.
	 */
	private String Range ; // 预留字段 发送人身份
	

	/**
	 * Shares the Notice_ImgList key name with NoticeInfo, so both beans can feed the same image
	 * display. It is null, not empty, when missing.
	 */
	private ArrayList<ImgInfo> Notice_ImgList;

	/**
	 * @return the readCount
	 */
	public int getReadCount() {
		return ReadCount;
	}

	/**
	 * @param readCount the readCount to set
	 */
	public void setReadCount(int readCount) {
		ReadCount = readCount;
	}

	/**
	 * @return the unReadCount
	 */
	public int getUnReadCount() {
		return UnReadCount;
	}

	/**
	 * @param unReadCount the unReadCount to set
	 */
	public void setUnReadCount(int unReadCount) {
		UnReadCount = unReadCount;
	}

	/**
	 * @return the noticeId
	 */
	public int getNoticeId() {
		return NoticeId;
	}

	/**
	 * @param noticeId
	 *            the noticeId to set
	 */
	public void setNoticeId(int noticeId) {
		NoticeId = noticeId;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return Title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		Title = title;
	}

	/**
	 * @return the content
	 */
	public String getContent() {
		return Content;
	}

	/**
	 * @param content
	 *            the content to set
	 */
	public void setContent(String content) {
		Content = content;
	}

	/**
	 * @return the dateTime
	 */
	public String getDateTime() {
		return DateTime;
	}

	/**
	 * @param dateTime
	 *            the dateTime to set
	 */
	public void setDateTime(String dateTime) {
		DateTime = dateTime;
	}

	/**
	 * @return the sendName
	 */
	public String getSendName() {
		return SendName;
	}

	/**
	 * @param sendName
	 *            the sendName to set
	 */
	public void setSendName(String sendName) {
		SendName = sendName;
	}

	/**
	 * @return the sendLogo
	 */
	public String getSendLogo() {
		return SendLogo;
	}

	/**
	 * @param sendLogo
	 *            the sendLogo to set
	 */
	public void setSendLogo(String sendLogo) {
		SendLogo = sendLogo;
	}

	/**
	 * @return the className
	 */
	public String getClassName() {
		return ClassName;
	}

	/**
	 * @param className
	 *            the className to set
	 */
	public void setClassName(String className) {
		ClassName = className;
	}

	/**
	 * @return the sendId
	 */
	public int getSendId() {
		return SendId;
	}

	/**
	 * @param sendId
	 *            the sendId to set
	 */
	public void setSendId(int sendId) {
		SendId = sendId;
	}

	/**
	 * @return the sendSign
	 */
	public String getSendSign() {
		return SendSign;
	}

	/**
	 * @param sendSign
	 *            the sendSign to set
	 */
	public void setSendSign(String sendSign) {
		SendSign = sendSign;
	}

	/**
	 * @return the notice_ImgList
	 */
	public ArrayList<ImgInfo> getNotice_ImgList() {
		return Notice_ImgList;
	}

	/**
	 * @param notice_ImgList
	 *            the notice_ImgList to set
	 */
	public void setNotice_ImgList(ArrayList<ImgInfo> notice_ImgList) {
		Notice_ImgList = notice_ImgList;
	}

	/**
	 * @return the range
	 */
	public String getRange() {
		return Range;
	}

	/**
	 * @param range the range to set
	 */
	public void setRange(String range) {
		Range = range;
	}

}
