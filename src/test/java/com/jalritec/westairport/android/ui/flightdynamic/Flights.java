package com.jalritec.westairport.android.ui.flightdynamic;

import java.text.SimpleDateFormat;
import java.util.Calendar;


/**
 * Test helpers for the flight screens: days as the app sends them.
 */
class Flights {

	/** yyyyMMdd of today plus that many days. */
	static String day(int offset) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, offset);
		return new SimpleDateFormat("yyyyMMdd").format(cal.getTime());
	}
}
