/*
 * Public static string constants for the token, user id, a temporary password, other password and
 * user name fields, push message extras and a default key, kept in one place so other code shares
 * one spelling.
 */
package net.dalravo.mobile.Login;

public class LoginContent {
	
	public static final String XXT_Token = "xxt_token";
	
    public static final String XXT_UserID = "xxt_userid";
    
    public static final String XXT_TEMP_PW = "!@#$%^&*";
    
    public static final String Other_PassWord = "pwd";
    public static final String Other_UserName = "usertel";
    
    public static final String Push_Msg_Extras = "msg_extras";
    
    /**
     * XXTApp 默认key
     */
    public static final String XXT_Default_key = "YOUR_DEFAULT_KEY";

}
