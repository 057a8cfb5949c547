package net.dalravo.mobile.ui.bean;

/**
 * 通知阅读人（NoticeReadClassInfo 中按班级分组）
 */
public class NoticeReadNameInfo {

}
