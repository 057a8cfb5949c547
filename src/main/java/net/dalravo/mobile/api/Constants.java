/*
 * Holds the app's network settings as static fields: base addresses for the web services, the JSON
 * content type, key names for session and login values, page sizes for list requests, and the
 * password recovery and version check addresses.
 */
package net.dalravo.mobile.api;

import net.dalravo.mobile.content.ServerContents;

/**
 * 网络常量
 */
public class Constants {
    
    /**
     * 网络设置
     */
    public static class Http {
        // 静态Url
        public static String URL_BASE = "http://api.kinderlink.example/photo.asmx/";
        /**
         * Built once when the class loads by joining the web service root with a fixed query
         * string that ends in Method=, so a caller appends the method name.
         */
        public static String URL_BBCAPI_BASE = ServerContents.Root_WebService + "?Format=Json&Auth=BHYF&AppKey=YOUR_APP_KEY&Method=";

        // Content Type
        public static final String CONTENT_TYPE_JSON = "application/json";

        public static final String SESSION_TOKEN = "sessionToken";
        public static final String USERNAME = "username";
        public static final String PASSWORD = "password";

        public static final int PAGE_SIZE = 10;                  // 每页10条数据
        public static final int Home_PAGE_SIZE = 3;              // 首页每页3条
        public static final int Garden_Recipe_PAGE_SIZE = 10;    // 园园每日食谱，10条数据

        /**
         * Declared non-final like the two fields below, so it can be reassigned at runtime.
         */
        public static String Url_SelfService = "http://prodorder.kinderlink.example:58081/bhyf-api/";// 自服务接口 prod_url
        public static String Url_Formal_SelfService = "http://prodorder.kinderlink.example:58081/bhyf-api/";// prod_url
        public static String Url_Test_SelfService = "http://203.0.113.10:48086/bhyf-api/";// test_url
        public static String aliDesEncode="YOUR_DES_KEY";  //加密密钥
    }

    public static final String FindSecret = "http://sysadmin.kinderlink.example/getpassword/MobileRecoverPassword.aspx";   // 忘记密码的地址

    public static final String UPDATE_URL = "http://api.kinderlink.example/photo.asmx/GetAppVersion?appid=YOUR_APP_ID&version=";     // 更新接口，需要传入版本号。
}
