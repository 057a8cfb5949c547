/*
 * Wraps each server call the app makes in a static method that builds a URL and a list of form
 * fields. It then hands both to GetAliServiceData.postAsynData, which posts on a new thread and
 * later delivers the outcome to the given Handler. Most calls target Constants.Http.URL_BASE plus
 * an action name, with their arguments as form fields. The token and template calls instead put
 * their arguments in the query string of ServerContents.Root_WebService and post an empty form.
 * Each method passes its request code through untouched; with the default result checker it
 * becomes msg.what when a non-empty body comes back, so one Handler can tell replies apart.
 */
package net.dalravo.mobile.service;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.content.ServerContents;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ApiService {
	private static String ApiService = "ApiService";
	
	//订购
	public static void send2JXBoss(String personid,Handler mHandler,int request){
		
		// The action name is appended to URL_BASE directly, so URL_BASE must already end with
		// whatever separator the server expects between base and action.
		String url = Constants.Http.URL_BASE + "DoOrderJXCMCC";
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("personid", personid));
		// Returns at once. The reply reaches mHandler later as a Message whose what is request for
		// a non-empty body, 3 for a null body and 2 for an empty one, with the body stored under
		// NetworkResult.data.
		GetAliServiceData.postAsynData(url, pair, mHandler, request);
	}
	
	/**
	 * 获取兵宝宝API的Token
	 * @param uname
	 */
	 public static void getBBCAPIToken(String uname,Handler mHandler,int request){
			
			
			String url =ServerContents.Root_WebService + "?";
			url += "Method=BBC.User.GetToken";
			// The arguments go into the query string rather than the form, and uname is
			// concatenated as given, so characters such as & or spaces in it change the URL
			// itself.
			url += "&Uname=" + uname;
			url += "&Format=Json";
			// An empty list, not null, is required: postSynDataString skips the request and
			// returns null when pair is null, which the checker would then report as state 3.
			List<NameValuePair> pair = new ArrayList<NameValuePair>();
			GetAliServiceData.postAsynData(url, pair, mHandler,request);
		}
	 
	 /**
	  * 获取兵宝宝API的获取可用模板
	  * @param Token
	  */
	  public static void getTemplateId(String Token,Handler mHandler,int request){
			
			String url =ServerContents.Root_WebService + "?";
			url += "Method=BBC.History.GetTemplate";
			// This uses the same query-string layout as getBBCAPIToken, with the token in place of
			// the user name.
			url += "&Token=" + Token;
			url += "&Format=Json";
			List<NameValuePair> pair = new ArrayList<NameValuePair>();
			GetAliServiceData.postAsynData(url, pair, mHandler,request);
		}
	  
		/** 
		  *  获取会话信息 
		  * @param gardenid 学校编号
		  * @param mHandler
		  * @param request
		  */
		 public static void getTermSession(String gardenid,Handler mHandler,int request){
				
				
				String url = Constants.Http.URL_BASE + "GetYearSession";
				List<NameValuePair> pair = new ArrayList<NameValuePair>();
				// The school number is sent under the short field name gid.
				pair.add(new BasicNameValuePair("gid", gardenid));
				GetAliServiceData.postAsynData(url, pair, mHandler,request);
			}
		 
		/** 
		  *  获取开通 or 付费
		  * @param personid
		  * @param gardenid 
		  * @param mHandler
		  * @param request
		  */
		 public static void getOrderStatus(String personid, String gardenid,Handler mHandler,int request){
				
				
				String url = Constants.Http.URL_BASE + "GetOrderStatus";
				List<NameValuePair> pair = new ArrayList<NameValuePair>();
				pair.add(new BasicNameValuePair("personid", personid));
				pair.add(new BasicNameValuePair("gid", gardenid));
				GetAliServiceData.postAsynData(url, pair, mHandler,request);
			}
		 

		 /**
		  * 获取兵宝宝API的Token
		  * @param Uname
		  */
		 public static void getToken(String Uname,Handler mHandler,int request){
			 
			 
			 // This builds exactly the same URL and empty form as getBBCAPIToken, so only the
			 // caller's request code tells the two replies apart.
			 String url =ServerContents.Root_WebService + "?";
			 url += "Method=BBC.User.GetToken";
			 url += "&Uname=" + Uname;
			 url += "&Format=Json";
			 List<NameValuePair> pair = new ArrayList<NameValuePair>();
			 GetAliServiceData.postAsynData(url, pair, mHandler,request);
		 }

		/**
		 * 根据gardenID获取通知
		 */
		public static void GetTeacherNoticesByGardenID(String gardenID,String classId,int pagesize,int pageindex,Handler mHandler,int request){
			
			// Paging is given by pageindex and pagesize, and both are sent as decimal text.
			String url = Constants.Http.URL_BASE
					+ "GetTeacherNoticesByGardenIDNew";
			List<NameValuePair> pair = new ArrayList<NameValuePair>();
			pair.add(new BasicNameValuePair("gardenID",gardenID));
			pair.add(new BasicNameValuePair("classId",classId));
			// pagesize+"" turns the int into its decimal text; for example, 20 becomes "20".
			pair.add(new BasicNameValuePair("pagesize",pagesize+""));
			pair.add(new BasicNameValuePair("pageindex",pageindex+""));
			GetAliServiceData.postAsynData(url, pair, mHandler,request);
		}
		
		/**
		 * 获取收件箱（对家长）
		 */
		public static void GetNoticeListByReceiver(String personid,int pagesize,int pageindex,Handler mHandler,int request){
			String url = Constants.Http.URL_BASE
					+ "GetNoticeListByReceiver";
			List<NameValuePair> pair = new ArrayList<NameValuePair>();
			pair.add(new BasicNameValuePair("personid",personid));
			pair.add(new BasicNameValuePair("pagesize",pagesize+""));
			pair.add(new BasicNameValuePair("pageindex",pageindex+""));
			GetAliServiceData.postAsynData(url, pair, mHandler,request);
		}
		
		/**
		 * 获取发件箱（对家长）
		 */
		public static void GetNoticeListBySender(String personid,int pagesize,int pageindex,Handler mHandler,int request){
			String url = Constants.Http.URL_BASE
					+ "GetNoticeListBySend";
			List<NameValuePair> pair = new ArrayList<NameValuePair>();
			pair.add(new BasicNameValuePair("personid",personid));
			pair.add(new BasicNameValuePair("pagesize",pagesize+""));
			pair.add(new BasicNameValuePair("pageindex",pageindex+""));
			GetAliServiceData.postAsynData(url, pair, mHandler,request);
		}
		
		
		/**
		 * 删除通知
		 */
		public static void DeleteNotice(String personid,String notice_id,String gid,int iskindergarten,Handler mHandler,int request){
			String url = Constants.Http.URL_BASE
					+ "DeleteNotice";
			List<NameValuePair> pair = new ArrayList<NameValuePair>();
			pair.add(new BasicNameValuePair("personid",personid));
			pair.add(new BasicNameValuePair("notice_id",notice_id));
			pair.add(new BasicNameValuePair("gid",gid));
			// iskindergarten is an int here but a String in AddOrEditRecipe; both reach the server
			// as text, for example 1 becomes "1".
			pair.add(new BasicNameValuePair("iskindergarten",iskindergarten+""));
			GetAliServiceData.postAsynData(url, pair, mHandler,request);
		}
		
		/**
		 * 获取年级班级信息
		 */
		public static void GetGradeStruct(Handler mHandler,int request){
			String url = Constants.Http.URL_BASE
					+ "GetGradeStruct";
			List<NameValuePair> pair = new ArrayList<NameValuePair>();
			// No fields are needed, but an empty list is still passed so that postSynDataString
			// actually makes the post.
			GetAliServiceData.postAsynData(url, pair, mHandler,request);
		}
		
		/**
		 * 获取幼儿园班级信息
		 */
		public static void GetClassListByGid(String gid,Handler mHandler,int request){
			String url = Constants.Http.URL_BASE
					+ "GetClassListByGid";
			List<NameValuePair> pair = new ArrayList<NameValuePair>();
			pair.add(new BasicNameValuePair("gid",gid));
			GetAliServiceData.postAsynData(url, pair, mHandler,request);
		}
		
		
		/**
		 * 发送带图片的通知
		 */
		public static void SendImagesNotice(String SendId,String Title,String Content,String SendSign,String GardenId,String Range,String SendObjects,String ImageList,Handler mHandler,int request){
			String url = Constants.Http.URL_BASE
					+ "SendImagesNotice";
			List<NameValuePair> pair = new ArrayList<NameValuePair>();
			pair.add(new BasicNameValuePair("SendId",SendId));
			pair.add(new BasicNameValuePair("Title",Title));
			pair.add(new BasicNameValuePair("Content",Content));
			pair.add(new BasicNameValuePair("SendSign",SendSign));
			pair.add(new BasicNameValuePair("GardenId",GardenId));
			pair.add(new BasicNameValuePair("Range",Range));
			pair.add(new BasicNameValuePair("SendObjects",SendObjects));
			// SendObjects and ImageList each go out as one string, so any list inside them must
			// already be joined by the caller in the form the server reads.
			pair.add(new BasicNameValuePair("ImageList",ImageList));
			GetAliServiceData.postAsynData(url, pair, mHandler,request);
		}
		
		
		/**
		 * 发推送队列
		 */
		public static void AddPushQueue(String tags,String sendid,String content,int type,int jpush,Handler mHandler,int request){
			String url = Constants.Http.URL_BASE
					+ "AddPushQueue";
			List<NameValuePair> pair = new ArrayList<NameValuePair>();
			pair.add(new BasicNameValuePair("tags",tags));
			pair.add(new BasicNameValuePair("sendid",sendid));
			// The title is always sent empty, and only content carries the push text.
			pair.add(new BasicNameValuePair("title",""));
			pair.add(new BasicNameValuePair("content",content));
			pair.add(new BasicNameValuePair("type",type+""));
			pair.add(new BasicNameValuePair("jpush",jpush+""));
			// The appkey field carries a fixed comma-joined pair, and this value is the only
			// difference from AddPushQueueSchool.
			pair.add(new BasicNameValuePair("appkey","APP_KEY_PLACEHOLDER_1,APP_SECRET_PLACEHOLDER_1"));
			GetAliServiceData.postAsynData(url, pair, mHandler,request);
		}
		
/**
 * Sends the same fields to the same AddPushQueue action as AddPushQueue, but with a different
 * fixed appkey value.
 */
public static void AddPushQueueSchool(String tags,String sendid,String content,int type,int jpush,Handler mHandler,int request){
			String url = Constants.Http.URL_BASE
					+ "AddPushQueue";
			List<NameValuePair> pair = new ArrayList<NameValuePair>();
			pair.add(new BasicNameValuePair("tags",tags));
			pair.add(new BasicNameValuePair("sendid",sendid));
			pair.add(new BasicNameValuePair("title",""));
			pair.add(new BasicNameValuePair("content",content));
			pair.add(new BasicNameValuePair("type",type+""));
			pair.add(new BasicNameValuePair("jpush",jpush+""));
			pair.add(new BasicNameValuePair("appkey","APP_KEY_PLACEHOLDER_2,APP_SECRET_PLACEHOLDER_2"));
			GetAliServiceData.postAsynData(url, pair, mHandler,request);
		}
		
		/**
		 * 添加/修改食谱
		 */
		public static void AddOrEditRecipe(String recipeId,String personid,String weekday,String Title,String summary,String gardenId,String iskindergarten,
				String imgAddList,String imgDelList,Handler mHandler,int request){
			String url = Constants.Http.URL_BASE
					+ "AddOrEditRecipe";
			List<NameValuePair> pair = new ArrayList<NameValuePair>();
			pair.add(new BasicNameValuePair("recipeId",recipeId));
			pair.add(new BasicNameValuePair("personid",personid));
			pair.add(new BasicNameValuePair("weekday",weekday));
			pair.add(new BasicNameValuePair("Title",Title));
			pair.add(new BasicNameValuePair("summary",summary));
			pair.add(new BasicNameValuePair("gardenId",gardenId));
			pair.add(new BasicNameValuePair("iskindergarten",iskindergarten));
			pair.add(new BasicNameValuePair("imgAddList",imgAddList));
			// Adding and removing images are both carried in one call through imgAddList and
			// imgDelList.
			pair.add(new BasicNameValuePair("imgDelList",imgDelList));
			GetAliServiceData.postAsynData(url, pair, mHandler,request);
		}
		
		/**
		 * 删除食谱
		 */
		public static void DeleteRecipe(String personid,String recipeid,String iskg,Handler mHandler,int request){
			String url = Constants.Http.URL_BASE
					+ "DeleteRecipe";
			List<NameValuePair> pair = new ArrayList<NameValuePair>();
			pair.add(new BasicNameValuePair("personid",personid));
			pair.add(new BasicNameValuePair("recipeid",recipeid));
			// The kindergarten flag goes out under the name iskg here, while other calls name it
			// iskindergarten.
			pair.add(new BasicNameValuePair("iskg",iskg));
			GetAliServiceData.postAsynData(url, pair, mHandler,request);
		}
	
}
