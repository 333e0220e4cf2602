package com.jalritec.westairport.android.testing;

import android.os.Environment;
import android.widget.ListView;

import com.jalritec.westairport.android.R;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The phone around the app: its storage, and the user's pick in a list dialog.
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
}
