/*
 * Plain data for one calendar cell, filled by CalendarMonthInfo and read by the day adapter to
 * choose text and background.
 */
package com.ralrazo.src.entity;

import java.util.Date;

/**
 * 日历中的一个日期格子。月首之前的空白格子 mSolarValue 为空串，不可选择。
 */
public class CalendarDayInfo {

    /**
     * 格子在选中区间中的位置
     */
    public enum RangeState {
        NONE, FIRST, MIDDLE, LAST
    }

    public Date mDate;// 当天零点
    public String mSolarValue = "";// 公历日期文字，空白格子为空串
    public boolean mIsSelectable;// 在可选范围内并通过 DateSelectableFilter
    public boolean mIsSelected;
    public RangeState mRangeState = RangeState.NONE;
}
