package net.dalravo.mobile.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.utils.LogHelper;

/**
 * ORMLite helper for chat.db, which holds the ChatData table. Each helper instance caches its own
 * DAOs.
 */
public class ChatDatabaseHlper extends OrmLiteSqliteOpenHelper {

	private Context context;

	private static String ChatDatabaseHlper = "ChatDatabaseHlper ";

	private static final String DATABASE_NAME = "chat.db";
	// any time you make changes to your database objects, you may have to
	// increase the database version
	private static final int DATABASE_VERSION = 2;

	// 升级时迁移聊天数据需要执行的SQL语句
	private String CREATE_TEMP_BOOK = "alter table chatdata rename to _temp_chatdata";
	/**
	 * Every listed column must exist in both the old and the new chatdata table, or the upgrade
	 * fails partway.
	 */
	private String INSERT_DATA = "insert into chatdata(id,userId,createTime,longTime,isRead,title,content,kind,icon,iconKind,url,textColor,isWarm,count,sendId,sendName,receiverId,receiverName,parentId) "
			+ "select id,userId,createTime,longTime,isRead,title,content,kind,icon,iconKind,url,textColor,isWarm,count,sendId,sendName,receiverId,receiverName,parentId from _temp_chatdata";
	private String DROP_BOOK = "drop table _temp_chatdata";

	private Dao<ChatData, Integer> chatDao = null;
	private RuntimeExceptionDao<ChatData, Integer> chatRuntimeDao = null;

	public ChatDatabaseHlper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.chat_ormlite_config);
		this.context = context;

	}

	/**
	 * This constructor leaves context unset and loads no ORMLite config file.
	 */
	public ChatDatabaseHlper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory,
			int databaseVersion) {
		super(context, databaseName, factory, databaseVersion);
	}

	/**
	 * This is called when the database is first created. Usually you should
	 * call createTable statements here to create the tables that will store
	 * your data.
	 */
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			LogHelper.i(ChatDatabaseHlper.class.getName(), "onCreate");

			 TableUtils.createTable(this.connectionSource, ChatData.class);

		} catch (SQLException e) {

			Log.e(ChatDatabaseHlper.class.getName(), "Can't create database", e);
			// Rethrown unchecked because onCreate cannot declare SQLException, so table creation
			// aborts.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {

		// Order matters. The old table is renamed first so onCreate can create chatdata fresh,
		// then the rows are copied back and the renamed copy is dropped. This runs for every
		// version change, whatever oldVersion is.
		db.execSQL(CREATE_TEMP_BOOK);
		
		onCreate(db, connectionSource);	// 先创建新表
		
		db.execSQL(INSERT_DATA);
		db.execSQL(DROP_BOOK);

	}

	/**
	 * Returns the Database Access Object (DAO) for our ChatData class. It
	 * will create it or just give the cached value.
	 */
	public Dao<ChatData, Integer> getChatDao() throws SQLException {
		if (chatDao == null) {
			chatDao = getDao(ChatData.class);
		}
		return chatDao;
	}

	public RuntimeExceptionDao<ChatData, Integer> getChatDataDao() {
		if (chatRuntimeDao == null) {
			chatRuntimeDao = getRuntimeExceptionDao(ChatData.class);
		}
		return chatRuntimeDao;
	}

	/**
	 * Close the database connections and clear the cached runtime DAO.
	 */
	@Override
	public void close() {
		super.close();
		chatRuntimeDao = null;
	}
}
