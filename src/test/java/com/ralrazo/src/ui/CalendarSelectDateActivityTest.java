/*
 * Robolectric tests drive CalendarSelectDateActivity through its CalendarPickerView. One test
 * starts it with a default date two days ahead and checks which months are listed, which cells can
 * be picked or are selected, and the toast shown for a day out of range. The other test taps the
 * day 30 ahead and checks the result the activity returns. The helpers clickDay and cell find a
 * day's month by scanning the picker's adapter with CalendarTools.sameMonth, and they build each
 * day with midnight() so its millis can equal a cell's date.
 */
package com.ralrazo.src.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;

import com.jalritec.westairport.android.R;
import com.ralrazo.src.entity.CalendarDayInfo;
import com.ralrazo.src.entity.CalendarMonthInfo;
import com.ralrazo.src.tools.CalendarTools;
import com.ralrazo.src.widgets.CalendarDaysGridView;
import com.ralrazo.src.widgets.CalendarPickerView;

import java.text.DateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CalendarSelectDateActivityTest {

	@Test
	public void offersTodayToThirtyDaysAheadWithTheDefaultDateSelected() {
		// The extra is the millis of local midnight two days from today, so cell 2 must come out
		// selected and cell 1 must not.
		Intent intent = new Intent().putExtra("intent_key_defaultdate", midnight(2).getTimeInMillis());
		CalendarSelectDateActivity activity = Robolectric.buildActivity(CalendarSelectDateActivity.class, intent).setup().get();

		// the months run from this one to the one of the last day
		ListAdapter months = picker(activity).getAdapter();
		CalendarMonthInfo first = (CalendarMonthInfo) months.getItem(0);
		CalendarMonthInfo last = (CalendarMonthInfo) months.getItem(months.getCount() - 1);
		assertEquals(midnight(0).get(Calendar.MONTH), first.mMonth);
		// Only the MONTH fields are compared, so a range that crosses a year works: from Dec 20,
		// day 30 is Jan 19, giving months 11 and 0.
		assertEquals(midnight(30).get(Calendar.MONTH), last.mMonth);

		assertTrue(cell(activity, 0).mIsSelectable);
		assertTrue(cell(activity, 30).mIsSelectable);
		assertTrue(cell(activity, 2).mIsSelected);
		assertFalse(cell(activity, 1).mIsSelected);
		// the days before today and after the range, where their months are shown, can't be picked
		DateFormat medium = DateFormat.getDateInstance(DateFormat.MEDIUM);
		// These offsets lie one day outside the range. cell returns null when that day's month
		// isn't listed (yesterday when today is the 1st), and the checks are then skipped.
		for (int offset : new int[] { -1, 31 }) {
			CalendarDayInfo day = cell(activity, offset);
			if (day != null) {
				assertFalse(day.mIsSelectable);
				// The reset makes getTextOfLatestToast read the toast from this click only, not
				// one left from an earlier tap.
				ShadowToast.reset();
				clickDay(activity, offset);
				assertEquals(activity.getString(R.string.calendar_ui_invaliddate_tip, medium.format(midnight(0).getTime()),
						medium.format(midnight(30).getTime())), ShadowToast.getTextOfLatestToast());
				assertFalse(activity.isFinishing());
			}
		}
	}

	@Test
	public void pickingADayReturnsIt() {
		// There is no default-date extra, so the test relies only on day 30 being pickable.
		CalendarSelectDateActivity activity = Robolectric.buildActivity(CalendarSelectDateActivity.class).setup().get();
		clickDay(activity, 30);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(midnight(30).getTimeInMillis(),
				shadowOf(activity).getResultIntent().getLongExtra("intent_result_key_selecteddate", 0));
	}

	/** Clicks the cell of today plus that many days, as a tap in its month's grid does. */
	public static void clickDay(CalendarSelectDateActivity activity, int offset) {
		CalendarPickerView picker = picker(activity);
		Calendar day = midnight(offset);
		for (int i = 0; i < picker.getAdapter().getCount(); i++) {
			CalendarMonthInfo month = (CalendarMonthInfo) picker.getAdapter().getItem(i);
			if (CalendarTools.sameMonth(day, month)) {
				View row = picker.getAdapter().getView(i, null, picker);
				CalendarDaysGridView grid = (CalendarDaysGridView) row.findViewById(R.id.daysgrid);
				CalendarDayInfo cell = cell(activity, offset);
				assertNotNull(cell);
				// The click position is the cell's index in mDayDatas, which assumes the grid's
				// positions follow that list's order.
				grid.performItemClick(null, month.mDayDatas.indexOf(cell), 0);
				return;
			}
		}
		// This is reached only when no adapter month holds the day, so a tap outside the listed
		// months fails the test.
		throw new AssertionError("month not shown");
	}

	/** The cell of today plus that many days, or null if its month isn't shown. */
	static CalendarDayInfo cell(CalendarSelectDateActivity activity, int offset) {
		CalendarPickerView picker = picker(activity);
		Calendar day = midnight(offset);
		for (int i = 0; i < picker.getAdapter().getCount(); i++) {
			CalendarMonthInfo month = (CalendarMonthInfo) picker.getAdapter().getItem(i);
			if (CalendarTools.sameMonth(day, month)) {
				// A month whose cell list is still empty has its row view built first, and the
				// loop below then reads its cells.
				if (month.mDayDatas.isEmpty()) {
					picker.getAdapter().getView(i, null, picker);
				}
				for (CalendarDayInfo cell : month.mDayDatas) {
					// A cell matches only if its date equals the day's midnight millis exactly and
					// its mSolarValue text is not empty.
					if (cell.mDate.getTime() == day.getTimeInMillis() && cell.mSolarValue.length() > 0) {
						return cell;
					}
				}
			}
		}
		return null;
	}

	private static CalendarPickerView picker(Activity activity) {
		return (CalendarPickerView) activity.findViewById(R.id.calendar_view);
	}

	/**
	 * Calendar.add carries over month and year ends, so Jan 31 plus one day is Feb 1, and the
	 * result is then set to that day's local midnight.
	 */
	private static Calendar midnight(int offset) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, offset);
		CalendarTools.setMidnight(cal);
		return cal;
	}
}
