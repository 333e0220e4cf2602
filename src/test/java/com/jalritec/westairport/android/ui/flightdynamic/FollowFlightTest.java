/*
 * Checks following and unfollowing a flight from the search result list's context menu. With no
 * stored session, the follow item starts LoginActivity. After Accounts.newUser the same item asks
 * for a follow type, and the result is checked both in FlightDynamicManager and in the server's
 * GetMyFlightList answer; the cancel item then removes it from both. The list screen comes from
 * FlightSearchResultActivityTest's helpers, chooseFromContextMenu picks a row's menu item, and
 * myFlights reads the followed flights with the current session.
 */
package com.jalritec.westairport.android.ui.flightdynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.bean.FlightBaseInfoBean;
import com.jalritec.westairport.android.manager.AccountManager;
import com.jalritec.westairport.android.manager.FlightDynamicManager;
import com.jalritec.westairport.android.system.AirportApp;
import com.jalritec.westairport.android.testing.Accounts;
import com.jalritec.westairport.android.testing.Async;
import com.jalritec.westairport.android.testing.Phone;
import com.jalritec.westairport.android.testing.ServerCalls;
import com.jalritec.westairport.android.testing.TestServer;
import com.jalritec.westairport.android.ui.LoginActivity;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FollowFlightTest {

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Test
	public void followsFromTheResultListAfterLoggingInAndUnfollows() throws Exception {
		// Removing the stored session key makes the first follow attempt lead to the login screen,
		// whatever an earlier test left in the shared config.
		AirportApp.config.remove("login.account.session");
		final FlightSearchResultActivity activity = FlightSearchResultActivityTest.open(
				FlightSearchResultActivityTest.search(1, "MU2103", 1, "", ""));
		final ListView list = FlightSearchResultActivityTest.list(activity);
		// Ids are the flight number, a dash and the yyyyMMdd date, here tomorrow's (offset 1).
		final String id = "MU2103-" + Flights.day(1);

		// logged out, following asks for a login first; the list stays as it was after the login
		chooseFromContextMenu(list, activity.getString(R.string.flight_detail_attention));
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		Accounts.newUser();
		// The list is checked after a one-second pause so that any reload caused by logging in has
		// had time to change it.
		Async.settle(1000);
		assertEquals(id, ((FlightBaseInfoBean) list.getItemAtPosition(0)).mFlightId);

		chooseFromContextMenu(list, activity.getString(R.string.flight_detail_attention));
		Phone.choose(0); // 乘机
		Phone.toast(activity, R.string.flight_attention_success);
		// Choice 0 is stored as attention type 1, both in the local manager and in the server's
		// "type" field.
		assertTrue(FlightDynamicManager.getInstance().isFlightAttentioned(id));
		assertEquals(1, FlightDynamicManager.getInstance().getAllFlightAttention().get(0).mAttentionType);
		JSONArray followed = myFlights();
		assertEquals(id, followed.getJSONObject(0).getString("id"));
		assertEquals(1, followed.getJSONObject(0).getInt("type"));

		// After following, the row's single menu item turns into the cancel item. After
		// cancelling, the server's list is empty.
		chooseFromContextMenu(list, activity.getString(R.string.flight_detail_attention_cancle));
		Phone.toast(activity, R.string.flight_attention_cancle_success);
		assertFalse(FlightDynamicManager.getInstance().isFlightAttentioned(id));
		assertEquals(0, myFlights().length());
	}

	/** Long-presses the first row and picks the context menu's item, which must read so. */
	static void chooseFromContextMenu(ListView list, String item) {
		// Only a row that is already laid out as a child of the list can open its menu, so the
		// list must have been drawn before this is called.
		list.getChildAt(0).showContextMenu();
		ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// Exactly one item is expected: follow and cancel are offered one at a time, depending on
		// the flight's current state.
		assertEquals(1, menu.getCount());
		assertEquals(item, menu.getItemAtPosition(0).toString());
		menu.performItemClick(null, 0, 0);
	}

	/** The logged-in user's followed flights as the server keeps them. */
	static JSONArray myFlights() throws Exception {
		// The session is sent as the "ss" parameter. The "values.list" part of the reply is copied
		// into a new JSONArray through its string form.
		return new JSONArray(ServerCalls.reply("/1.0/GetMyFlightList", "ss", AccountManager.getInstance().getSession())
				.getJSONObject("values").getJSONArray("list").toString());
	}
}
