/*
 * Exercises the airport picker: switching between inland and international tabs, keyword search,
 * jumping by letter through the side bar, returning the chosen airport as the activity result, and
 * the lifetime of its query thread. row renders a row through the adapter and reads its text.
 * queryThreads finds live threads named like the picker's query thread, so the second test can
 * tell which thread its own activity started and check that it ends once the activity is
 * destroyed. No TestServer is started in this class.
 */
package com.jalritec.westairport.android.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.bean.AirportInfoBean;
import com.jalritec.westairport.android.manager.OtherManager;
import com.jalritec.westairport.android.testing.Async;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SelectAirportActivityTest {

	private static String row(ListView list, int position) {
		// Passing null as the recycled view makes the adapter inflate a new row, so any position
		// can be read whether or not it is on screen.
		View item = list.getAdapter().getView(position, null, list);
		return ((TextView) item.findViewById(R.id.select_airport_item_text)).getText().toString();
	}

	@Test
	public void listsHotInlandAndInternationalAirportsSearchesJumpsByLetterAndReturnsTheChoice() {
		SelectAirportActivity activity = Robolectric.buildActivity(SelectAirportActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.origin_airport_listview);
		// The inland tab is the one shown after setup.
		Async.until("inland airports", () -> list.getCount() > 0);
		View first = list.getAdapter().getView(0, null, list);
		// The first row is the hot-airports category header.
		assertEquals("热门机场", ((TextView) first.findViewById(R.id.categoryname)).getText().toString());
		final int inland = list.getCount();

		activity.findViewById(R.id.twobutton_item_right_bnt).performClick();
		// The wait also requires the count to differ from the inland count, so it cannot pass
		// while the inland list is still showing; the first entry's mAirportAttr must then differ
		// from "D".
		Async.until("international airports", () -> list.getCount() != inland && list.getCount() > 0);
		assertFalse("D".equals(((AirportInfoBean) list.getItemAtPosition(0)).mAirportAttr));

		activity.findViewById(R.id.twobutton_item_left_bnt).performClick();
		// Switching back to the inland tab must restore exactly the original count.
		Async.until("inland again", () -> list.getCount() == inland);
		((EditText) activity.findViewById(R.id.search_origin_airport)).setText("lanz");
		// The keyword "lanz" must narrow the list to a single airport.
		Async.until("search", () -> list.getCount() == 1);
		assertEquals("兰州", row(list, 0));

		((EditText) activity.findViewById(R.id.search_origin_airport)).setText("");
		// Clearing the keyword brings back the full inland list, which the letter jump needs.
		Async.until("inland again", () -> list.getCount() == inland);
		View sideBar = activity.findViewById(R.id.sidebar);
		// Worked out: row 25 spans 24/27 to 25/27 of the height, so 24.5/27 hits its middle.
		float y = sideBar.getHeight() * 24.5f / 27; // 'X' is the 25th of 27 rows
		long now = SystemClock.uptimeMillis();
		sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
		assertEquals("X", ((TextView) activity.findViewById(R.id.selectedalpha)).getText().toString());
		// The jump moves the list selection to an airport whose short pinyin starts with the
		// touched letter.
		AirportInfoBean jumped = (AirportInfoBean) list.getItemAtPosition(list.getSelectedItemPosition());
		assertTrue(jumped.mShortPinyinToShortName.startsWith("X"));

		// Clicking the selected row must finish the picker with RESULT_OK and that airport's IATA
		// code in the result intent.
		shadowOf(list).performItemClick(list.getSelectedItemPosition());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(jumped.mIata, shadowOf(activity).getResultIntent()
				.getStringExtra(SelectAirportActivity.INTENT_RESULT_SELECTED_AIRPORT));
	}

	private static Set<Thread> queryThreads() {
		// Live threads are matched by name and collected into a set so that two snapshots can be
		// subtracted.
		Set<Thread> threads = new HashSet<Thread>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if ("QuerySelectAirportActivityThread".equals(thread.getName()) && thread.isAlive()) {
				threads.add(thread);
			}
		}
		return threads;
	}

	@Test
	public void aKeywordTypedWhileATabLoadsLeavesTheSearchWorkingAndClosingEndsTheQueryThread() throws Exception {
		// Taken before the activity starts, so query threads left over from earlier tests are
		// excluded later.
		Set<Thread> before = queryThreads();
		ActivityController<SelectAirportActivity> controller = Robolectric.buildActivity(SelectAirportActivity.class).setup();
		final ListView list = (ListView) controller.get().findViewById(R.id.origin_airport_listview);
		Async.until("inland airports", () -> list.getCount() > 0);
		List<AirportInfoBean> international = OtherManager.getInstance().getInternationalAirportInfos();
		// The last international airport's code is used as the keyword; it is typed while the
		// international tab is still loading.
		final String iata = international.get(international.size() - 1).mIata;
		EditText search = (EditText) controller.get().findViewById(R.id.search_origin_airport);
		controller.get().findViewById(R.id.twobutton_item_right_bnt).performClick();
		search.setText(iata);
		Async.until("international airports",
				() -> list.getCount() > 0 && !"D".equals(((AirportInfoBean) list.getItemAtPosition(0)).mAirportAttr));
		// Typing the same code again after the tab has loaded must put that airport first, which
		// shows that search still works after the earlier race.
		search.setText(iata);
		Async.until("search", () -> list.getCount() > 0 && iata.equals(((AirportInfoBean) list.getItemAtPosition(0)).mIata));

		Set<Thread> mine = queryThreads();
		mine.removeAll(before);
		// Exactly one new query thread must belong to this activity.
		assertEquals(1, mine.size());
		controller.pause().stop().destroy();
		// Destroying the activity must end the thread within the five-second join.
		mine.iterator().next().join(5000);
		assertFalse(mine.iterator().next().isAlive());
	}
}
