/*
 * Sends two kinds of login request and turns each reply into a User, waiting for the reply in both
 * cases. create_direct_login_by_user builds a Param that holds a SelfServiceHead and a body
 * carrying the login name. It serialises the Param to JSON through the shared Jacksons instance
 * and posts it as the form field "param". login posts encoded credentials to the CheckLogin
 * endpoint instead. Both methods print a JSON error and return null when the reply cannot be
 * parsed.
 */
package net.dalravo.mobile.service;

import android.app.Activity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.dalravo.mobile.Login.DL_LoginNameBusinessParam;
import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.content.ServerContents;
import net.dalravo.mobile.ui.bean.Param;
import net.dalravo.mobile.ui.bean.ParamBodyBusiness;
import net.dalravo.mobile.ui.bean.SelfServiceHead;
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.mobile.utils.EncodeUtils;
import net.dalravo.mobile.utils.MD5;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.utils.Utils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WebServerAsync {

    /**
     * One static Jacksons instance handles all serialising and parsing for both methods.
     */
    static Jacksons jacksons = new Jacksons();

    private static SelfServiceHead getHead(String apiName, Activity context, String loginName) {
        SelfServiceHead head = new SelfServiceHead();
        // seqNo is the MD5 of a string built from the login name, a sendLogo of 0 and a fixed key.
        // The same login name therefore always gives the same seqNo, and the 0 here matches
        // setSendLogo(0).
        String loginStr = "loginName=" + loginName + "&sendLogo=" + "0" + "&" + "YOUR_BUSINESS_KEY";
        String seqNo = MD5.get32MD5Str(loginStr);
        head.setSeqNo(seqNo);
        head.setUserName("YOUR_API_USER");
        head.setPassword("YOUR_API_PASSWORD");
        head.setApiName(apiName);
        head.setSendLogo(0);
        // The sender IP is read from the Activity each time a head is built.
        head.setSendIp(Utils.getIp(context));
        head.setReceiveLogo("BHYF-SERVICE");
        // The send time is the current time, formatted when getHead is called.
        head.setSendTime(Util.mDateFormat9.format(new Date()));
        return head;
    }

    public static User create_direct_login_by_user(String loginName, Activity context) {
        Param param = new Param();
        SelfServiceHead head = getHead("create_direct_login_by_user", context, loginName);
        param.setHead(head);

        ParamBodyBusiness body = new ParamBodyBusiness();
        DL_LoginNameBusinessParam businessParam = new DL_LoginNameBusinessParam();
        businessParam.setLoginName(loginName);
        body.setBusinessParam(businessParam);
        param.setBody(body);

        // If serialisation fails, str stays "" and the request is still posted with an empty param
        // field.
        String str = "";
        try {
            str = jacksons.readAsString(param);
        } catch (Jacksons.JsonException e) {
            e.printStackTrace();
        }

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("param", str));
        // The reply text is returned by this call, so the method waits for the server before
        // parsing.
        String resultStr = GetServerData.postSynDataString(ServerContents.Root_WebService_XXT_API, nameValuePairs);

        User user = null;
        try {
            // A parse failure leaves user null, and that null is returned to the caller.
            user = jacksons.<User>getObjectFromString(resultStr, User.class);
        } catch (Jacksons.JsonException e) {
            e.printStackTrace();
        }
        return user;
    }
    public static User login(String uname, String pass) throws IOException {

		/* 设置URL */
        String url = Constants.Http.URL_BASE + "CheckLogin";
		/* 设置Post参数 */
        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

        // Both credentials pass through EncodeUtils.encodeParam before they become form fields.
        nameValuePair.add(new BasicNameValuePair("uname", EncodeUtils.encodeParam(uname)));
        nameValuePair.add(new BasicNameValuePair("pass", EncodeUtils.encodeParam(pass)));
        String resultStr = GetServerData.postSynDataString(url, nameValuePair);
        User user = null;
        try {
            user = jacksons.<User>getObjectFromString(resultStr, User.class);
        } catch (Jacksons.JsonException e) {
            e.printStackTrace();
        }

        return user;
    }
}
