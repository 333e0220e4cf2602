/*
 * Covers app start and the main screen against the stub server. It tests the welcome screen's
 * shortcut request and first-run wizard, the four tabs and their airport title, and switching
 * airports and the weather that follows. It also tests the located-city offer and the daily and
 * manual upgrade checks. The helpers share the application's queue of started activities:
 * nextStarted drains it until a given class turns up, and awaitStarted repeats that until one
 * arrives.
 */
package com.jalritec.westairport.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.configs.AirportConstants;
import com.jalritec.westairport.android.configs.ConfigKey;
import com.jalritec.westairport.android.system.AirportApp;
import com.jalritec.westairport.android.testing.Async;
import com.jalritec.westairport.android.testing.ServerCalls;
import com.jalritec.westairport.android.testing.TestServer;
import com.jalritec.westairport.android.ui.reminder.ReminderActivity;

import java.io.File;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The next activity started, skipping those of other classes. */
	private static Intent nextStarted(Class<?> cls) {
		Intent intent;
		// Each call removes intents from the queue, so intents of other classes read here are gone
		// for later searches.
		while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
			if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
				return intent;
			}
		}
		return null;
	}

	private static Intent awaitStarted(final Class<?> cls) {
		// A one-slot array lets the lambda hand out the found intent, since a captured local must
		// be effectively final.
		final Intent[] found = new Intent[1];
		Async.until(cls.getSimpleName(), () -> (found[0] = nextStarted(cls)) != null);
		return found[0];
	}

	/** MainActivity on XIY, with its weather shown. */
	private static MainActivity main() {
		AirportApp.config.put("curr_selected_airport_code", "XIY");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Weather text appearing shows the weather request finished before the tests go on.
		Async.until("weather", () -> ((TextView) main.findViewById(R.id.flight_main_weather1)).length() > 0);
		return main;
	}

	private static Dialog shownDialog() {
		// The isShowing check skips a latest dialog that was already closed.
		Async.until("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	private static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		Async.settle(100);
	}

	@Test
	public void launcherAsksForTheShortcutOnceAndShowsTheWizardOnlyOnTheFirstRun() {
		// Removing both keys makes this launch look like the first run.
		AirportApp.config.remove(ConfigKey.KEY_WIZARD_VERSION);
		AirportApp.config.remove(ConfigKey.KEY_CREATE_SHORTCUT);
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		// Idling the main looper for 1.5 seconds lets the welcome screen's delayed step run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		Intent wizardIntent = awaitStarted(WizardActivity.class);

		WizardActivity wizard = Robolectric.buildActivity(WizardActivity.class, wizardIntent).setup().get();
		ViewPager pages = (ViewPager) wizard.findViewById(R.id.guidePages);
		assertEquals(3, pages.getAdapter().getCount());
		pages.setCurrentItem(2);
		Async.settle(100);
		wizard.findViewById(R.id.start).performClick();
		assertTrue(nextStarted(MainActivity.class) != null);
		assertTrue(wizard.isFinishing());

		// The second launch, with the keys now set, goes straight to the main screen.
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertTrue(nextStarted(MainActivity.class) != null);
		// A single install-shortcut broadcast across both launches shows the request is made once.
		int shortcuts = 0;
		for (Intent broadcast : shadowOf(app()).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(broadcast.getAction())) {
				shortcuts++;
			}
		}
		assertEquals(1, shortcuts);
	}

	@Test
	public void mainShowsFourTabsEachTitledWithTheCurrentAirport() {
		MainActivity main = main();
		int[] tabs = { R.id.bnt_flightdynamic, R.id.bnt_airportservice, R.id.bnt_shopping, R.id.bnt_setting };
		int[] titles = { R.string.mainui_tab_flightdynamic, R.string.mainui_tab_airportservice,
				R.string.mainui_tab_shopping, R.string.mainui_tab_setting };
		// Each tab in turn must become selected and show exactly one child, titled with its name
		// and the current airport.
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			Async.settle(100);
			assertTrue(main.findViewById(tabs[i]).isSelected());
			View tab = visibleTab(main);
			assertEquals(main.getString(titles[i]), ((TextView) tab.findViewById(R.id.titlezone_title)).getText().toString());
			assertEquals("西安", ((TextView) tab.findViewById(R.id.titlezone_lefttext)).getText().toString());
		}

		// made again from its saved state, it keeps the four tabs it had
		MainActivity restored = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
		assertEquals(4, ((android.view.ViewGroup) restored.findViewById(R.id.fragment_container)).getChildCount());
		assertNotNull(visibleTab(restored));
	}

	private static View visibleTab(MainActivity main) {
		android.view.ViewGroup container = (android.view.ViewGroup) main.findViewById(R.id.fragment_container);
		View shown = null;
		for (int i = 0; i < container.getChildCount(); i++) {
			if (container.getChildAt(i).getVisibility() == View.VISIBLE) {
				// This fails on a second visible child, so a null return means none shows.
				assertNull("one tab shows", shown);
				shown = container.getChildAt(i);
			}
		}
		return shown;
	}

	@Test
	public void flightsTabShowsTheWeatherOfTheAirportPickedFromAnyTabTitle() {
		MainActivity main = main();
		assertEquals("12℃~25℃", ((TextView) main.findViewById(R.id.flight_main_weather1)).getText().toString());
		assertEquals("晴", ((TextView) main.findViewById(R.id.flight_main_weather2)).getText().toString());

		main.findViewById(R.id.bnt_shopping).performClick();
		Async.settle(100);
		visibleTab(main).findViewById(R.id.titlezone_lefttext).performClick();
		ListView airports = (ListView) shownDialog().findViewById(R.id.select_info_listview);
		int lanzhou = -1;
		for (int i = 0; i < airports.getCount(); i++) {
			// Each item is a String array whose first entry is the airport code.
			if ("LHW".equals(((String[]) airports.getItemAtPosition(i))[0])) {
				lanzhou = i;
			}
		}
		assertEquals(4, airports.getCount());
		shadowOf(airports).performItemClick(lanzhou);
		assertEquals("LHW", AirportApp.config.getString("curr_selected_airport_code", null));
		assertEquals("已切换到兰州", ShadowToast.getTextOfLatestToast());
		assertEquals("兰州", ((TextView) visibleTab(main).findViewById(R.id.titlezone_lefttext)).getText().toString());

		main.findViewById(R.id.bnt_flightdynamic).performClick();
		// The flights tab loads the new airport's weather, so the test waits for the second line
		// to change.
		Async.until("weather of LHW", () -> "多云".equals(
				((TextView) main.findViewById(R.id.flight_main_weather2)).getText().toString()));
		assertEquals("兰州", ((TextView) main.findViewById(R.id.flight_curr_airport)).getText().toString());
		assertEquals("兰州", ((TextView) visibleTab(main).findViewById(R.id.titlezone_lefttext)).getText().toString());
	}

	@Test
	public void locatedCityOffersItsAirport() {
		// The located city is passed as a system property, which is cleared in finally so that
		// later tests get no offer.
		System.setProperty("location.city", "银川市");
		AirportApp.config.put("curr_selected_airport_code", "XIY");
		try {
			Robolectric.buildActivity(MainActivity.class).setup();
			Dialog offer = shownDialog();
			assertEquals("检测到您在银川附近，是否切换到该机场？",
					((TextView) offer.findViewById(R.id.message)).getText().toString());
			click(offer, R.id.positiveButton);
			assertEquals("INC", AirportApp.config.getString("curr_selected_airport_code", null));
		} finally {
			System.clearProperty("location.city");
		}
	}

	@Test
	public void dailyCheckOffersTheUpdateThenDownloadsItAndHandsItToTheInstaller() {
		// With no last check time, opening the main screen runs the daily check, which stores the
		// time.
		AirportApp.config.remove("upgrade_lasttime");
		main();
		Intent remind = awaitStarted(ReminderActivity.class);
		assertEquals("action_remind_upgrade", remind.getAction());
		assertTrue(AirportApp.config.getLong("upgrade_lasttime", 0) > 0);

		Robolectric.buildActivity(ReminderActivity.class, remind).setup();
		Dialog offer = shownDialog();
		assertEquals("最新版本：1.1.0", ((TextView) offer.findViewById(R.id.currver_tv)).getText().toString());
		// A normal upgrade offer keeps the negative button, so it can be declined.
		assertEquals(View.VISIBLE, offer.findViewById(R.id.negativeButton).getVisibility());
		click(offer, R.id.positiveButton);
		// Accepting replaces the offer with a progress dialog, which closes when the download
		// ends.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.findViewById(R.id.progressbar) != null);

		Async.until("download", () -> !progress.isShowing());
		Intent install = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(new File("stubs/appserver/files/airtravel-1.1.0.apk").length(),
				new File(AirportConstants.UPGRADE_APK_PATH).length());
	}

	@Test
	public void checkByHandFromSettingsForcesTheUpgradeBelowTheMinimumVersion() {
		// A fresh check time keeps the daily check from firing, so the reminder found comes from
		// the settings tap.
		AirportApp.config.put("upgrade_lasttime", System.currentTimeMillis());
		MainActivity main = main();
		// Raising the minimum to 1.1.0 forces the upgrade, and finally restores 1.0.0 for other
		// tests.
		ServerCalls.post("/test/update", "min_version", "1.1.0");
		Intent remind;
		try {
			main.findViewById(R.id.bnt_setting).performClick();
			Async.settle(100);
			visibleTab(main).findViewById(R.id.setting_main_check_update_linear).performClick();
			remind = awaitStarted(ReminderActivity.class);
		} finally {
			ServerCalls.post("/test/update", "min_version", "1.0.0");
		}
		assertEquals("action_remind_forceupgrade", remind.getAction());
		Robolectric.buildActivity(ReminderActivity.class, remind).setup();
		// A forced upgrade hides the negative button, leaving no way to decline.
		assertEquals(View.GONE, shownDialog().findViewById(R.id.negativeButton).getVisibility());
	}
}
