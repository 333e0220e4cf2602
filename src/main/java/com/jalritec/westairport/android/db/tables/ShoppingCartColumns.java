/*
 * Defines the shopping_cart table: one row per cart line with airport, seller and goods
 * identifiers, prices, count, cost way, selfgain fields, receiver fields and a creation time. The
 * selfgain and receiver groups are all nullable, so a row can carry either group or neither. Only
 * the identifying goods fields and cost_way are mandatory.
 */
package com.jalritec.westairport.android.db.tables;

public interface ShoppingCartColumns {
	public static final String TABLE_NAME = "shopping_cart";
	public static final String SQL_TABLE_DROP = String.format("DROP TABLE IF EXISTS %s;", TABLE_NAME);
	/**
	 * AUTOINCREMENT hands out increasing ids that are not reused after deletes. Nothing makes
	 * goods_number unique, so adding the same goods twice creates two rows unless the caller
	 * updates count instead.
	 */
	public static final String SQL_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " 
						+ TABLE_NAME 
						+ "(" 
						+ ShoppingCartColumns.ID				   + " INTEGER PRIMARY KEY AUTOINCREMENT"  	+ "," 
						+ ShoppingCartColumns.AIRPORT_CODE	  	   + " TEXT NOT NULL"	  		  			+ "," 
						+ ShoppingCartColumns.SELLER_NUMBER        + " TEXT NOT NULL"						+ ","
						+ ShoppingCartColumns.GOODS_NUMBER  	   + " TEXT NOT NULL"     					+ ","
						+ ShoppingCartColumns.GOODS_NAME		   + " TEXT NOT NULL"  						+ "," 
						+ ShoppingCartColumns.GOODS_TYPE		   + " INTEGER"        						+ ","
						+ ShoppingCartColumns.UNIT_PRICE		   + " FLOAT"                   			+ ","
						+ ShoppingCartColumns.DISTRIBUTION_PRICE   + " FLOAT"                   			+ ","
						+ ShoppingCartColumns.COUNT			 	   + " INTEGER DEFAULT 0"         			+ ","
						+ ShoppingCartColumns.COST_WAY    	       + " TEXT NOT NULL"						+ ","
						+ ShoppingCartColumns.SELFGAIN_ID 	       + " TEXT"    							+ ","
						+ ShoppingCartColumns.SELFGAIN_ADDRESS 	   + " TEXT"  								+ ","
						+ ShoppingCartColumns.SELFGAIN_PHONE  	   + " TEXT"  								+ ","
						+ ShoppingCartColumns.RECEIVER_PROVINCE    + " TEXT"    							+ ","
						+ ShoppingCartColumns.RECEIVER_CITY        + " TEXT"        						+ ","
						+ ShoppingCartColumns.RECEIVER_ADDRESS     + " TEXT"  								+ ","
						+ ShoppingCartColumns.RECEIVER_ZIPCODE 	   + " TEXT"  								+ ","
						+ ShoppingCartColumns.RECEIVER_NAME   	   + " TEXT"  								+ ","
						+ ShoppingCartColumns.RECEIVER_MOBILE   	   + " TEXT"  								+ ","
						+ ShoppingCartColumns.RECEIVER_PHONE	   + " TEXT"  								+ ","
						+ ShoppingCartColumns.CREATED_TIME         + " INTEGER"                 			+ ");";
						
	
	public static final String ID = "id";
	public static final String AIRPORT_CODE = "airport_code";
	public static final String SELLER_NUMBER = "seller_number";
	public static final String GOODS_NUMBER = "goods_number";
	public static final String GOODS_NAME = "goods_name";
	public static final String GOODS_TYPE = "goods_type";
	/**
	 * Prices are FLOAT, so totals are not exact decimals: adding 0.1 and 0.2 gives a value
	 * slightly above 0.3.
	 */
	public static final String UNIT_PRICE = "unit_price";
	public static final String DISTRIBUTION_PRICE = "distribution_price";
	/**
	 * Defaults to 0 when an insert leaves it out.
	 */
	public static final String COUNT = "count";
	/**
	 * cost_way is required text; no set of allowed values is enforced here.
	 */
	public static final String COST_WAY = "cost_way";
	public static final String SELFGAIN_ID = "selfgain_id";
	public static final String SELFGAIN_ADDRESS = "selfgain_address";
	public static final String SELFGAIN_PHONE = "selfgain_phone";
	public static final String RECEIVER_PROVINCE = "receiver_province";
	public static final String RECEIVER_CITY = "receiver_city";
	public static final String RECEIVER_ADDRESS = "receiver_address";
	public static final String RECEIVER_ZIPCODE = "receiver_zipcode"; 
	public static final String RECEIVER_NAME = "receiver_name"; 
	public static final String RECEIVER_MOBILE = "receiver_mobile"; 
	public static final String RECEIVER_PHONE = "receiver_phone";	
	/**
	 * INTEGER with no default, so it stays null unless the writer supplies it; sorting on it is
	 * numeric.
	 */
	public static final String CREATED_TIME = "created_time";
}
