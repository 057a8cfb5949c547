/*
 * Fetches one page of class notices for a garden and reports it to a Handler. The message code
 * depends on whether the page is a first load or an extra page. No progress dialog is involved.
 */
package net.dalravo.mobile.task;

import android.os.Handler;
import android.os.Message;

import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.ClassNotifyData;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;

public class GetClassNotifyTask extends SafeAsyncTask<ClassNotifyData>{
	
	/**
	 * Used only as the log tag in onException.
	 */
	private String GetClassNotifyTask = "GetClassNotifyTask";
	private int gardenID;
	private int pagesize;
	private int pageindex ;
	private Handler handler;
	private MyApplication application;
	private MyServiceProvider serviceProvider;
	private boolean isLoadMore = false;
	
	
	public GetClassNotifyTask(MyServiceProvider serviceProvider,MyApplication application,int gardenid,int pagesize,int pageindex,Handler handler,boolean isLoadMore){
		this.serviceProvider = serviceProvider;
		this.application = application;
		this.gardenID = gardenid;
		this.pagesize = pagesize;
		this.pageindex = pageindex;
		this.handler = handler;
		this.isLoadMore = isLoadMore;
	}

	@Override
	public ClassNotifyData call() throws Exception {
		return serviceProvider.getMyService(application).getClassNotify(gardenID, pagesize, pageindex);
	}
	
	@Override
	protected void onException(Exception e) throws RuntimeException {
		LogHelper.e(GetClassNotifyTask, "Exception:" + e);
		// Failure sends an empty message 1000 before the base handling, so the handler hears of it
		// even if super.onException throws.
		handler.sendEmptyMessage(1000);
		super.onException(e);
	}
	
	@Override
	protected void onSuccess(ClassNotifyData classNotifyData) throws Exception {
		Message msg = handler.obtainMessage(); 
		// Example: isLoadMore true gives what 1002, and false gives 1001; obj is the page data in
		// both cases.
		if(isLoadMore){
			msg.what = 1002;
		}else{
			msg.what = 1001;
		}
		msg.obj = classNotifyData;
		handler.sendMessage(msg); 
		super.onSuccess(classNotifyData);
	}

	@Override
	protected void onFinally() throws RuntimeException {
		super.onFinally();
	}
	
}
