/*
 * Reads the installed version name and turns dotted versions into integers, so a forced upgrade is
 * decided by one integer comparison with a minimum version; it also opens the phone dialer.
 */
package com.jalritec.westairport.android.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

public class SystemInfo {

	/**
	 * 已安装版本号, 如 "1.2.3"
	 */
	public static String getClientVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getVersionName(Context context) {
		return getClientVersion(context);
	}

	/**
	 * 把点分版本号转换成可比较的数字, 如 1.2.3 -> 10203
	 */
	public static int getVersionNumber(String version) {
		int number = 0;
		if (TextUtils.isEmpty(version)) {
			return number;
		}
		String[] parts = version.trim().split("\\.");
		for (int i = 0; i < 3; i++) {
			number *= 100;
			if (i < parts.length) {
				try {
					number += Integer.parseInt(parts[i].trim());
				} catch (NumberFormatException ignored) {
				}
			}
		}
		return number;
	}

	/**
	 * 已安装版本低于最低版本时需要强制升级
	 */
	public static boolean isForceUpgrade(Context context, String minVer) {
		// A missing installed version maps to 0, so any nonzero minimum forces the upgrade.
		return getVersionNumber(getClientVersion(context)) < getVersionNumber(minVer);
	}

	/**
	 * 打开拨号界面
	 */
	public static void dialGSM(Context context, String phone) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
