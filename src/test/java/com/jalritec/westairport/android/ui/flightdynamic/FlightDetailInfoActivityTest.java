/*
 * Checks the flight detail screen: its times, places, stops, messages and airline logo, the popup
 * menu with sharing and following, and the server's answers to a follow. open builds the screen
 * from a flight id of the form "number-yyyyMMdd" plus an airline name, then waits until the
 * title's right button shows, which happens only after the detail has loaded. openMenu clicks that
 * button and returns the list of the newest popup, and followFromMenu picks the follow entry,
 * answers the choice that follows and checks the resulting toast. Storage is mounted before each
 * test because the logo is saved as a file.
 */
package com.jalritec.westairport.android.ui.flightdynamic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.jalritec.westairport.android.testing.Phone.text;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.bean.FlightBaseInfoBean;
import com.jalritec.westairport.android.manager.AccountManager;
import com.jalritec.westairport.android.manager.FlightDynamicManager;
import com.jalritec.westairport.android.manager.OtherManager;
import com.jalritec.westairport.android.system.AirportApp;
import com.jalritec.westairport.android.testing.Accounts;
import com.jalritec.westairport.android.testing.Async;
import com.jalritec.westairport.android.testing.Phone;
import com.jalritec.westairport.android.testing.ServerCalls;
import com.jalritec.westairport.android.testing.TestServer;
import com.jalritec.westairport.android.ui.LoginActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FlightDetailInfoActivityTest {

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void storage() {
		Phone.mountStorage();
	}

	static FlightDetailInfoActivity open(String id) {
		Intent intent = new Intent().putExtra("intent_get_flight_detail_key", id).putExtra("intent_flight_airlinename_key", "南方航空");
		final FlightDetailInfoActivity activity = Robolectric.buildActivity(FlightDetailInfoActivity.class, intent).setup().get();
		// The menu button stays hidden when no detail arrives, as the unknown-flight test shows,
		// so its visibility signals a loaded flight.
		Async.until("detail", () -> activity.findViewById(R.id.titlezone_imgbtns_rightbtn).getVisibility() == View.VISIBLE);
		return activity;
	}

	@Test
	public void showsTimesPlacesStopsMessagesAndTheLogoAndSharesTheFlight() throws Exception {
		// The test starts logged out so that following from the menu at its end asks for a login.
		AirportApp.config.remove("login.account.session");
		File logo = new File(OtherManager.getInstance().getImagePath("airline_hu.png"));
		// Deleting the logo first forces it to be downloaded during this test.
		logo.delete();
		FlightDetailInfoActivity activity = open("HU7137-" + Flights.day(2));
		assertEquals("海南航空", text(activity, R.id.flight_detail_airline_name));
		assertEquals("波音737-800", text(activity, R.id.flight_detail_type));
		assertTrue(text(activity, R.id.flight_detail_date).startsWith(dashed(Flights.day(2))));
		assertEquals("西安", text(activity, R.id.flight_detail_start_name));
		assertEquals("天气：晴 12℃~25℃", text(activity, R.id.flight_detail_start_weather));
		assertEquals("T2", text(activity, R.id.flight_detail_terminal_start));
		assertEquals("E01-E04", text(activity, R.id.flight_detail_check_in_counter));
		assertEquals("3", text(activity, R.id.flight_detail_boarding_gate));
		assertEquals("12:00", text(activity, R.id.flight_detail_start_time_plan));
		assertEquals("计划", text(activity, R.id.flight_detail_status));
		assertEquals("乌鲁木齐", text(activity, R.id.flight_detail_arrive_name));
		// An arrival with no weather shows dashes after the label.
		assertEquals("天气：---", text(activity, R.id.flight_detail_arrive_weather));
		assertEquals("7", text(activity, R.id.flight_detail_conveyer));
		assertEquals("B", text(activity, R.id.flight_detail_arrive_gate));
		assertEquals("16:30", text(activity, R.id.flight_detail_arrive_time_plan));

		// The stop's row is the second child of the stops layout.
		View stop = ((LinearLayout) activity.findViewById(R.id.flight_detail_stops_linear)).getChildAt(1);
		assertEquals("兰州", ((TextView) stop.findViewById(R.id.flight_stops_airport)).getText().toString());
		assertEquals("13:05", ((TextView) stop.findViewById(R.id.flight_stops_arrive_time_plan)).getText().toString());
		assertEquals("13:55", ((TextView) stop.findViewById(R.id.flight_stops_start_time_plan)).getText().toString());
		ListView messages = (ListView) activity.findViewById(R.id.flight_dynamic_listview);
		View message = messages.getAdapter().getView(0, null, messages);
		assertEquals("经停", ((TextView) message.findViewById(R.id.flight_dynamic_type)).getText().toString());

		// the logo comes from the file host
		Async.until("logo", () -> logo.length() > 0);
		// The saved logo must match the stub file served by the file host byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/appserver/files/airline_hu.png").toPath()), Files.readAllBytes(logo.toPath()));

		ListView menu = openMenu(activity);
		// Menu entries are String arrays whose second element is the label shown.
		assertEquals(activity.getString(R.string.flight_detail_share), ((String[]) menu.getItemAtPosition(0))[1]);
		menu.performItemClick(null, 0, 0);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		// The share text must begin with the flight day formatted through the activity's own
		// sdfShare.
		String day = FlightDetailInfoActivity.sdfShare.format(new java.text.SimpleDateFormat("yyyyMMdd").parse(Flights.day(2)));
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).startsWith(day));
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("HU7137航班：西安 12:00出发，计划16:30到达乌鲁木齐"));

		// following asks for a login first
		openMenu(activity).performItemClick(null, 1, 0);
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anUnknownFlightShowsItsMessage() {
		// The date part joins the year of Flights.day(-1) with a fixed month and day, for which
		// the server knows no flight.
		Intent intent = new Intent().putExtra("intent_get_flight_detail_key", "MU2455-" + Flights.day(-1).substring(0, 4) + "0230");
		final FlightDetailInfoActivity activity = Robolectric.buildActivity(FlightDetailInfoActivity.class, intent).setup().get();
		Async.until("no such flight", () -> activity.getString(R.string.flight_detail_no).equals(ShadowToast.getTextOfLatestToast()));
		// With no detail loaded, the menu button stays hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.titlezone_imgbtns_rightbtn).getVisibility());
	}

	@Test
	public void followsAndUnfollowsFromTheMenuAndShowsTheServersAnswers() throws Exception {
		Accounts.newUser();
		String id = "CZ6433-" + Flights.day(6);
		FlightDetailInfoActivity activity = open(id);

		openMenu(activity).performItemClick(null, 1, 0);
		// Picking the third follow type is stored as mAttentionType 3, and the airline name comes
		// from the intent extra.
		Phone.choose(2);
		Phone.toast(activity, R.string.flight_attention_success);
		FlightBaseInfoBean followed = FlightDynamicManager.getInstance().getAllFlightAttention().get(0);
		assertEquals(id, followed.mFlightId);
		assertEquals(3, followed.mAttentionType);
		assertEquals("南方航空", followed.mAirlineName);
		ListView menu = openMenu(activity);
		// Once the flight is followed, the second menu entry turns into the cancel label.
		assertEquals(activity.getString(R.string.flight_detail_attention_cancle), ((String[]) menu.getItemAtPosition(1))[1]);
		menu.performItemClick(null, 1, 0);
		Phone.toast(activity, R.string.flight_attention_cancle_success);
		assertEquals(0, FollowFlightTest.myFlights().length());

		// followed from another phone: shown as followed
		String ss = AccountManager.getInstance().getSession();
		// A follow made directly on the server, as from another phone, must still let the menu's
		// follow end in the success toast.
		ServerCalls.post("/1.0/AttentFlight", "ss", ss, "id", id, "mode", "1", "type", "1");
		followFromMenu(activity, R.string.flight_attention_success);
		// at the limit
		ServerCalls.post("/1.0/AttentFlight", "ss", ss, "id", id, "mode", "2", "type", "0");
		for (int i = 0; i < 10; i++) {
			// Ten more flights are followed directly, each call answering 0, after which following
			// from the menu must show the limit message.
			assertEquals(0, ServerCalls.post("/1.0/AttentFlight", "ss", ss, "id", "MU2101-" + Flights.day(i + 1), "mode", "1", "type", "2"));
		}
		followFromMenu(activity, R.string.flight_attention_exceed);
		// cancelled
		ServerCalls.post("/test/flight_status", "id", id, "status", "取消");
		followFromMenu(activity, R.string.flight_attention_timeout);
	}

	private static void followFromMenu(FlightDetailInfoActivity activity, int toast) {
		openMenu(activity).performItemClick(null, 1, 0);
		// The follow choice is answered with its first entry.
		Phone.choose(0);
		Phone.toast(activity, toast);
	}

	private static ListView openMenu(FlightDetailInfoActivity activity) {
		activity.findViewById(R.id.titlezone_imgbtns_rightbtn).performClick();
		// The popup is the application's latest one, so openMenu must be called right after the
		// click it depends on.
		PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return (ListView) popup.getContentView().findViewById(R.id.menulist);
	}

	static String dashed(String day) {
		// Splits the eight digits four, two and two, putting a dash after the year and after the
		// month.
		return day.substring(0, 4) + "-" + day.substring(4, 6) + "-" + day.substring(6);
	}
}
