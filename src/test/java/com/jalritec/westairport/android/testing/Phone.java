package com.jalritec.westairport.android.testing;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalritec.westairport.android.R;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * The phone around the app: its storage, the user's pick in a list dialog, the toasts it shows, and
 * the text and rows its screens show.
 */
public class Phone {

	/** The phone's storage is mounted and has room for the app's images and photos (the host's has neither). */
	public static void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
	}

	/** Picks a row of the latest list dialog (pay ways, follow types, causes, photo sources...). */
	public static void choose(int position) {
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.select_info_listview);
		list.performItemClick(null, position, position);
	}

	/** Waits for the toast with that text, then clears it, so that a next wait sees a new one. */
	public static void toast(final Activity activity, final int text) {
		Async.until(activity.getString(text), () -> activity.getString(text).equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	/** The text of a text view on a screen, a row or a dialog. */
	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	public static String text(Dialog dialog, int id) {
		return text(dialog.getWindow().getDecorView(), id);
	}

	/** A list's row as its adapter draws it. */
	public static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}
}
