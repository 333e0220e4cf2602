/*
 * Covers the list of followed flights: follows created on the server for a fresh user appear after
 * login, and more appear after a start-up sync. Opening a row starts its detail, unfollowing
 * through the context menu removes the row, and a long press while logged out leads to login. The
 * flight ids take the form "number-date", with dates from Flights.day(n) in yyyyMMdd form;
 * FollowFlightTest supplies the context-menu and server-list helpers.
 */
package com.jalritec.westairport.android.ui.flightdynamic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.jalritec.westairport.android.testing.Phone.text;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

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

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlightAttentionActivityTest {

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Test
	public void listsTheFlightsFollowedOnTheServerAndUnfollowsFromTheList() throws Exception {
		// followed on another phone, then synced at login
		String mobile = ServerCalls.newUser(Accounts.PASSWORD);
		// A session for the new user lets the test follow flights directly through the server API,
		// as another phone would.
		String ss = ServerCalls.session(mobile, Accounts.PASSWORD);
		// As the rows show below, follow type "1" is labelled 乘机 and type "2" is labelled 接机.
		ServerCalls.post("/1.0/AttentFlight", "ss", ss, "id", "MU2301-" + Flights.day(1), "mode", "1", "type", "2");
		ServerCalls.post("/1.0/AttentFlight", "ss", ss, "id", "CA1289-" + Flights.day(3), "mode", "1", "type", "1");
		Accounts.login(mobile, Accounts.PASSWORD);
		// Syncing after login is asynchronous; the wait ends once the manager holds both follows.
		Async.until("sync at login", () -> FlightDynamicManager.getInstance().getAllFlightAttention().size() == 2);

		final FlightAttentionActivity activity = Robolectric.buildActivity(FlightAttentionActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.flight_list);
		// The CA1289 flight three days ahead is listed first, ahead of the MU2301 flight one day
		// ahead.
		assertEquals(2, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("CA1289", text(row, R.id.flight_number));
		assertEquals("乘机", text(row, R.id.flight_attention_type));
		assertEquals("中国国航", text(row, R.id.airline_name));
		assertEquals(View.VISIBLE, row.findViewById(R.id.flight_share_list).getVisibility());
		// The row's date starts in yyyy-MM-dd form, which dashed derives from the yyyyMMdd day.
		assertEquals(FlightDetailInfoActivityTest.dashed(Flights.day(3)),
				text(row, R.id.flight_date).substring(0, 10));
		row = list.getAdapter().getView(1, null, list);
		assertEquals("接机", text(row, R.id.flight_attention_type));
		assertEquals("西宁", text(row, R.id.flight_arrive_name));

		// a flight followed later shows after the next start-up's sync
		ServerCalls.post("/1.0/AttentFlight", "ss", AccountManager.getInstance().getSession(), "id", "MU2109-" + Flights.day(2), "mode", "1", "type", "3");
		// Rerunning the start-up work must pick up the third follow, which was made on the server
		// only.
		OtherManager.getInstance().enterAppNeedToDo();
		Async.until("sync at start-up", () -> list.getCount() == 3);

		// Position 0 is still CA1289, whose full id the detail intent must carry.
		list.performItemClick(null, 0, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals("CA1289-" + Flights.day(3), detail.getStringExtra("intent_get_flight_detail_key"));

		// Cancelling the first row must leave two rows with MU2109 now first, and two follows on
		// the server.
		FollowFlightTest.chooseFromContextMenu(list, activity.getString(R.string.flight_detail_attention_cancle));
		Phone.toast(activity, R.string.flight_attention_cancle_success);
		assertEquals(2, list.getCount());
		assertEquals("MU2109-" + Flights.day(2), ((FlightBaseInfoBean) list.getItemAtPosition(0)).mFlightId);
		assertEquals(2, FollowFlightTest.myFlights().length());

		// logged out, a long press asks for a login
		AirportApp.config.remove("login.account.session");
		// Removing the session key logs the user out, so the context menu must send the user to
		// login instead of opening.
		list.getChildAt(0).showContextMenu();
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
