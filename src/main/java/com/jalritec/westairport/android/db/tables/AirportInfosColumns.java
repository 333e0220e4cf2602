/*
 * Names the airport_infos table and its columns, and holds the SQL that creates and drops it. The
 * create statement is assembled from the column constants, so a renamed constant changes the
 * schema only for databases that do not yet have the table. CREATE TABLE IF NOT EXISTS leaves an
 * existing table as it is.
 */
package com.jalritec.westairport.android.db.tables;

public interface AirportInfosColumns {
	public static final String TABLE_NAME = "airport_infos";
	/**
	 * Built with String.format when the interface is first initialised; IF EXISTS makes dropping
	 * an absent table a no-op instead of an error.
	 */
	public static final String SQL_TABLE_DROP = String.format("DROP TABLE IF EXISTS %s;", TABLE_NAME);
	/**
	 * Columns are referenced through the interface name because a simple-name reference to a field
	 * declared further down is an illegal forward reference; as string-literal constants their
	 * values are already fixed here. IATA is the primary key, so a second row with the same code
	 * violates the key.
	 */
	public static final String SQL_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " 
						+ TABLE_NAME 
						+ "(" 
						+ AirportInfosColumns.IATA			  			+ " TEXT PRIMARY KEY"  		    + "," 
						+ AirportInfosColumns.SHORT_NAME	  			+ " TEXT NOT NULL"	  		    + "," 
						+ AirportInfosColumns.SHORT_PINYIN_TO_SHORTNAME + " TEXT"					    + "," 
						+ AirportInfosColumns.FULL_PINYIN_TO_SHORTNAME  + " TEXT"					    + "," 
						+ AirportInfosColumns.FULL_NAME		  			+ " TEXT"					    + "," 
						+ AirportInfosColumns.SHORT_PINYIN_TO_FULLNAME  + " TEXT"                       + ","
						+ AirportInfosColumns.FULL_PINYIN_TO_FULLNAME   + " TEXT"                       + ","
						+ AirportInfosColumns.IS_HOT					+ " INTEGER DEFAULT 0"		    + "," 
						+ AirportInfosColumns.IS_ENABLED			    + " INTEGER DEFAULT 0"		    + ","
						+ AirportInfosColumns.AIRPORT_ATTR              + " TEXT NOT NULL"              + ");";
	
	public static final String IATA = "iata";
	public static final String SHORT_NAME = "short_name";
	public static final String SHORT_PINYIN_TO_SHORTNAME = "short_pinyin_to_shortname";
	public static final String FULL_PINYIN_TO_SHORTNAME = "full_pinyin_to_shortname";
	public static final String FULL_NAME = "full_name";
	public static final String SHORT_PINYIN_TO_FULLNAME = "short_pinyin_to_fullname";
	public static final String FULL_PINYIN_TO_FULLNAME = "full_pinyin_to_fullname";
	/**
	 * IS_HOT and IS_ENABLED are INTEGER columns that read back as 0 when an insert omits them.
	 */
	public static final String IS_HOT = "is_hot";
	public static final String IS_ENABLED = "is_enabled";
	/**
	 * Declared NOT NULL, so an insert without an airport_attr value is rejected.
	 */
	public static final String AIRPORT_ATTR = "airport_attr";
}
