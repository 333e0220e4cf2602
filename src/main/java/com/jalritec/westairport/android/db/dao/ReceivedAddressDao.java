/*
 * Keeps a user's recipient addresses in the receiver_address table, each row tied to an account
 * through curr_account and identified by address_id. Reads turn cursor rows into
 * ReceivedAddressBean objects, and writes build their columns through toContentValues. Insert and
 * update each run in a transaction. When the bean is marked default, that transaction also clears
 * is_default on the account's other rows, leaving the saved address as the account's single
 * default, which getDefaultAddress later reads. Each public method after the constructor checks
 * the handle and arguments, catches exceptions, logs them through Print and returns a neutral
 * value.
 */
package com.jalritec.westairport.android.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jalritec.westairport.android.bean.ReceivedAddressBean;
import com.jalritec.westairport.android.db.Db;
import com.jalritec.westairport.android.tools.Print;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReceivedAddressDao
{
	private static final String TAG = ReceivedAddressDao.class.getSimpleName();
	
	/**
	 * Taken once in the constructor. Each method checks it for null and returns its default (empty
	 * list, 0 or null) without touching the database.
	 */
	private SQLiteDatabase database;
	
	public ReceivedAddressDao(Context context)
	{
		Db db = Db.getInstance(context);
		database = db.getSQLiteDatabase();
	}
	
	/**
	 * 获取所有的收件人地址
	 * @param account 用户账号
	 * @return 地址信息列表
	 */
	public List<ReceivedAddressBean> getAllReceivedAddresses(String account)
	{
		// Ends up ordered by address_id ascending and is never null. An empty account, a null
		// handle, no rows, or an exception before the list exists all give an empty list. An
		// exception inside the loop keeps the beans already added.
		List<ReceivedAddressBean> addresses = null;
		if (database != null && !TextUtils.isEmpty(account)) {
			Cursor cursor = null;
			
			try {
				cursor = database.query("receiver_address", null, String.format("%s=?", "curr_account"), 
				                        new String[]{account}, null, null, 
				                        String.format("%s ASC", "address_id"));
				if (cursor != null && cursor.getCount() > 0) {
					addresses = new ArrayList<ReceivedAddressBean>(cursor.getCount());
					
					Map<String, Integer> fields = new HashMap<String, Integer>();
					boolean isFirst = true;
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						// column indexes are looked up once, on the first row
						if (isFirst) {
							isFirst = false;
							fields.put("address_id", cursor.getColumnIndex("address_id"));
							fields.put("province", cursor.getColumnIndex("province"));
							fields.put("city", cursor.getColumnIndex("city"));
							fields.put("address", cursor.getColumnIndex("address"));
							fields.put("zipcode", cursor.getColumnIndex("zipcode"));
							fields.put("receiver_name", cursor.getColumnIndex("receiver_name"));
							fields.put("receiver_mobile", cursor.getColumnIndex("receiver_mobile"));
							fields.put("receiver_phone", cursor.getColumnIndex("receiver_phone"));
							fields.put("is_default", cursor.getColumnIndex("is_default"));
						}
						
						ReceivedAddressBean address = new ReceivedAddressBean();
						address.mAddressId = cursor.getInt(fields.get("address_id"));
						address.mProvince = cursor.getString(fields.get("province"));
						address.mCity = cursor.getString(fields.get("city"));
						address.mAddress = cursor.getString(fields.get("address"));
						address.mZipCode = cursor.getString(fields.get("zipcode"));
						address.mReceivedName = cursor.getString(fields.get("receiver_name"));
						address.mReceivedMobile = cursor.getString(fields.get("receiver_mobile"));
						address.mReceivedPhone = cursor.getString(fields.get("receiver_phone"));
						// toContentValues always stores is_default as 1 or 0, and here any stored
						// value other than 1 reads as false.
						address.mIsDefault = (1 == cursor.getInt(fields.get("is_default")));
						
						addresses.add(address);
						
						cursor.moveToNext();
					}
				}
			} catch (Exception e) {
				Print.w(TAG, "getAllReceivedAddresses--execute db error, info=" + e.getMessage());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		
		if (addresses == null) {
			addresses = new ArrayList<ReceivedAddressBean>();
		}
		
		return addresses;
	}
	
	/**
	 * 同步收件人的地址信息，删除此用户下所有收件人的地址，然后插入同步过来的地址信息
	 * @param addresses 收件人的地址列表信息
	 * @param account 用户账号
	 * @return 同步操作是否成功
	 */
	public long syncReceivedAddresses(List<ReceivedAddressBean> addresses, String account)
	{
		// 0 means skipped: a null or empty list leaves the account's stored addresses in place. 1
		// means the delete and every insert ran without an exception. -1 means an exception
		// occurred and the whole transaction was rolled back. The individual insert results are
		// not counted, so 1 says nothing about how many rows went in.
		long result = 0;
		if (database != null && addresses != null && addresses.size() != 0 && !TextUtils.isEmpty(account)) {
			database.beginTransaction();
			
			try {
				// The delete and the inserts share one transaction. Either the old set is replaced
				// as a whole, or, on an exception, it stays as it was.
				database.delete("receiver_address", String.format("%s=?", "curr_account"), new String[]{account});
				for (ReceivedAddressBean address : addresses) {
					database.insert("receiver_address", null, toContentValues(account, address));
				}
				
				result = 1;
				database.setTransactionSuccessful();
			} catch (Exception e) {
				result = -1;
				Print.w(TAG, "syncReceivedAddresses--execute db error, info=" + e.getMessage());
			} finally {
				database.endTransaction();
			}
		}
		
		return result;
	}
	
	/**
	 * 插入地址信息
	 * @param address 待插入的地址信息
	 * @param account 用户账号
	 * @return 数据库存放的地址ID，> 0 则表示插入成功
	 */
	public long insertReceivedAddress(ReceivedAddressBean address, String account)
	{
		// Takes the row id returned by insert, and the default reset below uses that id to exclude
		// the new row.
		long result = 0;
		if (database != null && address != null && !TextUtils.isEmpty(account)) {
			database.beginTransaction();
			
			try {
				result = database.insert("receiver_address", null, toContentValues(account, address));
				if (address.mIsDefault) {
					ContentValues values = new ContentValues();
					values.put("is_default", 0);
					
					// Clears is_default on every other address of this account, meaning every row
					// whose address_id differs from the id of the row just inserted.
					database.update("receiver_address", values, 
					                String.format("%s!=? AND %s=?", "address_id", "curr_account"), 
					                new String[]{String.valueOf(result), account});
				}
				
				// Reached only when neither statement threw. Otherwise endTransaction rolls back
				// the insert and the default reset together.
				database.setTransactionSuccessful();
			} catch (Exception e) {
				result = -1;
				Print.w(TAG, "insertReceivedAddress--execute db error, info=" + e.getMessage());
			} finally {
				database.endTransaction();
			}
		}
		
		return result;
	}
	
	/**
	 * 更新收件人地址信息
	 * @param address 待更新的地址信息
	 * @param account 用户账号
	 * @return 数据库中受影响的行数，只要 >= 0 则表示更新成功
	 */
	public long updateReceivedAddress(ReceivedAddressBean address, String account)
	{
		// Requires an existing id (mAddressId > 0). The result is the number of rows changed,
		// matched on address_id and curr_account, 0 when none match, -1 on an exception.
		long result = 0;
		if (database != null && address != null && address.mAddressId > 0 && !TextUtils.isEmpty(account)) {
			database.beginTransaction();
			
			try {
				result = database.update("receiver_address", toContentValues(account, address),
						String.format("%s=? AND %s=?", "address_id", "curr_account"),
						new String[]{String.valueOf(address.mAddressId), account});
				if (address.mIsDefault) {
					ContentValues values = new ContentValues();
					values.put("is_default", 0);
					
					// The same default reset as in insertReceivedAddress, excluding this address's
					// own id. For example, saving address 3 as default sets is_default to 0 on the
					// account's rows 1, 2, 4 and so on. The reset runs whenever mIsDefault is set,
					// whatever count the update above returned.
					database.update("receiver_address", values, 
					                String.format("%s!=? AND %s=?", "address_id", "curr_account"), 
					                new String[]{String.valueOf(address.mAddressId), account});
				}
				
				database.setTransactionSuccessful();
			} catch (Exception e) {
				result = -1;
				Print.w(TAG, "updateReceivedAddress--execute db error, info=" + e.getMessage());
			} finally {
				database.endTransaction();
			}
		}
		
		return result;
	}
	
	/**
	 * 删除收件人地址信息
	 * @param addressId 收件人的地址ID
	 * @param account 用户账号
	 * @return 数据库中受影响的行数，只要 >= 0 则表示删除是否成功
	 */
	public long deleteReceivedAddress(int addressId, String account)
	{
		// Returns the number of rows removed: 0 when addressId is not positive, the account is
		// empty or nothing matched, -1 on an exception.
		long result = 0;
		if (database != null && addressId > 0 && !TextUtils.isEmpty(account)) {
			try {
				result = database.delete("receiver_address", 
				                         String.format("%s=? AND %s=?", "address_id", "curr_account"), 
				                         new String[]{String.valueOf(addressId), account});
			} catch (Exception e) {
				result = -1;
				Print.w(TAG, "deleteReceivedAddress--execute db error, info=" + e.getMessage());
			}
		}
		
		return result;
	}
	
	/**
	 * 删除某用户的所有收件人地址信息
	 * @param account 用户账号
	 * @return 数据库中受影响的行数，只要 >= 0 则表示删除是否成功
	 */
	public long deleteAllReceivedAddresses(String account)
	{
		// Removes every address of the account in one statement and returns how many went, -1 on
		// an exception.
		long result = 0;
		if (database != null && !TextUtils.isEmpty(account)) {
			try {
				result = database.delete("receiver_address", String.format("%s=?", "curr_account"), new String[]{account});
			} catch (Exception e) {
				result = -1;
				Print.w(TAG, "clearReceivedAddresses--execute db error, info=" + e.getMessage());
			}
		}
		
		return result;
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * 将ReceivedAddressBean转换成ContentValues
	 */
	private ContentValues toContentValues(String account, ReceivedAddressBean address)
	{
		// address_id is written only when positive, so an insert from a bean without an id leaves
		// the column to the table. curr_account is always written. Each string field is written
		// only when non-empty, so on update a field cleared to "" keeps its old stored value.
		// is_default is always written, as 1 or 0, so every insert and update sets it explicitly.
		ContentValues values = new ContentValues();
		
		if (address.mAddressId > 0) {
			values.put("address_id", address.mAddressId);
		}
		
		values.put("curr_account", account);
		
		if (!TextUtils.isEmpty(address.mProvince)) {
			values.put("province", address.mProvince);
		}
		
		if (!TextUtils.isEmpty(address.mCity)) {
			values.put("city", address.mCity);
		}
		
		if (!TextUtils.isEmpty(address.mAddress)) {
			values.put("address", address.mAddress);
		}
		
		if (!TextUtils.isEmpty(address.mZipCode)) {
			values.put("zipcode", address.mZipCode);
		}
		
		if (!TextUtils.isEmpty(address.mReceivedName)) {
			values.put("receiver_name", address.mReceivedName);
		}
		
		if (!TextUtils.isEmpty(address.mReceivedMobile)) {
			values.put("receiver_mobile", address.mReceivedMobile);
		}
		
		if (!TextUtils.isEmpty(address.mReceivedPhone)) {
			values.put("receiver_phone", address.mReceivedPhone);
		}
		
		values.put("is_default", address.mIsDefault ? 1 : 0);
		
		return values;
	}

	/**
	 * 获得默认的收件人地址信息
	 * @param account 用户账号
	 * @return 收件人地址信息
	 */
	public ReceivedAddressBean getDefaultAddress(String account) {
		// Stays null, not an empty bean, when the account is empty, the handle is null, no row is
		// marked default, or an exception occurs.
		ReceivedAddressBean address = null;
		if (database != null && !TextUtils.isEmpty(account)) {
			Cursor cursor = null;
			
			StringBuffer strBuffer = new StringBuffer();
			// The account is bound as an argument, and is_default is compared against the literal
			// '1' written into the clause.
			strBuffer.append("curr_account").append(" = ").append("?")
					         .append(" AND ").append("is_default").append(" = ")
					         .append("'").append("1").append("'");
			
			try {
				cursor = database.query("receiver_address", null, strBuffer.toString(), new String[]{account}, null, null, 
				                        String.format("%s ASC", "address_id"));
				// When several rows are marked default, the ascending address_id order makes the
				// lowest id the one returned.
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					
					address = new ReceivedAddressBean();
					address.mAddressId = cursor.getInt(cursor.getColumnIndex("address_id"));
					address.mProvince = cursor.getString(cursor.getColumnIndex("province"));
					address.mCity = cursor.getString(cursor.getColumnIndex("city"));
					address.mAddress = cursor.getString(cursor.getColumnIndex("address"));
					address.mZipCode = cursor.getString(cursor.getColumnIndex("zipcode"));
					address.mReceivedName = cursor.getString(cursor.getColumnIndex("receiver_name"));
					address.mReceivedMobile = cursor.getString(cursor.getColumnIndex("receiver_mobile"));
					address.mReceivedPhone = cursor.getString(cursor.getColumnIndex("receiver_phone"));
				}
			} catch (Exception e) {
				Print.w(TAG, "getAllReceivedAddresses--execute db error, info=" + e.getMessage());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	
		return address;
	}
}
