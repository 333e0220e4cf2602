/*
 * Holds one month and builds its grid cells when asked: blank cells up to the first day's weekday,
 * then one cell per day whose selectable and selected flags come from the given range, filter and
 * selected dates.
 */
package com.ralrazo.src.entity;

import android.content.Context;

import com.ralrazo.src.tools.CalendarTools;
import com.ralrazo.src.widgets.CalendarPickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日历中的一个月份，日期格子 mDayDatas 在第一次显示时才生成。
 */
public class CalendarMonthInfo {

    public int mYear;
    public int mMonth;// 与 Calendar.MONTH 相同，从0开始
    public String mContent;// 月份标题
    public List<CalendarDayInfo> mDayDatas = new ArrayList<CalendarDayInfo>();

    public CalendarMonthInfo(Context context, Date date, int year, int month, String content) {
        this.mYear = year;
        this.mMonth = month;
        this.mContent = content;
    }

    /**
     * 生成本月的日期格子：先按 weekStart（0为星期天 … 6为星期六）补足月首之前的空白格子，再每天一个格子。
     */
    public void initDayInfos(int weekStart, List<Calendar> selectedCals, Calendar minCal, Calendar maxCal,
                             CalendarPickerView.DateSelectableFilter filter) {
        // Clearing first means each call rebuilds the list instead of appending to it.
        mDayDatas.clear();
        Calendar cal = Calendar.getInstance();
        cal.set(mYear, mMonth, 1);
        CalendarTools.setMidnight(cal);
        final int maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        // 月首前面的空白格子数
        final int offset = (cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY - weekStart + 7) % 7;
        // 空白格子带上月的日期，但不可选择，也不显示文字
        cal.add(Calendar.DAY_OF_MONTH, -offset);
        for (int i = 0; i < offset; i++) {
            CalendarDayInfo dayInfo = new CalendarDayInfo();
            dayInfo.mDate = cal.getTime();
            mDayDatas.add(dayInfo);
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        for (int day = 1; day <= maxDay; day++) {
            CalendarDayInfo dayInfo = new CalendarDayInfo();
            Date date = cal.getTime();
            dayInfo.mDate = date;
            dayInfo.mSolarValue = String.valueOf(day);
            dayInfo.mIsSelectable = CalendarTools.betweenDates(minCal, maxCal, date)
                    && CalendarTools.isDateSelectable(filter, date);
            // Checked against cal before it advances, so the comparison uses this cell's own date.
            dayInfo.mIsSelected = CalendarTools.containsDate(selectedCals, cal);
            mDayDatas.add(dayInfo);
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    @Override
    public String toString() {
        return "CalendarMonthInfo{" + mYear + "-" + (mMonth + 1) + ", " + mContent + "}";
    }
}
