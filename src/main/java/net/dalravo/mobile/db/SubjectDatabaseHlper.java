package net.dalravo.mobile.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.utils.LogHelper;

/**
 * ORMLite helper for subject.db, which holds the SubjectData table. Each helper instance caches
 * its own DAOs.
 */
public class SubjectDatabaseHlper extends OrmLiteSqliteOpenHelper {

	private String SubjectDatabaseHlper = "SubjectDatabaseHlper ";

	private static final String DATABASE_NAME = "subject.db";
	// any time you make changes to your database objects, you may have to
	// increase the database version
	private static final int DATABASE_VERSION = 4;

	private Dao<SubjectData, Integer> subjectDao = null;
	private RuntimeExceptionDao<SubjectData, Integer> subjectRuntimeDao = null;

	public SubjectDatabaseHlper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.subject_ormlite_config);

	}

	/**
	 * 手动指定数据库版本号
	 * 
	 * @param context
	 * @param databaseVersion
	 *            要使用的版本号
	 */
	public SubjectDatabaseHlper(Context context, int databaseVersion) {
		// Opening with a version higher than the stored one runs onUpgrade, which deletes all
		// saved subjects.
		super(context, DATABASE_NAME, null, databaseVersion, R.raw.subject_ormlite_config);
	}

	public SubjectDatabaseHlper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory,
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
			LogHelper.i(SubjectDatabaseHlper.class.getName(), "onCreate");

			TableUtils.createTable(this.connectionSource, SubjectData.class);

		} catch (SQLException e) {
			LogHelper.e(SubjectDatabaseHlper.class.getName(), "Can't create database", e);
			// Rethrown unchecked because onCreate cannot declare SQLException, so table creation
			// aborts.
			throw new RuntimeException(e);
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {

		try {
			LogHelper.i(ChatDatabaseHlper.class.getName(), "onUpgrade");
			// Every version change drops and recreates the table, so no subject rows survive an
			// upgrade. The true flag ignores errors when the table is missing.
			TableUtils.dropTable(connectionSource, SubjectData.class, true);
			onCreate(db, connectionSource);
		} catch (SQLException e) {
			LogHelper.e(ChatDatabaseHlper.class.getName(), "Can't drop databases", e);
			throw new RuntimeException(e);
		}

	}

	/**
	 * Created once per helper and reused; getDao can throw SQLException on the first call.
	 */
	public Dao<SubjectData, Integer> getSubjectDao() throws SQLException {
		if (subjectDao == null) {
			subjectDao = getDao(SubjectData.class);
		}
		return subjectDao;
	}

	public RuntimeExceptionDao<SubjectData, Integer> getSubjectDataDao() {
		if (subjectRuntimeDao == null) {
			subjectRuntimeDao = getRuntimeExceptionDao(SubjectData.class);
		}
		return subjectRuntimeDao;
	}

	/**
	 * Close the database connections and clear the cached runtime DAO.
	 */
	@Override
	public void close() {
		super.close();
		subjectRuntimeDao = null;
	}
}
