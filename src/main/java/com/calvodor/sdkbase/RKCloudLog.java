/*
 * Forwards error, warning and info lines to Logcat only while RKCloud.debugMode is true, reading
 * the flag on each call.
 */
package com.calvodor.sdkbase;

import android.util.Log;

/**
 * SDK debug log, written only after RKCloud.setDebugMode(true).
 */
public class RKCloudLog {

    public static void e(String tag, String msg) {
        if (RKCloud.debugMode) {
            Log.e(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (RKCloud.debugMode) {
            Log.w(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (RKCloud.debugMode) {
            Log.i(tag, msg);
        }
    }
}
