/*
 * Checks the flight search screen: searching by number for today, searching by route with airports
 * and a day picked in their own screens, the route history, and the input rejected before a search
 * starts. The search screen starts the picker screens for a result, so pickAirport and pickDay
 * take the intent it started, build the picker from it, and hand the picker's result back through
 * receiveResult, as the system would. Each search is judged by the extras of the
 * FlightSearchResultActivity intent it starts.
 */
package com.jalritec.westairport.android.ui.flightdynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.ui.base.SelectAirportActivity;
import com.jalritec.westairport.android.testing.Async;
import com.ralrazo.src.ui.CalendarSelectDateActivity;
import com.ralrazo.src.ui.CalendarSelectDateActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FlightSearchActivityTest {

	@Test
	public void searchesByNumberForToday() {
		FlightSearchActivity activity = Robolectric.buildActivity(FlightSearchActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.flight_search_number_text)).setText(" MU2101 ");
		activity.findViewById(R.id.flight_search_btn).performClick();

		Intent search = shadowOf(activity).getNextStartedActivity();
		assertEquals(FlightSearchResultActivity.class.getName(), search.getComponent().getClassName());
		// The search type is 1 for a number search and 2 for a route search, and the date defaults
		// to Flights.day(0).
		assertEquals(1, search.getIntExtra("flight_search_type_key", 0));
		assertEquals("MU2101", search.getStringExtra("flight_search_number_key"));
		assertEquals(Flights.day(0), search.getStringExtra("flight_search_date_key"));
		// A number search sends an empty origin rather than leaving the extra out.
		assertEquals("", search.getStringExtra("flight_search_from_key"));
	}

	@Test
	public void searchesByRouteWithPickedAirportsAndDateThenOffersTheRouteAgain() {
		FlightSearchActivity activity = Robolectric.buildActivity(FlightSearchActivity.class).setup().get();
		// The right tab switches to the route form.
		activity.findViewById(R.id.twobutton_item_right_bnt).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.flight_search_by_address_linaer).getVisibility());

		activity.findViewById(R.id.flight_search_start_linear).performClick();
		// The origin is found by its pinyin and the destination by its IATA code; each must narrow
		// the picker to one airport.
		pickAirport(activity, "lanzhou");
		activity.findViewById(R.id.flight_search_arrived_linear).performClick();
		pickAirport(activity, "XNN");
		assertEquals("兰州", ((TextView) activity.findViewById(R.id.flight_search_origin)).getText().toString());
		assertEquals("西宁", ((TextView) activity.findViewById(R.id.flight_search_dest)).getText().toString());
		activity.findViewById(R.id.flight_search_date_linear).performClick();
		pickDay(activity, 3);
		// Picking a day other than today hides the today label.
		assertEquals(View.GONE, activity.findViewById(R.id.flight_search_date_today_text).getVisibility());

		activity.findViewById(R.id.flight_search_btn).performClick();
		Intent search = shadowOf(activity).getNextStartedActivity();
		assertEquals(2, search.getIntExtra("flight_search_type_key", 0));
		assertEquals("LHW", search.getStringExtra("flight_search_from_key"));
		assertEquals("XNN", search.getStringExtra("flight_search_to_key"));
		assertEquals(Flights.day(3), search.getStringExtra("flight_search_date_key"));

		// a new search screen offers the route from its history
		activity = Robolectric.buildActivity(FlightSearchActivity.class).setup().get();
		activity.findViewById(R.id.twobutton_item_right_bnt).performClick();
		assertEquals("兰州-西宁", ((TextView) activity.findViewById(R.id.flight_search_history1)).getText().toString());
		// Clicking the history entry starts a search with that route's codes right away.
		activity.findViewById(R.id.flight_search_history_linear1).performClick();
		search = shadowOf(activity).getNextStartedActivity();
		assertEquals("LHW", search.getStringExtra("flight_search_from_key"));
		assertEquals("XNN", search.getStringExtra("flight_search_to_key"));
	}

	@Test
	public void rejectsAShortNumberAndTheSameAirportAtBothEnds() {
		FlightSearchActivity activity = Robolectric.buildActivity(FlightSearchActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.flight_search_number_text)).setText("MU");
		activity.findViewById(R.id.flight_search_btn).performClick();
		assertEquals(activity.getString(R.string.flight_search_number_format_error), ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.twobutton_item_right_bnt).performClick();
		activity.findViewById(R.id.flight_search_arrived_linear).performClick();
		// Only the arrival is picked, so the origin the screen starts with must already be XIY for
		// the same-airport message to appear.
		pickAirport(activity, "XIY");
		activity.findViewById(R.id.flight_search_btn).performClick();
		assertEquals(activity.getString(R.string.flight_search_startarrived_notequal), ShadowToast.getTextOfLatestToast());
		// Neither rejected search may start an activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/** Picks the airport in SelectAirportActivity by a search keyword and hands its answer back. */
	private static void pickAirport(FlightSearchActivity activity, String keyword) {
		// This takes and consumes the intent that the last click started.
		Intent request = shadowOf(activity).getNextStartedActivity();
		SelectAirportActivity picker = Robolectric.buildActivity(SelectAirportActivity.class, request).setup().get();
		final ListView list = (ListView) picker.findViewById(R.id.origin_airport_listview);
		// The wait lets the full airport list load before the keyword is typed, so the single-row
		// wait below is met by the filtered result.
		Async.until("airports", () -> list.getCount() > 1);
		((EditText) picker.findViewById(R.id.search_origin_airport)).setText(keyword);
		Async.until("airports for " + keyword, () -> list.getCount() == 1);
		list.performItemClick(null, 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// The result goes back with the original request, so the search screen can tell which end
		// of the route it belongs to.
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
	}

	/** Picks today plus that many days in CalendarSelectDateActivity and hands its answer back. */
	private static void pickDay(FlightSearchActivity activity, int offset) {
		Intent request = shadowOf(activity).getNextStartedActivity();
		CalendarSelectDateActivity calendar = Robolectric.buildActivity(CalendarSelectDateActivity.class, request).setup().get();
		// clickDay selects the day that many days after today in the calendar, which sets the
		// result returned below.
		CalendarSelectDateActivityTest.clickDay(calendar, offset);
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(calendar).getResultIntent());
	}
}
