/*
 * Keeps saved login records in one SQLite table through Android's SQLiteOpenHelper. onCreate
 * builds the table from the column-name constants, and onUpgrade drops and rebuilds it. Read
 * methods hand back open Cursors that the caller must close. Write methods open the writable
 * database on each call and use createPageValues to map a DBInfo onto columns. A lazily created
 * shared helper is available from getInstance.
 */
package net.dalravo.mobile.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.dalravo.mobile.utils.LogHelper;

public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Tag passed to LogHelper when update rejects a record.
	 */
	private final static String DBHelper = "DBHelper";

	// Database Version
	private static final int Db_Version = 1;
	// Database Name
	private static final String Db_Name = "dalravo.db";
	// Table Name
	public static final String Table_Login_Name = "login_user";

	public static final String Login_Id = "id";
	public static final String Login_UserName = "userName";
	public static final String Login_Pwd = "pwd";
	public static final String Login_Url = "url";
	public static final String Login_Job = "job";
	public static final String Login_ClassName = "className";

	private static DBHelper instance;

	public DBHelper(Context context) {
		super(context, Db_Name, null, Db_Version);
	}

	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	// 获取单例
	public static DBHelper getInstance(Context context) {
		// The first call's context builds the shared helper; later calls return that helper and do
		// not use their context argument.
		if (instance == null) {
			instance = new DBHelper(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Produces "Create table login_user(id integer primary key autoincrement,userName text,
		// pwd text, url text, job text, className text );"; autoincrement keeps SQLite from
		// reusing ids of deleted rows.
		String sql = "Create table " + Table_Login_Name + "(" + Login_Id + " integer primary key autoincrement,"
				+ Login_UserName + " text, " + Login_Pwd + " text, " + Login_Url + " text, " + Login_Job + " text, "
				+ Login_ClassName + " text );";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change deletes every saved login row before the table is recreated; IF
		// EXISTS stops the drop from failing when the table is missing.
		String sql = " DROP TABLE IF EXISTS " + Table_Login_Name;
		db.execSQL(sql);
		onCreate(db);
	}

	public Cursor query(String tableName) {
		SQLiteDatabase db = getReadableDatabase();
		// Null columns, selection and ordering return every column of every row in storage order.
		Cursor cursor = db.query(tableName, null, null, null, null, null, null);
		return cursor;
	}

	/**
	 * 根据用户名查找
	 * 
	 * @param userName
	 * @return
	 */
	public Cursor queryLoginUserByUserName(String tableName, String userName) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(tableName, null, Login_UserName + " = ?", new String[] { userName }, null, null, null);
		return cursor;
	}

	public Cursor query(String tableName, String userName, String pwd) {

		SQLiteDatabase db = getReadableDatabase();
		// A row matches only when both name and password are equal; if none does, the cursor is
		// empty rather than null.
		Cursor cursor = db.query(tableName, null, Login_UserName + " = ? and " + Login_Pwd + " = ?", new String[] {
				userName, pwd }, null, null, null);
		return cursor;

	}

	/**
	 * 将用户信息保存到user表中，并返回对应的id
	 * 
	 * @param dbInfo
	 * @return long
	 */
	public long insertLoginUser(DBInfo dbInfo) {
		SQLiteDatabase sqLiteDatabase = getWritableDatabase();
		// SQLite assigns the id because createPageValues leaves it out; the returned value is that
		// new row id, or -1 when the insert fails.
		long ret = sqLiteDatabase.insert(Table_Login_Name, null, createPageValues(dbInfo));
		return ret;
	}

	/**
	 * 根据id删除表中一行的信息
	 * 
	 * @param tableName
	 * @param id
	 */
	public void delete(String tableName, int id) {
		SQLiteDatabase sqLiteDatabase = getWritableDatabase();
		// The table passed in must have an "id" column; if no row has that id, nothing happens.
		String where = " id = ? ";
		String[] whereValue = { Integer.toString(id) };
		sqLiteDatabase.delete(tableName, where, whereValue);
	}

	public int delete2(String tableName, int id) {
		SQLiteDatabase sqLiteDatabase = getWritableDatabase();
		String where = " id = ? ";
		String[] whereValue = { Integer.toString(id) };
		// Number of rows removed, so 0 tells the caller that no row had that id.
		int result = sqLiteDatabase.delete(tableName, where, whereValue);
		return result;
	}

	/**
	 * 更新tableName的用户信息
	 * 
	 * @param tableName
	 * @param loginDBInfo
	 */
	public void update(String tableName, DBInfo loginDBInfo) {
		SQLiteDatabase db = getWritableDatabase();
		String where = " id = ?";
		// Autoincrement ids start at 1, so an id of 0 or less marks a record that was never
		// stored; it is logged and nothing is written.
		if (loginDBInfo.getId() <= 0) {
			LogHelper.e(DBHelper, "DBInfo need id!!!!");
		} else {
			String[] whereValue = { Integer.toString(loginDBInfo.getId()) };
			// All five value columns are overwritten, so a null field in loginDBInfo clears the
			// stored value.
			db.update(tableName, createPageValues(loginDBInfo), where, whereValue);
		}
	}

	/**
	 * 更新用户的头像地址
	 * 
	 * @param tableName
	 * @param avatarUrl
	 * @param id
	 */
	public void updateLoginserUrl(String tableName, String avatarUrl, String id) {
		SQLiteDatabase db = getWritableDatabase();
		String updateSql = "update " + tableName + " set " + Login_Url + " = ? where " + Login_Id + " = ?";
		db.execSQL(updateSql, new Object[] { avatarUrl, id });
	}

	/**
	 * 更新密码
	 * 
	 * @param tableName
	 * @param pwd
	 * @param id
	 */
	public void updateLoginPwd(String tableName, String pwd, String id) {
		SQLiteDatabase db = getWritableDatabase();
		String updateSql = "update " + tableName + " set " + Login_Pwd + " = ? where " + Login_Id + " = ?";
		db.execSQL(updateSql, new Object[] { pwd, id });
	}

	/**
	 * 由用户信息构建要写入表中的ContentValues
	 * 
	 * @param loginDBInfo
	 * @return
	 */
	private ContentValues createPageValues(DBInfo loginDBInfo) {
		// The id is left out so inserts get a generated id and updates never change a row's key.
		ContentValues contentValues = new ContentValues();
		contentValues.put(Login_UserName, loginDBInfo.getUserName());
		contentValues.put(Login_Pwd, loginDBInfo.getPwd());
		contentValues.put(Login_Url, loginDBInfo.getUrl());
		contentValues.put(Login_Job, loginDBInfo.getJob());
		contentValues.put(Login_ClassName, loginDBInfo.getClassName());
		return contentValues;
	}
}
