/*
 * Holds one MyApplication in a static field, reachable anywhere after setMyApplication runs.
 */
package net.dalravo.mobile.utils;

import net.dalravo.mobile.MyApplication;

public class AppUtils {
	public static MyApplication app;
	
	public static void setMyApplication(MyApplication ma){
		app = ma;
	}
	
	public static MyApplication getMyApplication(){
		return app;
	}

}
