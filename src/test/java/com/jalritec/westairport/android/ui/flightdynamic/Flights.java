package com.jalritec.westairport.android.ui.flightdynamic;

import android.os.Environment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Test helpers for the flight screens: the phone's storage and days as the app sends them.
 */
class Flights {

	/** The phone's storage is mounted and has room for the logos (the host's has neither). */
	static void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
	}

	/** yyyyMMdd of today plus that many days. */
	static String day(int offset) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, offset);
		return new SimpleDateFormat("yyyyMMdd").format(cal.getTime());
	}
}
