/*
 * Static Android helpers: a centered short toast, a one-time launcher shortcut request, pulling a
 * six-digit run out of text, sizing a ListView so every row shows, and splitting a string into
 * fixed-length chunks. The only shared state is the shortcut flag kept in AirportApp.config, which
 * makes createShortcut act only while that flag is still false.
 */
package com.jalritec.westairport.android.tools;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.system.AirportApp;
import com.jalritec.westairport.android.ui.WelcomeActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OtherUtilities {
	/**
	 * View-显示Toast提示信息
	 *
	 * @Title: showToastText
	 * @param ctx
	 * @param text
	 *            要显示的文字
	 */

	public static void showToastText(Context ctx, String text) {
		Toast toast = Toast.makeText(ctx, text, Toast.LENGTH_SHORT);
		// Centers the toast, then moves it 100 pixels down from the center.
		toast.setGravity(Gravity.CENTER, 0, 100);
		toast.show();
	}



	/**
	 * 创建一次性快捷方式
	 *
	 * @Title: createShortcut
	 * @param ctx
	 */
	public static void createShortcut(Context ctx) {
		boolean isCreate = AirportApp.config.getBoolean(
				"key_create_shortcut", false);
		if (isCreate == false) {
			// The flag is saved before the broadcast, so later calls skip the request even if the
			// launcher ignores it.
			AirportApp.config.put("key_create_shortcut", true);
			Intent shortcutIntent = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");
			shortcutIntent.putExtra("duplicate", false); // 不允许重复创建
			// 快捷方式的名称
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
					ctx.getString(R.string.app_name));
			// 快捷方式的图标
			Parcelable icon = Intent.ShortcutIconResource.fromContext(ctx,
					R.drawable.logo);
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

			// 绑定的功能
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);

			// An explicit component makes the shortcut always open WelcomeActivity.
			ComponentName comp = new ComponentName(ctx, WelcomeActivity.class);
			intent.setComponent(comp);
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

			ctx.sendBroadcast(shortcutIntent);
		}
	}

	/**
	 * 从一段字符中获取其中所存在的邮政编码
	 *
	 * @Title: getPincode
	 * @param str
	 * @return 获取不到则返回null
	 */
	public static String getPincode(String str) {
		String pin = null;
		Matcher matcherPin = Pattern.compile("(\\d{6})").matcher(str);
		// The loop keeps only the last match, so "100000 or 200000" yields "200000", and "1234567"
		// yields "123456" because the leftover "7" never matches.
		while (matcherPin.find()) {
			pin = matcherPin.group(1);
		}
		return pin;
	}

	/**
	 * 内容反映相应发生变化后需要重新设置其Layoyparams
	 *
	 * @Title: reSetListViewLayoutParams
	 * @param listview
	 */
	public static void reSetListViewLayoutParams(ListView listview) {
		int totalHeight = 0;
		ListAdapter adapter = listview.getAdapter();

		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView makes the adapter build a fresh row each time, and measure(0, 0)
			// measures it with no size limit.
			View listItem = adapter.getView(i, null, listview);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listview.getLayoutParams();
		// With n rows there are n-1 dividers, and Math.max keeps an empty list at 0. For example,
		// three rows of 50 with a divider of 2 give 150 + 4 = 154.
		params.height = totalHeight
				+ (listview.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
		// listview.getDividerHeight()获取子项间分
		// 割线的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listview.setLayoutParams(params);
	}

	public static String sectionString(String source, int dividingLength,
			String dividingString) {
		// Bad arguments return an empty string instead of throwing.
		if (source == null || dividingLength <= 0 || dividingString == null) {
			return "";
		}
		StringBuffer result = new StringBuffer();
		int sourceLength = source.length();
		int count = 0;
		// The strict < leaves the final chunk with no trailing separator. For example, "abcdefg"
		// with 3 and "-" gives "abc-def-g", and "abcdef" gives "abc-def".
		while (count + dividingLength < sourceLength) {
			result.append(
					source.substring(count, count + dividingLength)).append(
					dividingString);
			count += dividingLength;
		}
		result.append(source.substring(count));
		return result.toString();
	}
}
