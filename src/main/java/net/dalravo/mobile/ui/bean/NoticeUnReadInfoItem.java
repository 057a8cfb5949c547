package net.dalravo.mobile.ui.bean;

/**
 * 通知接收班级（NoticeReadClassInfo.classNames 的元素）
 */
public class NoticeUnReadInfoItem {

}
