/*
 * Defines the receiver_address table for stored delivery addresses: column names plus create and
 * drop SQL. Account, street address, receiver name and mobile are required; province, city, zip
 * code, phone and the default flag may be left out.
 */
package com.jalritec.westairport.android.db.tables;

public interface ReceiverAddressColumns {
	public static final String TABLE_NAME = "receiver_address";
	public static final String SQL_TABLE_DROP = String.format("DROP TABLE IF EXISTS %s;", TABLE_NAME);
	/**
	 * address_id is an INTEGER primary key, so two rows cannot share an id. Inserts lacking any of
	 * the four NOT NULL columns are rejected.
	 */
	public static final String SQL_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " 
						+ TABLE_NAME 
						+ "(" 
						+ ReceiverAddressColumns.ADDRESS_ID	  		+ " INTEGER PRIMARY KEY"  	+ "," 
						+ ReceiverAddressColumns.CURR_ACCOUNT		  	+ " TEXT NOT NULL"			+ "," 
						+ ReceiverAddressColumns.PROVINCE			    + " TEXT"					+ ","
						+ ReceiverAddressColumns.CITY  				+ " TEXT"					+ "," 
						+ ReceiverAddressColumns.ADDRESS 				+ " TEXT NOT NULL"			+ "," 
						+ ReceiverAddressColumns.ZIPCODE  				+ " TEXT"					+ ","
						+ ReceiverAddressColumns.RECEIVER_NAME  		+ " TEXT NOT NULL"			+ "," 
						+ ReceiverAddressColumns.RECEIVER_MOBILE 		+ " TEXT NOT NULL"			+ ","
						+ ReceiverAddressColumns.RECEIVER_PHONE		+ " TEXT"					+ ","
						+ ReceiverAddressColumns.IS_DEFAULT  			+ " INTEGER DEFAULT 0"		+ ");";
						
	
	public static final String ADDRESS_ID = "address_id";
	public static final String CURR_ACCOUNT = "curr_account";
	public static final String PROVINCE = "province";
	public static final String CITY = "city";
	public static final String ADDRESS = "address";
	public static final String ZIPCODE = "zipcode";
	public static final String RECEIVER_NAME = "receiver_name";
	public static final String RECEIVER_MOBILE = "receiver_mobile";
	public static final String RECEIVER_PHONE = "receiver_phone";	
	/**
	 * Defaults to 0. The schema does not limit default addresses to one per account, so writers
	 * must clear other rows when they mark one.
	 */
	public static final String IS_DEFAULT = "is_default";
}
