/*
 * Dumps SQLite contents as text for debugging, using the database handed out by the Db singleton
 * in the constructor. getAllTables lists every table name in sqlite_master and getTableInfo
 * renders one table as header lines and rows; both log any error and return what they have built,
 * and return only their empty starting value when no database was returned.
 */
package com.jalritec.westairport.android.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalritec.westairport.android.db.Db;
import com.jalritec.westairport.android.tools.Print;

/**
 * 调试用：列出数据库中的表和表内容
 */
public class TestTablesDao
{
	private static final String TAG = TestTablesDao.class.getSimpleName();
	
	private SQLiteDatabase database;
	
	public TestTablesDao(Context context)
	{
		Db db = Db.getInstance(context);
		database = db.getSQLiteDatabase();
	}
	
	/**
	 * 获取数据库中所有的表名(包括sqlite_sequence、android_metadata)
	 * @return 表名数组，没有时为空数组
	 */
	public String[] getAllTables()
	{
		String[] tables = new String[0];
		if (database != null) {
			Cursor cursor = null;
			
			try {
				// Binding type "table" keeps indexes, views and triggers out of the list.
				cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type=? ORDER BY name", 
				                           new String[]{"table"});
				if (cursor != null && cursor.getCount() > 0) {
					// The array is sized from the row count and filled in name order.
					tables = new String[cursor.getCount()];
					int i = 0;
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						tables[i++] = cursor.getString(0);
						cursor.moveToNext();
					}
				}
			} catch (Exception e) {
				Print.w(TAG, "getAllTables--execute db error, info=" + e.getMessage());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		
		return tables;
	}
	
	/**
	 * 获取表的内容：表名、列名和每一行的数据，每行以"\r\n"结束
	 * @param table 表名
	 * @return 表内容的文字描述
	 */
	public String getTableInfo(String table)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("table: ").append(table).append("\r\n");
		if (database != null) {
			Cursor cursor = null;
			
			try {
				// 表名不能作为参数绑定，按标识符加引号
				cursor = database.rawQuery(String.format("SELECT * FROM \"%s\"", table.replace("\"", "\"\"")), null);
				if (cursor != null) {
					int columnCount = cursor.getColumnCount();
					sb.append("rows: ").append(cursor.getCount()).append("\r\n");
					for (int i = 0; i < columnCount; i++) {
						if (i > 0) {
							sb.append(" | ");
						}
						sb.append(cursor.getColumnName(i));
					}
					sb.append("\r\n");
					
					// On an empty table isAfterLast is already true, so only the name, row count
					// and column header lines are written.
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						for (int i = 0; i < columnCount; i++) {
							if (i > 0) {
								sb.append(" | ");
							}
							// Blob cells show only their length; a null cell is appended as the
							// text null.
							if (Cursor.FIELD_TYPE_BLOB == cursor.getType(i)) {
								sb.append("[blob ").append(cursor.getBlob(i).length).append(" bytes]");
							} else {
								sb.append(cursor.getString(i));
							}
						}
						sb.append("\r\n");
						cursor.moveToNext();
					}
				}
			} catch (Exception e) {
				Print.w(TAG, "getTableInfo--execute db error, info=" + e.getMessage());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		
		return sb.toString();
	}
}
