package net.dalravo.mobile.jpush;

/**
 * JPUSH 相关
 */
public class JpushContent {

	// 开始设置消息条数为0
	public static int MESSAGECOUNT = 0;

	// 跳转到MainActivity标识
	public static boolean JPUSH_TO_MAIN = false;

	// 当前item的position
	public static int JPUSH_CONTENT = 0;

}
