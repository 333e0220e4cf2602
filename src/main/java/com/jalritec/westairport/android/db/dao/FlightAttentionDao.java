/*
 * Stores and reads the flights a user follows, in the flight_attention table, with most queries
 * and changes scoped by the curr_account column. Each public method after the constructor checks
 * the database handle (and, in most methods, its arguments), runs one query or change, catches any
 * exception, logs it through Print and returns a neutral value instead of throwing. Every write
 * builds its columns through toContentValues, which leaves unset fields out. syncFlightAttentions
 * replaces an account's whole set inside one transaction, while the other methods act on single
 * rows.
 */
package com.jalritec.westairport.android.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jalritec.westairport.android.bean.FlightBaseInfoBean;
import com.jalritec.westairport.android.db.Db;
import com.jalritec.westairport.android.tools.Print;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlightAttentionDao
{
	private static final String TAG = FlightAttentionDao.class.getSimpleName();
	
	/**
	 * Taken once in the constructor; when it is null, every method skips the database and returns
	 * its default: an empty list, 0 or false.
	 */
	private SQLiteDatabase database;
	
	public FlightAttentionDao(Context context)
	{
		Db db = Db.getInstance(context);
		database = db.getSQLiteDatabase();
	}
	
	/**
	 * Returns the account's followed flights, newest flight_date first and, within one date,
	 * ascending by start_time_plan as stored. It never returns null: an empty account, a null
	 * handle, no matching rows or an exception before the list exists all yield an empty list. An
	 * exception part way through the rows keeps the beans already added, because the list is
	 * created before the loop.
	 */
	public List<FlightBaseInfoBean> getAllFlightAttention(String account)
	{
		List<FlightBaseInfoBean> attentions = null;
		if (database != null && !TextUtils.isEmpty(account)) {
			Cursor cursor = null;
			
			try {
				cursor = database.query("flight_attention", null, String.format("%s=?", "curr_account"), 
				                        new String[]{account}, null, null, 
				                        String.format("%s DESC, %s ASC", "flight_date", "start_time_plan"));
				if (cursor != null && cursor.getCount() > 0) {
					attentions = new ArrayList<FlightBaseInfoBean>(cursor.getCount());
					
					// Maps each column name to its cursor index, filled on the first row and then
					// reused for every later row.
					Map<String, Integer> fields = new HashMap<String, Integer>();
					boolean isFirst = true;
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						// column indexes are looked up once, on the first row
						if (isFirst) {
							isFirst = false;
							fields.put("id", cursor.getColumnIndex("id"));
							fields.put("airline_logo_url", cursor.getColumnIndex("airline_logo_url"));
							fields.put("airline_name", cursor.getColumnIndex("airline_name"));
							fields.put("flight_number", cursor.getColumnIndex("flight_number"));
							fields.put("flight_date", cursor.getColumnIndex("flight_date"));
							fields.put("flight_status", cursor.getColumnIndex("flight_status"));
							fields.put("start_station_name", cursor.getColumnIndex("start_station_name"));
							fields.put("start_time_plan", cursor.getColumnIndex("start_time_plan"));
							fields.put("arrive_station_name", cursor.getColumnIndex("arrive_station_name"));
							fields.put("arrive_time_plan", cursor.getColumnIndex("arrive_time_plan"));
							fields.put("attention_type", cursor.getColumnIndex("attention_type"));
							fields.put("share_flight_number", cursor.getColumnIndex("share_flight_number"));
						}
						
						FlightBaseInfoBean attention = new FlightBaseInfoBean();
						attention.mFlightId = cursor.getString(fields.get("id"));
						attention.mAirlineLogoDfsUrl = cursor.getString(fields.get("airline_logo_url"));
						attention.mAirlineName = cursor.getString(fields.get("airline_name"));
						attention.mFlightNumber = cursor.getString(fields.get("flight_number"));
						// flight_date is read as a long and attention_type as an int, matching the
						// types toContentValues writes. Those two columns are written only when
						// nonzero.
						attention.mFlightDate = cursor.getLong(fields.get("flight_date"));
						attention.mFlightStatus = cursor.getString(fields.get("flight_status"));
						attention.mStartStationName = cursor.getString(fields.get("start_station_name"));
						attention.mStartPlanTime = cursor.getString(fields.get("start_time_plan"));
						attention.mArrivedStationName = cursor.getString(fields.get("arrive_station_name"));
						attention.mArrivedPlanTime = cursor.getString(fields.get("arrive_time_plan"));
						attention.mAttentionType = cursor.getInt(fields.get("attention_type"));
						attention.mShareFlight = cursor.getString(fields.get("share_flight_number"));
						
						attentions.add(attention);
						
						cursor.moveToNext();
					}
				}
			} catch (Exception e) {
				Print.w(TAG, "getAllFlightAttention--exception info:" + e.getMessage());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		
		if (attentions == null) {
			attentions = new ArrayList<FlightBaseInfoBean>();
		}
		
		return attentions;
	}
	
	/**
	 * 同步机票的关注信息。
	 * 同步前先删除此用户下所有的关注机票信息，然后再插入同步过来的机票。
	 */
	public long syncFlightAttentions(List<FlightBaseInfoBean> infos, String account)
	{
		// Counts the rows inserted. It stays 0 when the list is null or empty, so an empty sync
		// leaves the account's stored flights untouched. It becomes -1 on any exception; the
		// transaction then ends without being marked successful, so the delete is rolled back
		// together with any inserts.
		long rows = 0;
		
		if (database != null && !TextUtils.isEmpty(account) && infos != null && infos.size() != 0) {
			database.beginTransaction();
			try {
				// delete all attention flights of this account
				database.delete("flight_attention", String.format("%s=?", "curr_account"), new String[]{account});
				
				// insert all attention flights of this account
				for (FlightBaseInfoBean info : infos) {
					// SQLiteDatabase.insert returns the new row id, or -1 when it fails, so only
					// ids above 0 are counted. For example, three beans with one failed insert
					// return 2, and the transaction still commits.
					long lr = database.insert("flight_attention", null, toContentValues(info, account));
					if (lr > 0) {
						++rows;
					}
				}
				
				database.setTransactionSuccessful();
			} catch (Exception e) {
				rows = -1;
				Print.w(TAG, "syncFlightAttentions--exception info:" + e.getMessage());
			} finally {
				// Runs on every path. It commits only when setTransactionSuccessful was reached
				// and rolls back otherwise.
				database.endTransaction();
			}
		}
		
		return rows;
	}
	
	/**
	 * 插入机票关注信息
	 * @return RowID, < 0: error, = 0: fail, > 0: success 
	 */
	public long insertFlightAttention(FlightBaseInfoBean info, String account)
	{
		// 0 means the call was skipped (null handle, null info or empty account) and -1 means an
		// exception. Otherwise the value is whatever insert returned: the new row id, or -1 when
		// insert reports a failure itself.
		long rows = 0;
		
		if (database != null && info != null && !TextUtils.isEmpty(account)) {
			try {
				rows = database.insert("flight_attention", null, toContentValues(info, account));
			} catch (Exception e) {
				rows = -1;
				Print.w(TAG, "insertFlightAttention--exception info:" + e.getMessage());
			}
		}
		
		return rows;
	}
	
	/**
	 * 更新机票关注信息
	 * @return >0, success; =0, failure; <0, error
	 */
	public long updateFlightAttention(FlightBaseInfoBean info, String account)
	{
		// Rows are matched on both id and curr_account, so info.mFlightId must already hold the
		// stored id. The result is the number of rows changed, and 0 when none match. Because
		// toContentValues omits unset fields, those columns keep their stored values.
		long rows = 0;
		
		if (database != null && info != null && !TextUtils.isEmpty(account)) {
			try {
				rows = database.update("flight_attention", toContentValues(info, account), 
						String.format("%s=? AND %s=?", "id", "curr_account"), 
						new String[]{info.mFlightId, account});
			} catch (Exception e) {
				rows = -1;
				Print.w(TAG, "insertFlightAttention--exception info:" + e.getMessage());
			}
		}
		
		return rows;
	}
	
	/**
	 * 删除关注的机票
	 * @return >0, success; =0, failure; <0, error
	 */
	public long deleteFlight(String flightId, String account)
	{
		// Removes only the row matching both the id and the account. It returns the number
		// removed: 0 when nothing matched or either argument is empty, -1 on an exception.
		long rows = 0;
		
		if (database != null && !TextUtils.isEmpty(flightId) && !TextUtils.isEmpty(account)) {
			try {
				rows = database.delete("flight_attention", 
				                       String.format("%s=? AND %s=?", "id", "curr_account"), 
				                       new String[]{flightId, account});
			} catch (Exception e) {
				rows = -1;
				Print.w(TAG, "deleteFlight--exception info:" + e.getMessage());
			}
		}
		
		return rows;
	}
	
	/**
	 * 删除所有关注的机票
	 */
	public long deleteAllFlights(String account)
	{
		// Only the handle is checked here. The result is the number of the account's rows removed,
		// or -1 on an exception.
		long rows = 0;
		if (database != null) {
			try {
				rows = database.delete("flight_attention", String.format("%s=?", "curr_account"), new String[]{account});
			} catch (Exception e) {
				rows = -1;
				Print.w(TAG, "clearFlights--exception info:" + e.getMessage());
			}
		}
		
		return rows;
	}
	
	/**
	 * 判断是否关注了某个机票
	 */
	public boolean isFlightAttentioned(String flightId)
	{
		// Becomes true when the query finds at least one row with this id. An empty id, a null
		// handle or a logged exception all leave it false.
		boolean isAttentioned = false;
		
		if (database != null && !TextUtils.isEmpty(flightId)) {
			Cursor cursor = null;
			
			try {
				cursor = database.query("flight_attention", null, String.format("%s=?", "id"), new String[]{flightId}, null, null, null);
				if (cursor != null && cursor.getCount() > 0) {
					isAttentioned = true;
				}
			} catch (Exception e) {
				Print.w(TAG, "isFlightAttentioned--exception info:" + e.getMessage());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		
		return isAttentioned;
	}

	///////////////////////////////// private functions //////////////////////////////////////////////////
	
	private ContentValues toContentValues(FlightBaseInfoBean info, String currAccount)
	{
		// Builds the column map shared by insert, update and sync, leaving out every unset field.
		// id and the logo url are left out when null or empty, the other strings only when null,
		// and flight_date and attention_type when 0. On update the omitted columns keep their
		// stored values, so a bean with mAttentionType 0 never overwrites a stored type. On insert
		// the omitted columns get whatever the table supplies.
		ContentValues values = new ContentValues();
		
		if (!TextUtils.isEmpty(info.mFlightId)) {
			values.put("id", info.mFlightId);
		}
		
		if (!TextUtils.isEmpty(currAccount)) {
			values.put("curr_account", currAccount);
		}
		
		if (!TextUtils.isEmpty(info.mAirlineLogoDfsUrl)) {
			values.put("airline_logo_url", info.mAirlineLogoDfsUrl);
		}
		
		if (info.mAirlineName != null) {
			values.put("airline_name", info.mAirlineName);
		}
		
		if (info.mFlightNumber != null) {
			values.put("flight_number", info.mFlightNumber);
		}
		
		if (0 != info.mFlightDate) {
			values.put("flight_date", info.mFlightDate);
		}
		
		if (info.mFlightStatus != null) {
			values.put("flight_status", info.mFlightStatus);
		}
		
		if (info.mStartStationName != null) {
			values.put("start_station_name", info.mStartStationName);
		}
		
		if (info.mStartPlanTime != null) {
			values.put("start_time_plan", info.mStartPlanTime);
		}
		
		if (info.mArrivedStationName != null) {
			values.put("arrive_station_name", info.mArrivedStationName);
		}
		
		if (info.mArrivedPlanTime != null) {
			values.put("arrive_time_plan", info.mArrivedPlanTime);
		}
		
		if (0 != info.mAttentionType) {
			values.put("attention_type", info.mAttentionType);
		}
		
		if (info.mShareFlight != null) {
			values.put("share_flight_number", info.mShareFlight);
		}
		
		return values;
	}
}
