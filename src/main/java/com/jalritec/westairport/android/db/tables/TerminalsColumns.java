/*
 * Defines the terminal table: column names plus create and drop SQL for terminal rows linked to an
 * airport code.
 */
package com.jalritec.westairport.android.db.tables;

public interface TerminalsColumns {
	public static final String TABLE_NAME = "terminal";
	public static final String SQL_TABLE_DROP = String.format("DROP TABLE IF EXISTS %s;", TABLE_NAME);
	/**
	 * term_no alone is the key and iata is outside it, so two airports cannot both store the same
	 * terminal number here.
	 */
	public static final String SQL_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " 
						+ TABLE_NAME 
						+ "(" 
						+ TerminalsColumns.TERM_NO					+ " INTEGER PRIMARY KEY"  	+ "," 
						+ TerminalsColumns.NAME		  				+ " TEXT"	 		        + ","
						+ TerminalsColumns.IATA		  				+ " TEXT NOT NULL"	 		+ ");";
	
	public static final String TERM_NO = "term_no";
	public static final String NAME = "name";
	public static final String IATA = "iata";
}
