/*
 * Each public method builds its business parameters in a LinkedHashMap and hands them to post.
 * post adds the HEAD built by getHead, wraps both in a Param, serializes it and queues the
 * request. The methods return at once, and the reply arrives later on the Handler. personId is
 * used twice: once as a business parameter, and once, as text, as the login name signed into the
 * head.
 */
package net.dalravo.mobile.service;

import android.app.Activity;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.ui.bean.Param;
import net.dalravo.mobile.ui.bean.ParamBodyBusiness;
import net.dalravo.mobile.ui.bean.ProOrderBusinessrParamList;
import net.dalravo.mobile.ui.bean.SelfServiceHead;
import net.dalravo.mobile.utils.MD5;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.utils.Utils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 自助服务（商品、订单）接口。每个请求把 Param（HEAD + BODY.businessParam）转成 JSON，以表单字段 "param"
 * POST 到 Constants.Http.Url_SelfService + "api"；应答交给 GetAliServiceData 送到 mHandler
 * （列表、下单成功时 msg.what 为 4，取消订单为调用者给的 request），JSON 在 NetworkResult.data 下。
 * 应答里的 result 与 Result_success / Result_failure 比较。
 */
public class AliService {

	/**
	 * Both are mutable public statics, and reply handlers compare the result field against them.
	 */
	public static String Result_success = "success";
	public static String Result_failure = "failure";

	/**
	 * seqNo is the 32-character MD5 of "loginName=" plus the login name, "&sendLogo=0&" and a
	 * fixed key. For personId 42 it hashes "loginName=42&sendLogo=0&" followed by that key, and
	 * sendLogo in the head is set to the same 0. sendTime is the current time in
	 * Util.mDateFormat9's format.
	 */
	private static SelfServiceHead getHead(String apiName, Activity context, String loginName) {
		SelfServiceHead head = new SelfServiceHead();
		String loginStr = "loginName=" + loginName + "&sendLogo=" + "0" + "&" + "YOUR_BUSINESS_KEY";
		head.setSeqNo(MD5.get32MD5Str(loginStr));
		head.setUserName("YOUR_API_USER");
		head.setPassword("YOUR_API_PASSWORD");
		head.setApiName(apiName);
		head.setSendLogo(0);
		head.setSendIp(Utils.getIp(context));
		head.setReceiveLogo("BHYF-SERVICE");
		head.setSendTime(Util.mDateFormat9.format(new Date()));
		return head;
	}

	/**
	 * request is passed unchanged to GetAliServiceData. If serialization throws, the stack trace
	 * is printed and the "param" field is sent as an empty string.
	 */
	private static void post(Activity context, Handler mHandler, Jacksons jacksons, String apiName, int personId,
			Map<String, Object> businessParam, int request) {
		Param param = new Param();
		param.setHead(getHead(apiName, context, personId + ""));
		ParamBodyBusiness body = new ParamBodyBusiness();
		body.setBusinessParam(businessParam);
		param.setBody(body);

		String str = "";
		try {
			str = jacksons.readAsString(param);
		} catch (Jacksons.JsonException e) {
			e.printStackTrace();
		}
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("param", str));
		GetAliServiceData.postAsynData(Constants.Http.Url_SelfService + "api", pair, mHandler, request);
	}

	/**
	 * 我的订单列表
	 */
	public static void getOrderList(Activity context, Handler mHandler, Jacksons jacksons, int pageNo, int pageSize,
			int personId) {
		// LinkedHashMap keeps insertion order, so the JSON lists personId, pageNo and pageSize in
		// that order.
		Map<String, Object> businessParam = new LinkedHashMap<String, Object>();
		businessParam.put("personId", personId);
		businessParam.put("pageNo", pageNo);
		businessParam.put("pageSize", pageSize);
		post(context, mHandler, jacksons, "get_order_list", personId, businessParam, NetworkResult.default_request);
	}

	/**
	 * 自助服务商品列表
	 */
	public static void getSelfServiceList(Activity context, Handler mHandler, Jacksons jacksons, int pageNo,
			int pageSize, int personId) {
		Map<String, Object> businessParam = new LinkedHashMap<String, Object>();
		businessParam.put("personId", personId);
		businessParam.put("pageNo", pageNo);
		businessParam.put("pageSize", pageSize);
		post(context, mHandler, jacksons, "get_self_service_list", personId, businessParam,
				NetworkResult.default_request);
	}

	/**
	 * 直接下单
	 */
	public static void createDirectPro(Activity context, Handler mHandler, Jacksons jacksons, int personId,
			String totalPay, String remark, int gardenId, String gardenName,
			ArrayList<ProOrderBusinessrParamList> prodList) {
		// totalPay goes out as the caller's string, not as a number; prodList is serialized as a
		// nested JSON array of its items.
		Map<String, Object> businessParam = new LinkedHashMap<String, Object>();
		businessParam.put("personId", personId);
		businessParam.put("totalPay", totalPay);
		businessParam.put("remark", remark);
		businessParam.put("gardenId", gardenId);
		businessParam.put("gardenName", gardenName);
		businessParam.put("prodList", prodList);
		post(context, mHandler, jacksons, "create_direct_pro", personId, businessParam, NetworkResult.default_request);
	}

	/**
	 * 取消订单，应答的 msg.what 为 request
	 */
	public static void cancelOrder(Activity context, Handler mHandler, Jacksons jacksons, int orderId, int request,
			int personId) {
		// Because the caller chooses the request code, replies to different cancels can be told
		// apart by msg.what.
		Map<String, Object> businessParam = new LinkedHashMap<String, Object>();
		businessParam.put("personId", personId);
		businessParam.put("orderId", orderId);
		post(context, mHandler, jacksons, "cancel_order", personId, businessParam, request);
	}
}
