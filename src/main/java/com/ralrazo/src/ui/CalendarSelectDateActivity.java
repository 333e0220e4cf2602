/*
 * Hosts a single-date picker limited to today through about 31 days ahead, and hands the tapped
 * day back to the caller. The caller may pass a preselected day as epoch milliseconds. Picking a
 * day puts its epoch milliseconds into the result intent and closes the screen. The week header
 * above the grid is filled here, because the picker's own per-month header is turned off.
 */
package com.ralrazo.src.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.src.widgets.CalendarPickerView;
import com.jalritec.westairport.android.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 日历选择界面
 */
public class CalendarSelectDateActivity extends Activity implements CalendarPickerView.OnDateSelectedListener {

    /**
     * Read as a long of epoch milliseconds; a missing or non-positive value means no preselection.
     */
    public static final String INTENT_KEY_DEFAULTDATE = "intent_key_defaultdate";
    /**
     * The value is the chosen day from Date.getTime().
     */
    public static final String INTENT_RESULT_KEY_SELECTEDDATE = "intent_result_key_selecteddate";// 选择的日期 返回值

    private LinearLayout weekLayout;
    private CalendarPickerView calendarView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar_selectdate);
        ImageButton returnImgBtn = (ImageButton) this.findViewById(R.id.returnimgbtn);
        returnImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // With 0 the range starts today; init then moves that start to midnight.
        final int defaultNums = 0;// 日历选择 默认加多少天
        // init sets this end to midnight and subtracts one minute, so the stored end is the last
        // minute of the 30th day ahead.
        final int maxAfterDay = defaultNums + 31;// 日历选择最大范围是多少天后的日期
        weekLayout = (LinearLayout) this.findViewById(R.id.weeklayout);
        calendarView = (CalendarPickerView) findViewById(R.id.calendar_view);
        Calendar maxCalendar = Calendar.getInstance();
        maxCalendar.add(Calendar.DATE, maxAfterDay);
        Calendar minCalendar = Calendar.getInstance();
        minCalendar.add(Calendar.DATE, defaultNums);
        // init must come first: it builds the month rows and resets the mode to SINGLE, and the
        // view needs it before it can measure or accept selections.
        calendarView.init(minCalendar.getTime(), maxCalendar.getTime());
        calendarView.inMode(CalendarPickerView.SelectionMode.SINGLE);
        // Set before the preselection so that any month's day list built by selectDate uses
        // weekStart 1; the widget's own week header stays hidden.
        calendarView.setWeekTitleInfo(false, 1);
        //设置默认选择日期
        long defaultDate = getIntent().getLongExtra(INTENT_KEY_DEFAULTDATE, 0);
        // A default date outside the init range makes selectDate throw IllegalArgumentException
        // here.
        if (defaultDate > 0) {
            calendarView.withSelectedDate(new Date((defaultDate)));
        }
        calendarView.setOnDateSelectedListener(this);
        populateWeekTitles();
    }

    /**
     * 设置星期标题
     */
    private void populateWeekTitles() {
        String[] weekTitles = new String[]{getString(R.string.calendar_week_sunnday), getString(R.string.calendar_week_monday)
                , getString(R.string.calendar_week_tuesday), getString(R.string.calendar_week_wednesday), getString(R.string.calendar_week_thursday)
                , getString(R.string.calendar_week_friday), getString(R.string.calendar_week_saturday)};
        // Rotates the Sunday-first titles by one so the header starts on Monday: indexes 1 to 6
        // come first, then index 0. The offset 1 matches the weekStart given to the picker.
        String[] orderTitles = new String[7];
        int index = 0;
        for (int i = 1; i < weekTitles.length; i++) {
            orderTitles[index++] = weekTitles[i];
        }
        for (int i = 0; i < 1; i++) {
            orderTitles[index++] = weekTitles[i];
        }
        for (int i = 0; i < 7; i++) {
            // Assumes weekLayout has at least seven TextView children in display order.
            TextView textView = (TextView) weekLayout.getChildAt(i);
            textView.setText(orderTitles[i]);
        }
    }

    @Override
    public void onDateSelected(Date date) {
        Intent result = new Intent();
        // Sends the day as epoch milliseconds, the same form INTENT_KEY_DEFAULTDATE takes, so the
        // result can be passed back in as the next default.
        result.putExtra(INTENT_RESULT_KEY_SELECTEDDATE, date.getTime());
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * clearSelections calls this for the previously picked day before a new pick; nothing is
     * needed here because onDateSelected closes the screen.
     */
    @Override
    public void onDateUnselected(Date date) {

    }
}
