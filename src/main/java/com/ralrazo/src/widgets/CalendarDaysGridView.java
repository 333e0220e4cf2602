/*
 * A seven-column GridView that reports the full height of its content instead of scrolling. This
 * lets each month's day grid sit inside a row of the outer scrolling list.
 */
package com.ralrazo.src.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 日历时期类
 */
public class CalendarDaysGridView extends GridView {

    private Context context;

    public CalendarDaysGridView(Context context) {
        super(context);
        this.context = context;
        configure(null);
    }

    public CalendarDaysGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        configure(attrs);
    }

    public CalendarDaysGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        configure(attrs);
    }

    private void configure(AttributeSet attrs){
        // Seven columns, one per weekday; attrs are not read.
        this.setNumColumns(7);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // MeasureSpec keeps its mode in the top two bits, so shifting right by two gives the
        // largest size that fits; with AT_MOST the grid grows to show all of its rows.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
