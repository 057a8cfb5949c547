/*
 * Builds query-string requests for named service methods and passes them to GetServerData, which
 * performs the network call. GetToken waits for and returns the reply text; every other request
 * method hands a Handler to GetServerData.getAsynData for delivering the result. The class shares
 * static state with GetServerData: initWebServer stores the Context in mContext and installs a
 * GetServerCheckResultJson as GetServerData.checkResult. That checker classifies reply bodies into
 * integer codes, and its handleTimeout refreshes the token through UpdateToken. initWebServer must
 * run before handleTimeout, because mContext stays null until then.
 */
package net.dalravo.mobile.service;

import android.content.Context;
import android.os.Handler;

import net.dalravo.mobile.content.ServerContents;
import net.dalravo.mobile.model.UpdateToken;

public class WebServer
{
	/**
	 * Shared by every static method here; only initWebServer writes it, and only handleTimeout
	 * reads it.
	 */
	private static Context mContext;
	public static void initWebServer(Context context)
	{
		mContext = context;
		// Each call installs a fresh checker, so calling initWebServer again also resets isLoop to
		// false.
		GetServerData.checkResult = new GetServerCheckResultJson();
	}

	public static String GetToken(String Uname)
	{
		// Every method builds its URL the same way: the service root, then a Method name and the &
		// separated parameters, each value appended exactly as passed. Callers must therefore
		// supply text that is already valid in a query string.
		String url = ServerContents.Root_WebService +"?";
		url += "Method=BBC.User.GetToken";
		url += "&Uname=" + Uname;
		url += "&Format=Json";
		// Only GetToken takes no Handler: it waits for the reply and returns it as a string.
		return GetServerData.getSynDataString(url);
	}
	/**
	 * 
	 * @param token 身份校验码
	 * @param grade 老师带的年级信息
	 * @param handler 电文
	 */
	public static void GetClasses(String token,String grade,Handler handler)
	{
		String url = ServerContents.Root_WebService +"?";
		url += "Method=BBC.Class.GetClasses";
		url += "&Token=" + token;
		url += "&Grade="+grade;
		url += "&Format=Json";
		// The reply goes to the handler, not to the caller, so this method returns before the data
		// arrives.
		GetServerData.getAsynData(url, handler);
	}

	public static void GetGradeStructs(String token,Handler handler)
	{
		String url = ServerContents.Root_WebService +"?";
		url += "Method=BBC.Grade.GetGradeStructs";
		url += "&Token=" + token;
		url += "&Format=Json";
		GetServerData.getAsynData(url, handler);
	}
	
	public static void GetClassTopicList(String token,String year,String month,String classid,String grade,String usertype,Handler handler)
	{
		String url = ServerContents.Root_WebService +"?";
		url += "Method=BBC.Mobile.Garden.getClassTopicList";
		url += "&Token=" + token;
		url += "&Year=" + year;
		url += "&Month=" + month;
		url += "&ClassId=" + classid;
		// Num is fixed at 12 here, whereas GetStudentTopicList and getTeacherAlertStudentTopicList
		// take it from the caller.
		url += "&Num=" + 12;
		url += "&Grade=" + grade;
		url += "&UserType=" + usertype;
		url += "&Format=Json";
		GetServerData.getAsynData(url, handler);
	}
	/**
	 * 
	 * @param ClassID 班级ID
	 * @param TopicID 话题ID
	 * @param hasData 是否带数据
	 * @param pageSize 每页多少条数据
	 * @param pageIndex 当前页数
	 * @param handler
	 */
	public static void GetTopicContentList(String token,String ClassID,String TopicID,String hasData,int pageSize,
			int pageIndex,Handler handler)
	{
		String url = ServerContents.Root_WebService +"?";
		url += "Method=BBC.Mobile.Teacher.getTopicContentList";
		url += "&Token=" + token;
		url += "&ClassID=" + ClassID;
		url += "&TopicID=" + TopicID;
		url += "&hasData=" + hasData;
		// The int arguments become decimal text through string concatenation, for example pageSize
		// 10 and pageIndex 2 give "&pageSize=10&pageIndex=2".
		url += "&pageSize=" + pageSize;
		url += "&pageIndex=" + pageIndex;
		url += "&Format=Json";
		GetServerData.getAsynData(url, handler);
	}
	
	/**
	 * 获取家长所带学生的话题区域内容（分页显示）
	 * @param token
	 * @param pageSize 每一页的条数
	 * @param pageIndex 
	 * @param handler
	 */
	public static void GetStudentTopicContentList(String token,int pageSize,
			int pageIndex,Handler handler)
	{
		String url = ServerContents.Root_WebService +"?";
		url += "Method=BBC.Mobile.Parent.getStudentTopicContentList";
		url += "&Token=" + token;
		url += "&pageSize=" + pageSize;
		url += "&pageIndex=" + pageIndex;
		url += "&Format=Json";
		GetServerData.getAsynData(url, handler);
	}
	
	/**
	 * 家长按年月返回相关多个月的区域标题（话题），老师未转区的话题除外
	 * @param token
	 * @param Year 起始年
	 * @param Month 起始月
	 * @param Num 月跨度,如为1，则只查一个月的数据
	 * @param hasData 未使用
	 * @param handler
	 */
	public static void GetStudentTopicList(String token,String Year, String Month,String Num, boolean hasData,Handler handler)
	{
		String url = ServerContents.Root_WebService +"?";
		url += "Method=BBC.Mobile.Parent.getStudentTopicList";
		url += "&Token=" + token;
		url += "&Year=" + Year;
		url += "&Month=" + Month;
		url += "&Num=" + Num;
		url += "&Format=Json";
		GetServerData.getAsynData(url, handler);
	}

	/**
	 * 删除话题内容，若话题不传则只删除内容，若话题已传则整个话题和明细一起删除。
	 * @param TopicID 话题编号
	 * @param StudentID 删除话题内容时，可能会传入相关学生ID（留属性）
	 * @param TopicType 话题类别
	 * @param handler
	 */
	public static void DelecteTopicContent(String Token, String TopicID,String StudentID,String TopicType,Handler handler)
	{
		String url = ServerContents.Root_WebService +"?";
		url += "Method=BBC.Mobile.ClassTopic.DelecteTopicContent";
		url += "&Token="+Token;
		url += "&TopicID=" + TopicID;
		// Java concatenation turns a null StudentID into the text "null" rather than leaving the
		// value empty.
		url += "&StudentID=" + StudentID;
		url += "&TopicType=" + TopicType;
		url += "&Format=Json";
		GetServerData.getAsynData(url, handler);
	}
	
	
	/**
	 * 园长-园务动态
	 * @param token
	 */
	public static void getGardenTopicList(String token,String year,String month,String grade,String usertype,Handler handler)
	{
		String url = ServerContents.Root_WebService +"?";
		url += "Method=BBC.Mobile.Garden.getGardenTopicList";
		url += "&Token=" + token;
		url += "&Year=" + year;
		url += "&Month=" + month;
		url += "&Num=" + 12;
		url += "&Grade=" + grade;
		url += "&UserType=" + usertype;
		url += "&Format=Json";
		GetServerData.getAsynData(url, handler);
	}
	
	/**
	 * 删除话题
	 * @param Token
	 * @param TopicID
	 * @param handler
	 */
	public static void DeleteGardenTopic(String Token,String TopicID,Handler handler)
	{
		String url = ServerContents.Root_WebService +"?";
		url += "Method=BBC.GardenTopic.DeleteBaseTopic";
		url += "&Token=" + Token;
		url += "&TopicID="+TopicID;
		url += "&Format=Json";
		GetServerData.getAsynData(url, handler);
	}
	
	/**
	 * 下发话题
	 * @param Token
	 * @param TopicID
	 * @param grade
	 * @param handler
	 */
	public static void DistributeClassTopic(String Token,String TopicID,String grade,Handler handler)
	{
		String url = ServerContents.Root_WebService +"?";
		url += "Method=BBC.GardenTopic.distributeClassTopic";
		url += "&Token="+Token;
		// The server key is the plural TopicIDs, but one TopicID string is passed through
		// unchanged.
		url += "&TopicIDs="+TopicID;
		url += "&Grade="+grade;
		url += "&Format=Json";
		GetServerData.getAsynData(url, handler);
	}
	
	/**
	 * 撤销下发话题
	 * @param Token
	 * @param TopicID
	 * @param handler
	 */
	public static void WithdrawClassTopic(String Token,String TopicID,Handler handler)
	{
		String url = ServerContents.Root_WebService +"?";
		url += "Method=BBC.GardenTopic.withdrawClassTopic";
		url += "&Token="+Token;
		url += "&TopicIDs="+TopicID;
		url += "&Format=Json";
		GetServerData.getAsynData(url, handler);
	}
	
	/**
	 * 老师提醒未转区的话题
	 * @param Token
	 * @param TopicID
	 * @param handler
	 */
	public static void AddTeacherAlert(String Token,String TopicID,Handler handler)
	{
		String url = ServerContents.Root_WebService +"?";
		url += "Method=BBC.Mobile.ClassTopic.AddTeacherAlert";
		url += "&Token="+Token;
		url += "&TopicID="+TopicID;
		url += "&Format=Json";
		GetServerData.getAsynData(url, handler);
	}

	/**
	 * 获取老师提醒未转区的话题列表
	 * @param Token
	 * @param handler
	 */
	public static void GetTeacherAlert(String Token,Handler handler)
	{
		String url = ServerContents.Root_WebService +"?";
		url += "Method=BBC.Mobile.ClassTopic.GetTeacherAlert";
		url += "&Token="+Token;
		url += "&Format=Json";
		GetServerData.getAsynData(url, handler);
	}
	
	/**
	 * 家长按年月返回相关多个月的区域标题（话题），老师要转区的话题除外
	 * @param token
	 * @param Year 起始年
	 * @param Month 起始月
	 * @param Num 月跨度
	 * @param handler
	 */
	public static void getTeacherAlertStudentTopicList(String token,String Year, String Month,String Num,Handler handler)
	{
		String url = ServerContents.Root_WebService +"?";
		url += "Method=BBC.Mobile.Parent.getTeacherAlertStudentTopicList";
		url += "&Token=" + token;
		url += "&Year=" + Year;
		url += "&Month=" + Month;
		url += "&Num=" + Num;
		url += "&Format=Json";
		GetServerData.getAsynData(url, handler);
	}

	/**
	 * 服务端返回的数据处理
	 */
	public static class GetServerCheckResultJson implements GetServerCheckResult
	{
		/**
		 * Records that the previous reply was the expired-token case, so that case is reported as
		 * code 6 at most once in a row.
		 */
		private boolean isLoop = false;
		@Override
		public int checkResult(String result)
		{
			// Null and empty replies are kept apart: null gives 3, while an empty string skips
			// both branches and gives 2.
			if (result != null && !result.equals(""))
			{
				// Success is tested first, so a body containing "Success":true returns 4 even if
				// it also mentions an expired token. This path clears isLoop.
				if (result.contains("\"Success\":true"))
				{
					isLoop = false;
					return 4;
				} else
				if (result.contains("\"Success\":false"))
				{
					// Trace for a run of identical expired-token failures: the first sets isLoop
					// and returns 6. The second finds isLoop true, clears it, and falls through to
					// return 2. A third returns 6 again.
					if ( result.contains("Token已过期") && !isLoop)
					{
						isLoop = true;
						//Token过期
						return 6;
					}
					isLoop = false;
				}
			} else
			if (result==null)
			{
				return 3;
			}
			// Reached by a "Success":false body that is not an expired-token reply, by a repeated
			// expired-token reply, by a body with neither Success marker, and by an empty string.
			return 2;
		}

		@Override
		public boolean handleTimeout()
		{
			// Returns whatever UpdateToken.updateToken reports, using the Context saved by
			// initWebServer.
			return new UpdateToken().updateToken(mContext);
		}
	}
}
