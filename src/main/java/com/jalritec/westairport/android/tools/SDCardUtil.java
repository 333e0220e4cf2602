/*
 * External storage helpers that return the storage root path, check that storage is mounted with
 * enough free space, and put a .nomedia marker in the app root directory so media scanners skip
 * its images.
 */
package com.jalritec.westairport.android.tools;

import android.os.Environment;
import android.os.StatFs;

import com.jalritec.westairport.android.configs.AirportConstants;

import java.io.File;
import java.io.IOException;

/**
 * External storage helpers.
 */
public class SDCardUtil {

	/**
	 * 剩余空间低于此值(字节)时不再下载
	 */
	private static final long MIN_FREE_SPACE = 10 * 1024 * 1024;

	/**
	 * Root of the external storage, without a trailing slash.
	 */
	public static String getESDString() {
		// Any failure while reading the storage directory gives an empty string instead of an
		// exception.
		try {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 外部存储已挂载且有剩余空间
	 */
	public static boolean diskSpaceAvailable() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return false;
		}
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// The test is strictly greater, so exactly 10 MiB (10,485,760 bytes) free still reports no
		// space.
		return stat.getAvailableBytes() > MIN_FREE_SPACE;
	}

	/**
	 * 在应用目录创建一个.nomedia文件来屏蔽对图片的搜索
	 */
	public static void createNomedioFile() {
		File dir = new File(AirportConstants.ROOT_PATH);
		// If the directory is missing and cannot be created, no marker is written and nothing is
		// reported.
		if (!dir.exists() && !dir.mkdirs()) {
			return;
		}
		File nomedia = new File(dir, ".nomedia");
		try {
			if (!nomedia.exists()) {
				nomedia.createNewFile();
			}
		} catch (IOException e) {
			Print.w("SDCardUtil", "createNomedioFile--" + e.getMessage());
		}
	}
}
