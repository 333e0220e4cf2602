/*
 * Writes each log line to Logcat and, when AirportApp.debugModel is set, appends it with a
 * millisecond timestamp and tag to a file named after the current day. The first write of a new
 * day, when that file does not yet exist, removes older day files first.
 */
package com.jalritec.westairport.android.tools;

import android.util.Log;

import com.jalritec.westairport.android.configs.AirportConstants;
import com.jalritec.westairport.android.system.AirportApp;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Logs to Logcat and, in debug mode, to one file per day under LOGS_PATH; files older than
 * LOG_EXPIRED_TIME days are deleted when a day's file is first opened.
 */
public class FileLog {

	private static final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	private static final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS",
			Locale.US);

	/**
	 * synchronized serialises file appends and use of the shared SimpleDateFormat instances, which
	 * are not safe across threads.
	 */
	public static synchronized void log(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
		if (!AirportApp.debugModel) {
			return;
		}
		File dir = new File(AirportConstants.LOGS_PATH);
		if (!dir.exists() && !dir.mkdirs()) {
			return;
		}
		File file = new File(dir, dayFormat.format(new Date()) + ".log");
		if (!file.exists()) {
			deleteOldLogs(dir);
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file, true);
			out.write(String.format("[%s] (%s): %s\n", timeFormat.format(new Date()), tag, msg)
					.getBytes("UTF-8"));
		} catch (Exception e) {
			Log.w("FileLog", "log--" + e.getMessage());
		} finally {
			if (null != out) {
				try {
					out.close();
				} catch (Exception ignored) {
				}
			}
		}
	}

	private static void deleteOldLogs(File dir) {
		File[] files = dir.listFiles();
		if (null == files) {
			return;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, -AirportConstants.LOG_EXPIRED_TIME);
		String deleteDate = dayFormat.format(calendar.getTime());
		for (File f : files) {
			String name = f.getName();
			// yyyy-MM-dd names sort as text in date order, so compareTo finds files on or before
			// the cutoff day; the cutoff day's own file is deleted too.
			if (f.isFile() && name.endsWith(".log")
					&& name.substring(0, name.length() - 4).compareTo(deleteDate) <= 0) {
				f.delete();
			}
		}
	}
}
