/*
 * Holds one SQLiteDatabase behind a singleton, opened at construction on the "westairport_db" file
 * and re-pointed at a per-account file by openDB. The inner helper creates six tables in a single
 * transaction and, only when that succeeds, seeds three of them from StaticDatas. Its
 * getWritableDatabase override opens an existing file directly and runs onCreate or onUpgrade
 * itself when the stored version is not 1. Callers reach the current handle through
 * getSQLiteDatabase, which is null after closeDB.
 */
package com.jalritec.westairport.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalritec.westairport.android.configs.StaticDatas;
import com.jalritec.westairport.android.db.dao.StaticDatasDao;
import com.jalritec.westairport.android.db.tables.AirportInfosColumns;
import com.jalritec.westairport.android.db.tables.FlightAttentionColumns;
import com.jalritec.westairport.android.db.tables.ReceiverAddressColumns;
import com.jalritec.westairport.android.db.tables.ServiceDetailTypesColumns;
import com.jalritec.westairport.android.db.tables.ShoppingCartColumns;
import com.jalritec.westairport.android.db.tables.TerminalsColumns;
import com.calvodor.sdkbase.RKCloudLog;

import java.io.File;

public class Db {
	/** 数据库文件名称 */
	public final static String DB_NAME = "westairport_db";
	private static final String TAG = Db.class.getSimpleName();
	private static Db instance = null;
	private Context context;
	/** 数据库帮助类 */
	private DatabaseHelper helper;
	/** 数据库 */
	private SQLiteDatabase database;

	/** 构造方法 */
	private Db(Context context) {
		this.context = context;
		helper = new DatabaseHelper(this.context, DB_NAME);
		// Opening here means the first getInstance call does disk work and may create and seed the
		// file.
		database = helper.getWritableDatabase();
	}

	/** 获取单例 */
	public static Db getInstance(Context context) {
		// Later calls ignore their context and reuse the first one.
		if (null == instance) {
			instance = new Db(context);
		}
		return instance;
	}

	/**打开数据库*/
	public void openDB(String userAccount){
		// Releases the previous handle and helper before the fields point at a file such as
		// "westairport_db_abc".
		closeDB();
		helper = new DatabaseHelper(context, DB_NAME + "_" + userAccount);
		database = helper.getWritableDatabase();
	}
	
	/**关闭数据库*/
	public void closeDB(){
		if(null != database){
			database.close();
			database = null;
		}
		if(null != helper){
			helper.close();
			helper = null;
		}
	}

	/**
	 * Returns null after closeDB until openDB runs again.
	 */
	public SQLiteDatabase getSQLiteDatabase(){
		return database;
	}
	
	private class DatabaseHelper extends SQLiteOpenHelper {
		private File databaseFile;

		DatabaseHelper(Context context, String name) {
			// Schema version is fixed at 1, the same number getWritableDatabase compares against.
			super(context, name, null, 1);
			this.databaseFile = context.getDatabasePath(name);
		}

		/** 创建数据表，成功后写入初始数据。 */
		public void onCreate(SQLiteDatabase db) {
			boolean isCreateSuccess = false;
			db.beginTransaction();
			try {
				db.execSQL(ServiceDetailTypesColumns.SQL_TABLE_CREATE);
				db.execSQL(ReceiverAddressColumns.SQL_TABLE_CREATE);
				db.execSQL(AirportInfosColumns.SQL_TABLE_CREATE);
				db.execSQL(TerminalsColumns.SQL_TABLE_CREATE);
				db.execSQL(ShoppingCartColumns.SQL_TABLE_CREATE);
				db.execSQL(FlightAttentionColumns.SQL_TABLE_CREATE);
				isCreateSuccess = true;
				db.setTransactionSuccessful();
				RKCloudLog.i(TAG, "onCreate()--create table success.");
			} catch (Exception e) {
				RKCloudLog.w(TAG, "onCreate()--create table error, info="
						+ e.getMessage());
			} finally {
				db.endTransaction();
			}
			// Seeding runs after endTransaction, outside the creation transaction; if any table
			// failed to create, nothing is inserted and the error is only logged.
			if (isCreateSuccess) {
				StaticDatasDao.insertServiceDetailTypes(StaticDatas.getServiceDetailTypes(), db);
				StaticDatasDao.insertAirportInfos(StaticDatas.getAirportInfos(), db);
				StaticDatasDao.insertEnabledTerminals(StaticDatas.getEnabledTerminals(), db);
			}
		}

		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}

		/** 数据库文件已存在时直接打开，并按版本号创建或升级。 */
		public SQLiteDatabase getWritableDatabase() {
			// A missing file goes through the base class, which creates it and calls onCreate.
			if (!this.databaseFile.exists()) {
				return super.getWritableDatabase();
			} else {
				SQLiteDatabase db = SQLiteDatabase.openDatabase(
						this.databaseFile.toString(), null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);
				int currentVersion = db.getVersion();
				// Version 0 means the file exists but was never initialized, so tables are created
				// and seeded; negative versions run the empty onUpgrade and are stamped 1; a
				// version above 1 matches neither branch and the handle is returned as is.
				if (currentVersion != 1) {
					RKCloudLog
							.i(TAG,
									String.format(
											"getWritableDatabase() -- oldVersion: %d, newVersion: %d",
											currentVersion,
											1));
					db.beginTransaction();
					try {
						if (currentVersion == 0) {
							onCreate(db);
							db.setVersion(1);
						} else if (currentVersion <= 1) {
							this.onUpgrade(db, currentVersion, 1);
							db.setVersion(1);
						}
						db.setTransactionSuccessful();
					} finally {
						db.endTransaction();
					}
				}
				return db;
			}
		}
	}

}
