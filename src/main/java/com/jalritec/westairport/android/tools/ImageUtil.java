/*
 * Helpers for picked images: turn a gallery Uri into a file path, shrink an image file to fit a
 * box, and save a Bitmap as JPEG.
 */
package com.jalritec.westairport.android.tools;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

	/**
	 * 把相册返回的 Uri 转换成文件路径, 失败时返回 null
	 */
	public static String getChoosePicturePath(Context context, Uri uri) {
		if (null == uri) {
			return null;
		}
		// A file Uri already holds the path; other Uris are looked up through the MediaStore DATA
		// column, and a missing column or failed query gives null.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (null != cursor && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} catch (Exception e) {
			Print.w("ImageUtil", "getChoosePicturePath--" + e.getMessage());
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 按比例缩放图片, 使其不超过 maxWidth * maxHeight, 失败时返回 null
	 */
	public static Bitmap resizeBitmap(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The first pass reads only the size, so no pixels are loaded; a file that cannot be
		// decoded gives no size and returns null.
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sampleSize = 1;
		// Example: 4000x3000 into 1000x1000 doubles the sample to 4, stopping when 4000/8 and
		// 3000/8 both fall below the limits, so about 1000x750 is decoded and then fits unscaled.
		while (options.outWidth / (sampleSize * 2) >= maxWidth
				|| options.outHeight / (sampleSize * 2) >= maxHeight) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (null == bitmap) {
			return null;
		}
		float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
		if (scale >= 1) {
			return bitmap;
		}
		// Each side is kept at least 1 pixel, and the larger decode is recycled only when a new
		// bitmap was made.
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
				Math.max(1, (int) (bitmap.getHeight() * scale)), true);
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}

	/**
	 * 把图片以 JPEG 格式保存到 path
	 */
	public static File saveBitmap(Bitmap bitmap, String path) throws IOException {
		File file = new File(path);
		if (null != file.getParentFile() && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} finally {
			out.close();
		}
		return file;
	}
}
