/*
 * Turns a string into a square QR code bitmap. ZXing encodes the text into a bit matrix, each set
 * module becomes an opaque black pixel, and the pixel array is copied into a new ARGB_8888 bitmap
 * of the matrix's size.
 */
package com.jalritec.westairport.android.ui.orders;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

/**
 * @des 生成二维码工具类
 * */
public final class EncodingHandler {

	/**
	 * 生成二维码 要转换的地址或字符串,可以是中文
	 * 
	 * @param str
	 * @param widthAndHeight
	 */
	public static Bitmap createQRCode(String str, int widthAndHeight)
			throws WriterException {
		Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
		// UTF-8 lets non-ASCII text, such as Chinese, be encoded.
		hst.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		BitMatrix matrix = new MultiFormatWriter().encode(str,
				BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight, hst);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		// A new int array is all zeros, so unset modules stay fully transparent rather than white.
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (matrix.get(x, y)) {
					pixels[y * width + x] = 0xff000000;
				}

			}
		}

		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
