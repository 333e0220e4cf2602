/*
 * Binds one month's CalendarDayInfo cells to a grid. Blank lead-in cells get no background. Each
 * real day gets its text color by checking, in order, selected, not selectable, today, weekend and
 * normal. A selected day is drawn as a circle, or as a flat band when it lies inside a range.
 */
package com.ralrazo.src.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrazo.src.entity.CalendarDayInfo;
import com.ralrazo.src.tools.CalendarTools;
import com.jalritec.westairport.android.R;

import java.util.Calendar;
import java.util.List;

/**
 * 一个月的日期格子适配器（CalendarDaysGridView）
 */
public class CalendarDayAdapter extends BaseAdapter {

    private Context context;
    private List<CalendarDayInfo> dayInfos;
    /**
     * Captured when the adapter is built, so the today color stays fixed to that date for the
     * adapter's life.
     */
    private Calendar today;
    /**
     * One Calendar reused for every cell, so reading the day of week allocates nothing per bind.
     */
    private Calendar dayCal;

    public CalendarDayAdapter(Context context, List<CalendarDayInfo> dayInfos) {
        this.context = context;
        this.dayInfos = dayInfos;
        this.today = Calendar.getInstance();
        this.dayCal = Calendar.getInstance();
    }

    @Override
    public int getCount() {
        return dayInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return dayInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DayViewHolder holder;
        if (convertView == null) {
            // Inflated against the parent without attaching, so the item root keeps its layout
            // attributes.
            convertView = LayoutInflater.from(context).inflate(R.layout.calendar_days_item, parent, false);
            holder = new DayViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DayViewHolder) convertView.getTag();
        }

        final CalendarDayInfo dayInfo = dayInfos.get(position);
        final Resources res = context.getResources();
        holder.solarText.setText(dayInfo.mSolarValue);
        // 月首之前的空白格子
        if (TextUtils.isEmpty(dayInfo.mSolarValue)) {
            // Both backgrounds are cleared because a recycled cell may still carry a selection or
            // item background.
            holder.dayItem.setBackgroundResource(0);
            holder.solarText.setBackgroundResource(0);
            return convertView;
        }

        holder.dayItem.setBackgroundResource(R.drawable.calendar_dayitem_bg);
        dayCal.setTime(dayInfo.mDate);
        int solarColor;
        if (dayInfo.mIsSelected) {
            solarColor = res.getColor(R.color.calendar_solarday_selected_textcolor);
            // 区间中间的日期用底色，单个选中日期和区间两端用圆形背景
            if (dayInfo.mRangeState == CalendarDayInfo.RangeState.MIDDLE) {
                holder.solarText.setBackgroundColor(res.getColor(R.color.calendar_solarday_selected_bgcolor));
            } else {
                holder.solarText.setBackgroundResource(R.drawable.calendar_selectedday_circle_bg);
            }
        } else {
            // Unselected cells clear any text background left over from an earlier selected use of
            // this view.
            holder.solarText.setBackgroundResource(0);
            if (!dayInfo.mIsSelectable) {
                solarColor = res.getColor(R.color.calendar_solarday_disabled_textcolor);
            } else if (CalendarTools.sameDate(today, dayCal)) {
                solarColor = res.getColor(R.color.calendar_solarday_today_textcolor);
            } else if (dayCal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY
                    || dayCal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                solarColor = res.getColor(R.color.calendar_solarday_weekend_textcolor);
            } else {
                solarColor = res.getColor(R.color.calendar_solarday_normal_textcolor);
            }
        }
        // Every non-blank path sets a color, so a recycled cell never keeps an old one.
        holder.solarText.setTextColor(solarColor);
        return convertView;
    }

    private class DayViewHolder {
        View dayItem;
        TextView solarText;

        DayViewHolder(View view) {
            dayItem = view.findViewById(R.id.calendar_day_item);
            solarText = (TextView) view.findViewById(R.id.solartv);
        }
    }
}
