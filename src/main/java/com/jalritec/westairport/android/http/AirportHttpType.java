/*
 * Gives each kind of request a distinct int code by drawing from one shared counter while the
 * class is initialised. Static initialisers run once, in source order, so the first field gets 0
 * and each later one gets the next number: the 54 codes run from 0 to 53 and the counter ends at
 * 54. A code's value depends only on its position in this list.
 */
package com.jalritec.westairport.android.http;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * These codes are not compile-time constants, so they cannot be case labels in a switch; compare
 * them with == instead.
 */
public class AirportHttpType {
	/**
	 * Must stay above every code: initialisers run top to bottom, and a counter declared later
	 * would still be null at the first getAndIncrement, making class initialisation fail. It is
	 * public and mutable, so another call elsewhere would receive 54, while the codes already
	 * assigned stay as they are.
	 */
	public static AtomicInteger base = new AtomicInteger(0);
	
	/**
	 * getAndIncrement returns the old value, so this first code is 0 and DOWNLOAD_APK is 1.
	 */
	public final static int CHECK_UPDATE = base.getAndIncrement();
	public final static int DOWNLOAD_APK = base.getAndIncrement();
	
	public final static int GET_SERVER_ALL_HOSTS = base.getAndIncrement();  	

	public final static int GET_PROFILE = base.getAndIncrement();    
	public final static int DOWNLOAD_IMAGE = base.getAndIncrement();

	public final static int SYNC_SERVICE_DETAILTYPES = base.getAndIncrement();
	
	/**
	 * Worked position: this is the seventh call on the counter, so the value is 6.
	 */
	public final static int GET_ENABLED_AIRPORTINFO = base.getAndIncrement();
	public final static int GET_AIRPORT_POSITION = base.getAndIncrement();
	public final static int SEARCH_FLIGHT = base.getAndIncrement();
	public final static int GET_FLIGHT_DETAIL_INFO = base.getAndIncrement();
	public final static int GET_AIRPORT_WEATHER = base.getAndIncrement();
	public final static int ADD_FEEDBACK = base.getAndIncrement();
	public final static int GET_AIRPORT_DYNAMIC_LIST = base.getAndIncrement();
	//---------------------------------------------------------------------------------
	public final static int UPPERSONINFO = base.getAndIncrement();    
	/**
	 * Inserting or moving a field shifts every later value by one, so a code saved outside the
	 * running app can refer to a different request after the list changes.
	 */
	public final static int GET_SERVICES_LIST = base.getAndIncrement();
	public final static int GET_SERVICES_INFO = base.getAndIncrement();
	public final static int QUERY_GOODS_LIST = base.getAndIncrement();
	public final static int GET_GOODS_INFO = base.getAndIncrement();    
	public final static int QUERY_SPECIAL_PRODUCTS_LIST = base.getAndIncrement();
	public final static int GET_EVALUATE_LIST = base.getAndIncrement();
	/**
	 * Position gives 20 here; GET_MERCHANT_LIST follows as 21.
	 */
	public final static int GET_MERCHANT_INFO = base.getAndIncrement();
	public final static int GET_MERCHANT_LIST = base.getAndIncrement();
	public final static int GET_PURCHASE_LIST = base.getAndIncrement();
	public final static int GET_PURCHASE_INFO = base.getAndIncrement();
	public final static int GET_LOSTANDLIST = base.getAndIncrement();
	public final static int GET_AIRPORT_MESSAGE = base.getAndIncrement();
	public final static int GET_LOST_INFO = base.getAndIncrement();
	public final static int GET_PROMOTIONLIST_LIST = base.getAndIncrement();
	public final static int GET_PROMOTION_INFO = base.getAndIncrement();
	
	//-----------------------------注册-------------------------------------------------
	
	public final static int SEND_PINCODE = base.getAndIncrement();		
	/**
	 * 30, with SEND_PINCODE just above at 29.
	 */
	public final static int REGISTER = base.getAndIncrement();            
	/**
	 * Callers must use this exact spelling, with a lowercase first letter; its value is 31.
	 */
	public final static int lOGIN = base.getAndIncrement();                                    
	public final static int RESET_PWD = base.getAndIncrement();                                    
	public final static int GET_SERVER_ADDR = base.getAndIncrement();
	//---------------------------------------------------------------------------------                                 
	public final static int GET_FLIGHT_DYNAMIC_LIST = base.getAndIncrement();   
	public final static int ATTENTION_FLIGHT = base.getAndIncrement();
	public final static int GET_MY_ORDER_INFO = base.getAndIncrement();  
	public final static int GET_MY_ORDER = base.getAndIncrement();
	public final static int GET_MY_ORDER_DETAIL_INFO = base.getAndIncrement();
	public final static int APPLY_REFUND = base.getAndIncrement();                           
	public final static int EVALUATE_ORDER = base.getAndIncrement();                            
	public final static int COMPLAIN_ORDER = base.getAndIncrement();                            
	public final static int GET_PURCHASE_ORDER = base.getAndIncrement();                  
	public final static int GET_PURCHASE_ORDER_DETAIL_INFO = base.getAndIncrement();               
	/**
	 * Value 44, the last code before the address group that starts at 45.
	 */
	public final static int COMMIT_ORDER_BY_ID = base.getAndIncrement(); 
	
	//-------------------------收货地址---------------------------------------------------
	public final static int SYNC_RECEIVEDADDRESS = base.getAndIncrement(); 
	public final static int ADD_RECEIVEDADDRESS = base.getAndIncrement();
	public final static int MODIFY_RECEIVEDADDRESS = base.getAndIncrement();
	/**
	 * Value 48; the three address codes above and this one take 45 to 48.
	 */
	public final static int DELETE_RECEIVEDADDRESS = base.getAndIncrement();
	
	public final static int MODIFY_PWD = base.getAndIncrement(); 
	/**
	 * An int code despite sharing its name with the path string in AirportHttpApi; value 50, with
	 * SYNC_GOODS_INFO_URL at 51.
	 */
	public final static int COMMIT_ORDER_URL = base.getAndIncrement(); 
	public final static int SYNC_GOODS_INFO_URL = base.getAndIncrement();
	public final static int COMMIT_SHOPPING_CART = base.getAndIncrement();
	/**
	 * Last code and highest value, 53; after this the counter holds 54.
	 */
	public final static int GET_MERCHANT_PLACES = base.getAndIncrement();
}
