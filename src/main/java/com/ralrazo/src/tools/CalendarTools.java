/*
 * Static date helpers for the picker widget. They compare Calendar values by day or by month, zero
 * the time of day, find the earliest or latest entry of a list, test a Date against a range and
 * apply an optional selectable-day filter. None of them keep state; callers pass in every value.
 */
package com.ralrazo.src.tools;

import com.ralrazo.src.entity.CalendarMonthInfo;
import com.ralrazo.src.widgets.CalendarPickerView;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 工具方法
 */
public class CalendarTools {

    /**
     * 判断日期都为某天
     */
    public static boolean sameDate(Calendar cal, Calendar selectedDate) {
        // Compares only the year, month and day fields, so two calendars at different times of the
        // same day match.
        return cal.get(Calendar.MONTH) == selectedDate.get(Calendar.MONTH)
                && cal.get(Calendar.YEAR) == selectedDate.get(Calendar.YEAR)
                && cal.get(Calendar.DAY_OF_MONTH) == selectedDate.get(Calendar.DAY_OF_MONTH);
    }

    /**
     *  判断日期都为某个日期（某年某月）的
     */
    public static boolean sameMonth(Calendar cal, CalendarMonthInfo monthView) {
        // Matches only when mMonth follows Calendar.MONTH's zero-based numbering, since that is
        // what get returns on the left side.
        return cal.get(Calendar.MONTH) == monthView.mMonth && cal.get(Calendar.YEAR) == monthView.mYear;
    }

    public static void setMidnight(Calendar cal) {
        // Leaves the date alone and zeros hour, minute, second and millisecond, so the calendar
        // points at the start of its day.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }

    public static Calendar minDate(List<Calendar> selectedCals) {
        // Null or empty lists give null rather than an exception.
        if (selectedCals == null || selectedCals.size() == 0) {
            return null;
        }
        // Sorting reorders the caller's list in place as a side effect; the earliest calendar ends
        // up at index 0.
        Collections.sort(selectedCals);
        return selectedCals.get(0);
    }

    public static Calendar maxDate(List<Calendar> selectedCals) {
        if (selectedCals == null || selectedCals.size() == 0) {
            return null;
        }
        // Same in-place sort as minDate, so the last element is the latest.
        Collections.sort(selectedCals);
        return selectedCals.get(selectedCals.size() - 1);
    }

    /**
     * 判断某一天是否在某个区间
     * @param lastCal 日历开结束的范围
     * @param startCal 日历开始的范围
     * @param day 当前需要判断的日期
     * @return 存在区间返回true 否则false
     */
    public static boolean betweenDates(Calendar startCal, Calendar lastCal, Date day) {
        // The start is inclusive, because day passes when equal to or after startCal's instant;
        // the end must be strictly before lastCal's instant.
        final Date min = startCal.getTime();
        return (day.equals(min) || day.after(min)) && day.before(lastCal.getTime()); // miss the equal case
    }

    /**
     * @param haystack List of Calendar objects
     * @param needle   Date to look for
     * @return Whether the needle was found in the haystack
     */
    public static boolean containsDate(List<Calendar> haystack, Calendar needle) {
        // Linear scan by calendar day, so a needle at any time of day matches an entry on the same
        // date; an empty list gives false.
        for (Calendar c : haystack) {
            if (sameDate(needle, c)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 过滤可选择的日期
     */
    public static boolean isDateSelectable(CalendarPickerView.DateSelectableFilter dateSelectableFilter, Date date) {
        // A null filter lets every date through; otherwise the filter alone decides.
        return dateSelectableFilter == null || dateSelectableFilter.isDateSelectable(date);
    }
}
