/*
 * Fetches a new token for the current user and stores it in the application object. updateToken
 * reloads the login account, asks WebServer.GetToken for that user name, parses the reply as
 * TokenData and calls setToken, returning true only if every step succeeds.
 */
package net.dalravo.mobile.model;

import android.app.Activity;
import android.content.Context;

import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.service.WebServer;
import net.dalravo.mobile.ui.bean.User;

/**
 * 更新token
 * User.LoginInfo info 从User
 * 更新的token 来自WebServer.GetToken(userName), 由TokenData解析
 */
public class UpdateToken {

	private final String TAG="UpdateToken";
	
	Jacksons jacksons;
	
	
	public boolean updateToken(Context context) {
		
		try {
			
			// The Context must be an Activity whose Application is MyApplication; otherwise the
			// cast throws, the outer catch handles it, and false is returned.
			MyApplication mApplication = (MyApplication) ((Activity)context).getApplication();

			mApplication.initLoginAccount();
			
			
			User user = mApplication.getUser_2();
			
			User.LoginInfo info = user.getLoginInfo();
			
			String uname = info.getUserName();
			
			String value=WebServer.GetToken(uname);
			
			TokenData tokenData;
			
			try {
				tokenData = new Jacksons().getObjectFromString(value,
						TokenData.class);
				
				
				// A reply without Data throws NullPointerException here, so the outer catch
				// returns false and leaves the stored token unchanged.
				mApplication.setToken(tokenData.getData().getToken());
				
				return true;
				
			} catch (Jacksons.JsonException e) {
				e.printStackTrace();
				
			}
			
		} catch (Exception e) {
			
			
			e.printStackTrace();
		}
		
		
		return false;
	}
	
}
