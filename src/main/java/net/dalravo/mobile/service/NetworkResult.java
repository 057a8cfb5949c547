/*
 * Receives the state Messages sent by GetServerData and GetAliServiceData on the thread that owns
 * this Handler. It closes an optional progress dialog and can toast a generic error before passing
 * the Message on to Handler.handleMessage. The integer constants are the msg.what states those
 * senders use, and data is the Bundle key that holds the reply body.
 */
package net.dalravo.mobile.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class NetworkResult extends Handler{
	public static final int error_request = 0;
	public static final int warn_request = 1;
	public static final int error_result = 2;
	public static final int warn_result = 3;
	public static final int succes = 4;
	public static final int oper = 5;
	public static final int default_request = -1;
	public static final int token_timeout = 6;
	
	public static String data = "DATA";
	protected ProgressDialog mDialog;
	private Context mContext;
	//是否显示网络请求信息
	private boolean enableRequestTip = false;
	private boolean enableResultTip = false;
	
	public NetworkResult(){
		
	}
	
	public NetworkResult(Context context,String tile,String text){
		if(context != null) {
			mContext = context;
			// The dialog is created indeterminate and cancelable, then hidden at once so that
			// show() can reveal it when a request starts.
			mDialog = ProgressDialog.show(context, tile, text, true, true);
			mDialog.hide();
		}
	}
	
	public void show(){
		if(mDialog != null) {
			mDialog.show();
		}
	}
	
	public void dismiss(){
		if(mDialog != null && mDialog.getContext() != null) {
			mDialog.dismiss();
		}
	}
	
	public void setTitle(String title){
		if(mDialog != null) {
			mDialog.setTitle(title);
		}
	}
	
	public void setEnableTip(boolean enableRequest,boolean enableResult){
		this.enableResultTip = enableResult;
		this.enableRequestTip = enableRequest;
	}
	
	public void handleMessage(Message msg) {
		// The dialog closes on every message, whatever its state.
		this.dismiss();
		int state = msg.what;
		// Request tips fire for states 0 and 1, and result tips for 2 and 3. Because
		// GetAliServiceData delivers a success as the caller's request code, request codes from 0
		// to 3 would be read here as failures.
		if(enableRequestTip){
			switch (state) {
			case error_request: case warn_request:
				Toast.makeText(mContext, "网络请求有误！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
		if(enableResultTip){
			switch (state) {
			case error_result: case warn_result:
				Toast.makeText(mContext, "数据获取失败！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
		
		super.handleMessage(msg);
	}
}
