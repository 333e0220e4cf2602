/*
 * Defines the flight_attention table: column names plus create and drop SQL. Each row holds one
 * flight's display fields, including airline, number, date, status, stations and planned times,
 * with the owning account alongside. Every column except the account is optional text.
 */
package com.jalritec.westairport.android.db.tables;

public interface FlightAttentionColumns {
	public static final String TABLE_NAME = "flight_attention";
	public static final String SQL_TABLE_DROP = String.format("DROP TABLE IF EXISTS %s;", TABLE_NAME);
	/**
	 * The key is the text id alone; curr_account is not part of it, so the same id cannot be
	 * stored twice even under two different accounts. Dates and times are TEXT, so ORDER BY on
	 * them compares strings, and only fixed-width formats sort in time order.
	 */
	public static final String SQL_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " 
						+ TABLE_NAME 
						+ "(" 
						+ FlightAttentionColumns.FLIGHT_ID					+ " TEXT PRIMARY KEY"  		    + "," 
						+ FlightAttentionColumns.CURR_ACCOUNT	  			+ " TEXT NOT NULL"	  		    + "," 
						+ FlightAttentionColumns.AIRLINE_LOGO_URL 			+ " TEXT"					    + ","                       
						+ FlightAttentionColumns.AIRLINE_NAME  			+ " TEXT"                       + ","
						+ FlightAttentionColumns.FLIGHT_NUMBER 			+ " TEXT"					    + ","                       
						+ FlightAttentionColumns.FLIGHT_DATE 			 	+ " TEXT"					    + ","                       
						+ FlightAttentionColumns.FLIGHT_STATUS		  		+ " TEXT"					    + ","                       
						+ FlightAttentionColumns.START_STATION_NAME 	 	+ " TEXT"					    + ","                       
						+ FlightAttentionColumns.START_TIME_PLAN		  	+ " TEXT"					    + ","                       
						+ FlightAttentionColumns.ARRIVE_STATION_NAME 	 	+ " TEXT"					    + ","                       
						+ FlightAttentionColumns.ARRIVE_TIME_PLAN  		+ " TEXT"                       + ","						
						+ FlightAttentionColumns.ATTENTION_TYPE			+ " TEXT"		                + ","                       
						+ FlightAttentionColumns.SHARE_FLIGHT_NUMBER       + " TEXT"                       + ");";
	
	/**
	 * The constant is called FLIGHT_ID but the column it names is literally id; SQL written by
	 * hand must use id.
	 */
	public static final String FLIGHT_ID = "id";
	/**
	 * NOT NULL in the schema, so every stored row must name an account.
	 */
	public static final String CURR_ACCOUNT = "curr_account";
	public static final String AIRLINE_LOGO_URL = "airline_logo_url";
	public static final String AIRLINE_NAME = "airline_name";
	public static final String FLIGHT_NUMBER = "flight_number";
	public static final String FLIGHT_DATE = "flight_date";
	public static final String FLIGHT_STATUS = "flight_status";
	public static final String START_STATION_NAME = "start_station_name";
	public static final String START_TIME_PLAN = "start_time_plan";
	public static final String ARRIVE_STATION_NAME = "arrive_station_name";
	public static final String ARRIVE_TIME_PLAN = "arrive_time_plan";
	/**
	 * Plain TEXT with no allowed values listed in the schema; any string is accepted.
	 */
	public static final String ATTENTION_TYPE = "attention_type";
	public static final String SHARE_FLIGHT_NUMBER = "share_flight_number";
}
