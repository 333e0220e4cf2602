package com.jalritec.westairport.android.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.configs.AirportConstants;
import com.jalritec.westairport.android.system.AirportApp;
import com.jalritec.westairport.android.testing.Accounts;
import com.jalritec.westairport.android.testing.Async;
import com.jalritec.westairport.android.testing.TestServer;
import com.jalritec.westairport.android.ui.MainActivity;

import java.io.File;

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

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Test
	public void feedbackTypeAndTextAreKeptByTheServer() throws Exception {
		Accounts.login();
		final SettingFeedbackActivity activity = Robolectric.buildActivity(SettingFeedbackActivity.class).setup().get();
		activity.findViewById(R.id.button_save).performClick();
		assertEquals(activity.getString(R.string.setting_feedback_content_not_null), ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.setting_feedback_type_linear).performClick();
		ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.select_info_listview);
		types.performItemClick(null, 1, 1);
		assertEquals("程序异常", ((TextView) activity.findViewById(R.id.feedbacktype)).getText().toString());
		String mark = "反馈" + System.nanoTime();
		((EditText) activity.findViewById(R.id.feedback_content)).setText(mark + " 搜索-页面/闪退");
		((EditText) activity.findViewById(R.id.contact_information)).setText("qq 10001");
		activity.findViewById(R.id.button_save).performClick();
		Async.until("sent", () -> activity.isFinishing());

		JSONArray kept = Users.values(Users.call("/test/feedback")).getJSONArray("list");
		JSONObject last = kept.getJSONObject(kept.length() - 1);
		for (int i = 0; i < kept.length(); i++) {
			if (kept.getJSONObject(i).getString("text").startsWith(mark)) {
				last = kept.getJSONObject(i);
			}
		}
		assertEquals(mark + "搜索页面闪退", last.getString("text"));
		assertEquals(2, last.getInt("type"));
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
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File image = new File(AirportConstants.CACHES_PATH, "cached.png");
		image.getParentFile().mkdirs();
		image.createNewFile();
		MainActivity main = settingsTab();

		main.findViewById(R.id.setting_main_clear_cache).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
		assertTrue(image.exists());
		main.findViewById(R.id.setting_main_clear_cache).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertTrue(!image.exists());
		assertTrue(image.getParentFile().isDirectory());
	}

	@Test
	public void debugViewerShowsTablesAndSettingsAndExportsTheDatabase() {
		AirportApp.debugModel = true;
		try {
			AirportApp.config.put("curr_selected_airport_code", "LHW");
			MainActivity main = settingsTab();
			assertEquals(View.VISIBLE, main.findViewById(R.id.show_content).getVisibility());

			main.findViewById(R.id.show_db).performClick();
			ShowContentsActivity tables = open(shadowOf(main).getNextStartedActivity());
			String text = ((TextView) tables.findViewById(R.id.showdbcontent)).getText().toString();
			assertTrue(text.contains("table: service_detailtypes"));
			assertTrue(text.contains("贵宾服务"));
			assertTrue(!text.contains("table: android_metadata"));

			main.findViewById(R.id.show_sp).performClick();
			ShowContentsActivity settings = open(shadowOf(main).getNextStartedActivity());
			assertTrue(((TextView) settings.findViewById(R.id.showdbcontent)).getText().toString()
					.contains("curr_selected_airport_code = LHW"));

			File exported = new File(AirportConstants.ROOT_PATH + "westairport_db.db");
			exported.delete();
			exported.getParentFile().mkdirs();
			settings.findViewById(R.id.export).performClick();
			assertTrue(exported.length() > 0);
		} finally {
			AirportApp.debugModel = false;
		}
	}

	private static ShowContentsActivity open(Intent intent) {
		return Robolectric.buildActivity(ShowContentsActivity.class, intent).setup().get();
	}

	private static MainActivity settingsTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.bnt_setting).performClick();
		Async.settle(100);
		return main;
	}
}
