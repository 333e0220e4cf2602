/*
 * Drives the settings screens under Robolectric against a test server started once for the class.
 * It checks four things: that feedback is stored by the server, the texts of the about page, the
 * confirmation before clearing the image cache, and the debug viewers for database tables and
 * shared preferences, including the database export. Each screen is built with setup(), so it has
 * run through create, start and resume before any click. Server-backed results are awaited with
 * Async helpers. settingsTab builds the main screen and switches it to the settings tab, and open
 * builds a viewer screen from the intent the main screen started. The debug test sets a static
 * flag and clears it in finally, so later tests run with it off.
 */
package com.jalritec.westairport.android.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.configs.AirportConstants;
import com.jalritec.westairport.android.db.Db;
import com.jalritec.westairport.android.manager.SettingManager;
import com.jalritec.westairport.android.manager.base.ManagerContexts;
import com.jalritec.westairport.android.system.AirportApp;
import com.jalritec.westairport.android.testing.Accounts;
import com.jalritec.westairport.android.testing.Async;
import com.jalritec.westairport.android.testing.Phone;
import com.jalritec.westairport.android.testing.TestServer;
import com.jalritec.westairport.android.ui.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingMainTest {

	/**
	 * Every test in the class talks to the same server, so it is started once before any of them.
	 */
	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Test
	public void feedbackTypeAndTextAreKeptByTheServer() throws Exception {
		// The stored feedback carries the logged-in account's mobile, which the last assertion
		// checks, so the login must come before the screen is built.
		Accounts.login();
		final SettingFeedbackActivity activity = Robolectric.buildActivity(SettingFeedbackActivity.class).setup().get();
		// Saving with empty content must be refused with a toast before anything is sent.
		activity.findViewById(R.id.button_save).performClick();
		assertEquals(activity.getString(R.string.setting_feedback_content_not_null), ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.setting_feedback_type_linear).performClick();
		// Picks an entry in the type chooser that the click opened; the label shown here and the
		// type stored on the server (2 below) both come from this choice.
		Phone.choose(1);
		assertEquals("程序异常", ((TextView) activity.findViewById(R.id.feedbacktype)).getText().toString());
		// nanoTime makes the mark unique, so this run's entry can be told apart from entries that
		// other runs or tests left on the server.
		String mark = "反馈" + System.nanoTime();
		((EditText) activity.findViewById(R.id.feedback_content)).setText(mark + " 搜索-页面/闪退");
		((EditText) activity.findViewById(R.id.contact_information)).setText("qq 10001");
		activity.findViewById(R.id.button_save).performClick();
		// The screen finishing is the sign that the send has completed; reading the server's list
		// before then could miss the new entry.
		Async.until("sent", () -> activity.isFinishing());

		// The server keeps every feedback entry in one list, possibly with other tests' entries
		// after this one.
		JSONArray kept = Users.values("/test/feedback").getJSONArray("list");
		// The scan starts from the last entry but ends on the last entry whose text starts with
		// this run's mark, so an entry another test added later is not picked.
		JSONObject last = kept.getJSONObject(kept.length() - 1);
		for (int i = 0; i < kept.length(); i++) {
			if (kept.getJSONObject(i).getString("text").startsWith(mark)) {
				last = kept.getJSONObject(i);
			}
		}
		// The space, hyphen and slash of the typed text are gone from the stored text: mark + "
		// 搜索-页面/闪退" comes back as mark + "搜索页面闪退".
		assertEquals(mark + "搜索页面闪退", last.getString("text"));
		assertEquals(2, last.getInt("type"));
		// The contact field is stored under "user", while "mobile" comes from the logged-in
		// account.
		assertEquals("qq 10001", last.getString("user"));
		assertEquals(Accounts.MOBILE, last.getString("mobile"));
	}

	@Test
	public void aboutShowsTheVersionAndTheCopyright() {
		SettingAboutActivity activity = Robolectric.buildActivity(SettingAboutActivity.class).setup().get();
		assertEquals("版本号：1.0.0", ((TextView) activity.findViewById(R.id.setting_about_version)).getText().toString());
		assertEquals("©版权所有，保留一切权利", ((TextView) activity.findViewById(R.id.copyright)).getText().toString());
	}

	@Test
	public void clearingTheImageCacheAsksFirst() throws Exception {
		// External storage is reported as mounted so the cache path counts as available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A file created in the cache directory shows whether clearing really deletes anything.
		File image = new File(AirportConstants.CACHES_PATH, "cached.png");
		image.getParentFile().mkdirs();
		image.createNewFile();
		MainActivity main = settingsTab();

		main.findViewById(R.id.setting_main_clear_cache).performClick();
		// Cancelling the confirmation must leave the file in place.
		ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
		assertTrue(image.exists());
		main.findViewById(R.id.setting_main_clear_cache).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertTrue(!image.exists());
		// Clearing removes the files but keeps the cache directory itself.
		assertTrue(image.getParentFile().isDirectory());
	}

	@Test
	public void debugViewerShowsTablesAndSettingsAndExportsTheDatabase() throws Exception {
		// The debug flag is what makes the viewer area visible, as checked next.
		AirportApp.debugModel = true;
		try {
			MainActivity main = settingsTab();
			assertEquals(View.VISIBLE, main.findViewById(R.id.show_content).getVisibility());

			main.findViewById(R.id.show_db).performClick();
			// The viewer is built from the intent the click started, so it gets the same extras
			// the app sent.
			ShowContentsActivity tables = open(shadowOf(main).getNextStartedActivity());
			String text = ((TextView) tables.findViewById(R.id.showdbcontent)).getText().toString();
			assertTrue(text.contains("table: service_detailtypes"));
			assertTrue(text.contains("贵宾服务"));
			// The table listing must leave out the platform's android_metadata table.
			assertTrue(!text.contains("table: android_metadata"));

			// SettingManager reads the settings and the database through this test's app
			ManagerContexts.useThisApp(SettingManager.getInstance());
			// The preference is written through the same app context that SettingManager was just
			// bound to, so the viewer reads this value.
			Context context = AirportApp.context;
			// commit() writes the value before returning, so the viewer opened by the next click
			// sees it.
			context.getSharedPreferences("westairport_sp", Context.MODE_PRIVATE).edit().putString("viewer_mark", "已显示").commit();
			main.findViewById(R.id.show_sp).performClick();
			ShowContentsActivity settings = open(shadowOf(main).getNextStartedActivity());
			assertTrue(((TextView) settings.findViewById(R.id.showdbcontent)).getText().toString()
					.contains("viewer_mark = 已显示"));

			// The export is checked against the file at getDatabasePath. When the database the app
			// has open lives elsewhere, it is copied to that path first, so the file exists and
			// has the same content.
			File database = context.getDatabasePath(Db.DB_NAME);
			File open = new File(Db.getInstance(AirportApp.context).getSQLiteDatabase().getPath());
			if (!database.equals(open)) {
				database.getParentFile().mkdirs();
				Files.copy(open.toPath(), database.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			File exported = new File(AirportConstants.ROOT_PATH + "westairport_db.db");
			// Removing any earlier export keeps a stale file from passing the length check; the
			// parent directory is created so the export has somewhere to write.
			exported.delete();
			exported.getParentFile().mkdirs();
			settings.findViewById(R.id.export).performClick();
			// Only file lengths are compared, not content.
			assertEquals(database.length(), exported.length());
		} finally {
			// In finally, so a failed assertion cannot leave debug mode on for other tests.
			AirportApp.debugModel = false;
		}
	}

	/**
	 * Builds the viewer through create, start and resume with the given intent's extras.
	 */
	private static ShowContentsActivity open(Intent intent) {
		return Robolectric.buildActivity(ShowContentsActivity.class, intent).setup().get();
	}

	/**
	 * Opens the main screen on the settings tab; settle(100) lets the work the tab switch started
	 * run before the caller looks at its views.
	 */
	private static MainActivity settingsTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.bnt_setting).performClick();
		Async.settle(100);
		return main;
	}
}
