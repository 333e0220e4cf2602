/*
 * Saves a text report of each uncaught exception to a file, then passes the exception to the
 * handler that was installed before. getInstance keeps one shared instance with the first context
 * given, and init must run for it to take effect. A report holds package, version, device model,
 * SDK level, thread name and stack trace.
 */
package com.jalritec.westairport.android.tools;

import android.content.Context;
import android.os.Build;

import com.jalritec.westairport.android.configs.AirportConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes a report of each uncaught exception under CRASHS_PATH, then hands it on to the default
 * handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance = null;

	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler(Context context) {
		mContext = context;
	}

	public static CrashHandler getInstance(Context context) {
		if (null == instance) {
			instance = new CrashHandler(context);
		}
		return instance;
	}

	public void init() {
		// The check keeps a second init from storing this handler as its own predecessor, which
		// would make uncaughtException call itself.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The report is written before the earlier handler runs; when there was none, nothing more
		// happens here.
		saveCrashInfo(thread, ex);
		if (null != mDefaultHandler) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashInfo(Thread thread, Throwable ex) {
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		printWriter.println("package=" + mContext.getPackageName() + ", version="
				+ SystemInfo.getVersionName(mContext));
		printWriter.println("model=" + Build.MODEL + ", sdk=" + Build.VERSION.SDK_INT);
		printWriter.println("thread=" + thread.getName());
		ex.printStackTrace(printWriter);
		printWriter.close();

		FileOutputStream out = null;
		try {
			File dir = new File(AirportConstants.CRASHS_PATH);
			// When the folder cannot be made nothing is written, but the exception is still passed
			// on.
			if (!dir.exists() && !dir.mkdirs()) {
				return;
			}
			// Locale.US keeps the file name in ASCII digits whatever the device language.
			String name = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date());
			out = new FileOutputStream(new File(dir, "crash-" + name + ".log"));
			out.write(writer.toString().getBytes("UTF-8"));
		} catch (Exception e) {
			Print.e("CrashHandler", "saveCrashInfo--" + e.getMessage());
		} finally {
			if (null != out) {
				try {
					out.close();
				} catch (Exception ignored) {
				}
			}
		}
	}
}
