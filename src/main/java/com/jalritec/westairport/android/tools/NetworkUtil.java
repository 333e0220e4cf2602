/*
 * Reports whether the device has an active network that is both available and connected; a missing
 * connectivity service or no active network counts as offline.
 */
package com.jalritec.westairport.android.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

	/**
	 * 是否有可用的网络连接
	 */
	public static boolean isNetworkAvaliable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null == cm) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return null != info && info.isAvailable() && info.isConnected();
	}
}
