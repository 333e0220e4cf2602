/*
 * Drives FlightSearchResultActivity under Robolectric and checks what its result list shows for a
 * flight-number search (type 1) and a route search (type 2). search builds the launch Intent, open
 * starts the activity and blocks until the first answer is on screen, and list looks up the result
 * ListView. The tests then read rows, click items, the footer refresh and the day buttons, and
 * check the started intents, toasts and view visibility. TestServer.start is called once before
 * any test of the class. FollowFlightTest reuses the static helpers open, search and list.
 */
package com.jalritec.westairport.android.ui.flightdynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.jalritec.westairport.android.testing.Phone.text;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.bean.FlightBaseInfoBean;
import com.jalritec.westairport.android.testing.Async;
import com.jalritec.westairport.android.testing.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FlightSearchResultActivityTest {

	/**
	 * JUnit needs this method to be static; it runs once before the first test, so every test runs
	 * after that single start call.
	 */
	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	/**
	 * Callers pass empty strings for the fields their search type does not use. The day offset
	 * becomes a date through Flights.day, which returns yyyyMMdd of today plus the offset, so 1
	 * means tomorrow's date as eight digits.
	 */
	static Intent search(int type, String number, int day, String from, String to) {
		return new Intent().putExtra("flight_search_type_key", type).putExtra("flight_search_number_key", number)
				.putExtra("flight_search_date_key", Flights.day(day)).putExtra("flight_search_from_key", from)
				.putExtra("flight_search_to_key", to);
	}

	/** Opens the result list and waits for its first answer. */
	static FlightSearchResultActivity open(Intent intent) {
		// setup() takes the activity through create, start and resume, so its first search has
		// been started by the time the views are read.
		final FlightSearchResultActivity activity = Robolectric.buildActivity(FlightSearchResultActivity.class, intent).setup().get();
		final TextView title = (TextView) activity.findViewById(R.id.titlezone_title);
		// An empty title means no answer has been applied yet. The second condition accepts either
		// outcome of a search, the no-data view or at least one row, so the same wait serves both
		// empty and filled results.
		Async.until("results", () -> !title.getText().toString().equals("")
				&& (activity.findViewById(R.id.nodata).getVisibility() == View.VISIBLE || list(activity).getCount() > 0));
		return activity;
	}

	/**
	 * The view is looked up again on every call rather than kept, so it always belongs to the
	 * activity passed in.
	 */
	static ListView list(FlightSearchResultActivity activity) {
		return (ListView) activity.findViewById(R.id.flight_search_result_list);
	}

	@Test
	public void findsAFlightByItsNumberOrCodeShareNumber() {
		// A number search for tomorrow (offset 1) gives exactly one row. The flight_share view
		// being visible marks that row as having code-share numbers.
		FlightSearchResultActivity activity = open(search(1, "MU2159", 1, "", ""));
		assertEquals(1, list(activity).getCount());
		View row = list(activity).getAdapter().getView(0, null, list(activity));
		assertEquals("东方航空", text(row, R.id.search_result_airline_name));
		assertEquals("西安", text(row, R.id.flight_search_result_start_name));
		assertEquals("13:30", text(row, R.id.flight_search_result_start_time));
		assertEquals("上海浦东", text(row, R.id.flight_search_result_arrive_name));
		assertEquals("15:50", text(row, R.id.flight_search_result_arrive_time));
		assertEquals("计划", text(row, R.id.flight_search_result_status));
		assertEquals(View.VISIBLE, row.findViewById(R.id.flight_share).getVisibility());

		// Searching the lower-case code-share number fm9214 resolves to the same flight. Its id is
		// the main number, a dash and the date, for example "MU2159-" followed by tomorrow's
		// yyyyMMdd.
		activity = open(search(1, "fm9214", 1, "", ""));
		assertEquals("MU2159-" + Flights.day(1), ((FlightBaseInfoBean) list(activity).getItemAtPosition(0)).mFlightId);

		// The click passes a null view, so only the position is used. It starts
		// FlightDetailInfoActivity with the flight id and the airline name as extras.
		list(activity).performItemClick(null, 0, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(FlightDetailInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("MU2159-" + Flights.day(1), detail.getStringExtra("intent_get_flight_detail_key"));
		assertEquals("东方航空", detail.getStringExtra("intent_flight_airlinename_key"));
	}

	@Test
	public void listsARouteAPageAtATimeAndStepsThroughTheDays() {
		// A route search with only a departure code, for today (offset 0). The first page holds 10
		// rows, and the previous-day button is disabled because today is the earliest day offered.
		final FlightSearchResultActivity activity = open(search(2, "", 0, "XIY", ""));
		assertEquals(10, list(activity).getCount());
		assertFalse(activity.findViewById(R.id.flight_search_last_day).isEnabled());

		// more on scrolling to the end, until the day has no more
		activity.onCustomFooterRefresh();
		// After the second page has arrived, one more footer refresh is given 500 ms to add a
		// third page. The unchanged count shows that the day's flights are used up.
		Async.until("second page", () -> list(activity).getCount() > 10);
		int all = list(activity).getCount();
		activity.onCustomFooterRefresh();
		Async.settle(500);
		assertEquals(all, list(activity).getCount());
		// The pages joined together must stay in order of planned departure, compared as strings.
		// Each row from index 1 is checked against the row just before it.
		for (int i = 1; i < all; i++) {
			FlightBaseInfoBean before = (FlightBaseInfoBean) list(activity).getItemAtPosition(i - 1);
			FlightBaseInfoBean flight = (FlightBaseInfoBean) list(activity).getItemAtPosition(i);
			assertTrue(before.mStartPlanTime.compareTo(flight.mStartPlanTime) <= 0);
		}

		// the next day is searched again from its first page, and today can be gone back to
		activity.findViewById(R.id.flight_search_next_day).performClick();
		// Ids end in the flight's date, so a first row ending in tomorrow's yyyyMMdd shows the
		// next day has replaced today. The count of 10 shows paging restarted from the first page.
		Async.until("next day", () -> list(activity).getCount() > 0 && ((FlightBaseInfoBean) list(activity).getItemAtPosition(0)).mFlightId.endsWith(Flights.day(1)));
		assertEquals(10, list(activity).getCount());
		assertTrue(((TextView) activity.findViewById(R.id.flight_search_result_date)).getText().toString()
				.startsWith(FlightDetailInfoActivityTest.dashed(Flights.day(1))));
		// Once the list is one day past today, the previous-day button is enabled and leads back
		// to ids ending in today's date.
		assertTrue(activity.findViewById(R.id.flight_search_last_day).isEnabled());
		activity.findViewById(R.id.flight_search_last_day).performClick();
		Async.until("today again", () -> list(activity).getCount() > 0 && ((FlightBaseInfoBean) list(activity).getItemAtPosition(0)).mFlightId.endsWith(Flights.day(0)));
	}

	@Test
	public void aDayBeyondTheRangeShowsItsMessage() {
		// Starting at offset 30, the next-day click asks for offset 31. It is refused with the
		// date-format-error toast instead of a new search.
		final FlightSearchResultActivity activity = open(search(2, "", 30, "LHW", "XIY"));
		activity.findViewById(R.id.flight_search_next_day).performClick();
		Async.until("out of range", () -> activity.getString(R.string.flight_search_date_format_error).equals(ShadowToast.getTextOfLatestToast()));

		// a route without flights shows that there are none
		FlightSearchResultActivity none = open(search(2, "", 1, "XNN", "PEK"));
		// For an empty result, the no-data view replaces the pull-to-refresh list, which is hidden
		// with GONE rather than just left empty.
		assertEquals(View.VISIBLE, none.findViewById(R.id.nodata).getVisibility());
		assertEquals(View.GONE, none.findViewById(R.id.flight_pulltorefreshview).getVisibility());
	}
}
