/*
 * Defines the service_detailtypes table: column names plus create and drop SQL for type rows that
 * point to a service by id.
 */
package com.jalritec.westairport.android.db.tables;

public interface ServiceDetailTypesColumns {
	public static final String TABLE_NAME = "service_detailtypes";
	public static final String SQL_TABLE_DROP = String.format("DROP TABLE IF EXISTS %s;", TABLE_NAME);
	/**
	 * type_id, not service_id, is the key. service_id has no constraint, so many types may share
	 * one service and it may be null.
	 */
	public static final String SQL_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " 
						+ TABLE_NAME 
						+ "(" 
						+ ServiceDetailTypesColumns.SERVICE_ID			+ " INTEGER"  				+ "," 
						+ ServiceDetailTypesColumns.TYPE_ID				+ " INTEGER PRIMARY KEY"	+ "," 
						+ ServiceDetailTypesColumns.TYPE_NAME				+ " TEXT NOT NULL"			+ "," 
						+ ServiceDetailTypesColumns.ORDER_NO				+ " INTEGER DEFAULT 0"		+ ","
						+ ServiceDetailTypesColumns.LOGO_PATH				+ " TEXT " 					+ ");";
						
	public static final String SERVICE_ID = "service_id";
	public static final String TYPE_ID = "type_id";
	public static final String TYPE_NAME = "type_name";
	/**
	 * Defaults to 0 when omitted, so rows inserted without an order tie when sorted on it.
	 */
	public static final String ORDER_NO = "order_no";
	public static final String LOGO_PATH = "logo_path";	
}
