package net.dalravo.mobile.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import net.dalravo.mobile.utils.LogHelper;

/**
 * ORMLite helper for message.db. It holds only the MessageData table.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "message.db";
	// any time you make changes to your database objects, you may have to
	// increase the database version
	private static final int DATABASE_VERSION = 1;

	private Dao<MessageData, Integer> messageDao = null;
	private RuntimeExceptionDao<MessageData, Integer> messageRuntimeDao = null;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Lets a caller choose another file name or version instead of message.db and version 1.
	 */
	public DatabaseHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory,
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
			LogHelper.i(DatabaseHelper.class.getName(), "onCreate");

			TableUtils.createTable(this.connectionSource, MessageData.class);

		} catch (SQLException e) {
			LogHelper.e(DatabaseHelper.class.getName(), "Can't create database", e);
			// Rethrown so that opening the database fails instead of carrying on without the
			// table.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {

		try {
			LogHelper.i(DatabaseHelper.class.getName(), "onUpgrade");
			// An upgrade drops the table and every stored message, then creates it empty. The true
			// flag makes a missing table not an error.
			TableUtils.dropTable(connectionSource, MessageData.class, true);
			onCreate(db, connectionSource);
		} catch (SQLException e) {
			LogHelper.e(DatabaseHelper.class.getName(), "Can't drop databases", e);
			throw new RuntimeException(e);
		}

	}

	/**
	 * Returns the Database Access Object (DAO) for our MessageData class. It
	 * will create it or just give the cached value.
	 */
	public Dao<MessageData, Integer> getMessageDao() throws SQLException {
		// Looked up once per helper and cached after that.
		if (messageDao == null) {
			messageDao = getDao(MessageData.class);
		}
		return messageDao;
	}

	/**
	 * Same table as getMessageDao, but SQLException is wrapped in a RuntimeException.
	 */
	public RuntimeExceptionDao<MessageData, Integer> getMessageDataDao() {
		if (messageRuntimeDao == null) {
			messageRuntimeDao = getRuntimeExceptionDao(MessageData.class);
		}
		return messageRuntimeDao;
	}

	/**
	 * Close the database connections and clear the cached runtime DAO.
	 */
	@Override
	public void close() {
		super.close();
		// Cleared so the next getMessageDataDao after close builds a new DAO.
		messageRuntimeDao = null;
	}
}
