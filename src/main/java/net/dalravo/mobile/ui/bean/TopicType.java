/*
 * String constants naming the kinds of topic content and table layouts; each value is spelled
 * exactly like its field name, Aideo included.
 */
package net.dalravo.mobile.ui.bean;

public class TopicType {
    public static final String Text="Text";//文本
    public static final String Aideo="Aideo";//音频
    public static final String Image="Image";//1张图片
    public static final String Video="Video";//视频
    public static final String MultImage="MultImage";//多张图片
    public static final String TableMultiple="TableMultiple";//多选只有一个项,只能选一个
    public static final String TableScore="TableScore";//项后打分
    public static final String TableAssess="TableAssess";//项后面单独写评价

}
