/*
 * A SafeAsyncTask whose call() saves one login as an upsert. It looks up the login_user table by
 * user name and inserts a new row when nothing matches. Otherwise it rewrites the first matching
 * row by its id, then closes the cursor.
 */
package net.dalravo.mobile.Login;

import android.content.Context;
import android.database.Cursor;

import net.dalravo.mobile.db.DBHelper;
import net.dalravo.mobile.db.DBInfo;
import net.dalravo.mobile.utils.SafeAsyncTask;

public class SaveLoginUsrInfo extends SafeAsyncTask<Void>{
	private Context mContext;
	private String userName,pwd,url;
	
	public SaveLoginUsrInfo(Context context, String userName, String pwd,
			String url) {
		super();
		this.mContext = context;
		this.userName = userName;
		this.pwd = pwd;
		this.url = url;
	}

	@Override
	public Void call() throws Exception {
		Cursor c= DBHelper.getInstance(mContext).queryLoginUserByUserName("login_user",userName );
		// A null cursor is handled the same as an empty one, so either case inserts a new record.
		if(c==null|| c.getCount() == 0){
			//if Local has no recode, insert it
			DBInfo info = new DBInfo(null, userName, pwd, url, null, null);
			DBHelper.getInstance(mContext).insertLoginUser(info);
		}else {
			//update the existing record
			if(c.moveToFirst()){
				// Reusing the existing row's id makes update overwrite that row instead of adding
				// a second one for the same user name.
				int id = c.getInt(c.getColumnIndex("id"));
				DBInfo info = new DBInfo(id, userName, pwd, url, null, null);
				DBHelper.getInstance(mContext).update("login_user", info);
			}
		}
		if(c != null){
			c.close();
		}
		// The task is typed Void, so it has no result to hand back.
		return null;
	}
}
