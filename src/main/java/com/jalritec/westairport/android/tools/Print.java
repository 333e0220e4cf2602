/*
 * Thin wrappers over android.util.Log for five levels, with and without a Throwable. Each message
 * is passed through String.valueOf, so any object can be logged and a null message prints as
 * "null".
 */
package com.jalritec.westairport.android.tools;

import android.util.Log;

public class Print {

	public static void e(String tag, Object o) {
		Log.e(tag, String.valueOf(o));
	}

	public static void d(String tag, Object o) {
		Log.d(tag, String.valueOf(o));
	}

	public static void i(String tag, Object o) {
		Log.i(tag, String.valueOf(o));
	}

	public static void v(String tag, Object o) {
		Log.v(tag, String.valueOf(o));
	}
	
	public static void w(String tag, Object o) {
		Log.w(tag, String.valueOf(o));
	}

	public static void e(String tag, Object o, Throwable tr) {
		Log.e(tag, String.valueOf(o), tr);
	}

	public static void d(String tag, Object o, Throwable tr) {
		Log.d(tag, String.valueOf(o), tr);
	}

	public static void i(String tag, Object o, Throwable tr) {
		Log.i(tag, String.valueOf(o), tr);
	}

	public static void v(String tag, Object o, Throwable tr) {
		Log.v(tag, String.valueOf(o), tr);
	}

	public static void w(String tag, Object o, Throwable tr) {
		Log.w(tag, String.valueOf(o), tr);
	}

}
