/*
 * Runs a GET or form POST on a fresh thread through GetServerData's blocking methods. The shared
 * checkResult then turns the body and the caller's request code into msg.what, and the Message
 * goes to the given Handler with the body under NetworkResult.data. checkResult is a public static
 * field, so replacing it changes the mapping for every later call from any thread.
 */
package net.dalravo.mobile.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.List;

import org.apache.http.NameValuePair;

public class GetAliServiceData {
	private static String TAG = "GetServerData";
	public static GetAliServerCheckResult checkResult = new GetAliServerCheckResultDefault();
	
	public static String getAsynData(final String path,final Handler handler,final int request){
		new Thread(new Runnable() {
			public void run() {
				try {
					Message msg = new Message();
					// A null or empty path sends state 0 (error_request) with no body.
					if(path != null && !path.equals("")) {
						String data = GetServerData.getSynDataString(path);
						

						// Whatever code the checker returns is delivered as is, and this path does
						// no token_timeout retry.
						int state = checkResult.checkResult(data,request);
							msg.what = state;	
							Bundle b = new Bundle();
							b.putString(NetworkResult.data, data);
							msg.setData(b);
							handler.sendMessage(msg);
					}else {
						msg.what = 0;	
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					// Any exception is only logged, and the handler then receives no message.
					Log.d(TAG, "getAsynData() " + path);
					e.printStackTrace();
				}
			}
		}).start();
		
		return "";
	}
	
	public static String postAsynData(final String url,final List<NameValuePair> pair,final Handler handler,final int request){
		new Thread(new Runnable() {
			public void run() {
				try {
					Message msg = new Message();
					if(url != null && !url.equals(""))  {
						String data = GetServerData.postSynDataString(url,pair);
						int state = checkResult.checkResult(data,request);
						msg.what = state;	
						Bundle b = new Bundle();
						b.putString(NetworkResult.data, data);
						msg.setData(b);
						handler.sendMessage(msg);
					}else {
						// For an empty URL the POST path sends 2 (error_result), whereas the GET
						// path sends 0.
						msg.what = 2;	
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					Log.d(TAG, "postAsynData() " + url);
					e.printStackTrace();
				}
			}
		}).start();
		return "";
	}
	
	public static class GetAliServerCheckResultDefault  implements GetAliServerCheckResult {
		public int checkResult(String result,int request) {
			int message = 0;
			if(result != null && !result.equals("")) {
				// A request of -1 (default_request) maps to 4 (succes); any other request code is
				// itself the success state, so request 7 with body "{}" gives 7.
				if(request == -1) {
					message = 4;
				}else {
					message = request;
				}
			}else {
				// A null body (failed request or non-200 status) gives 3, and an empty body gives
				// 2.
				if(result==null){
					message = 3;
				}else{
					message = 2;
				}
			}
			return message;
		}
		@Override
		public boolean handleTimeout() {
			return false;
		}
	}
	
}
