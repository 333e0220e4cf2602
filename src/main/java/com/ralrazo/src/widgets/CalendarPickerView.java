/*
 * A scrolling list of months in which each row shows a grid of day cells, and the user picks days
 * in SINGLE, MULTIPLE or RANGE mode. init must run first: it fixes the min and max calendars,
 * builds one CalendarMonthInfo per month and resets the mode to SINGLE, and measuring without it
 * throws. Day lists are built lazily by initDayInfos, either when a row is bound or when a date is
 * selected in code. A valid tap goes from the grid's click listener through onDayClicked to
 * applySelection. That step updates selectedDayInfos, mSelectedCals and the day flags and
 * refreshes the adapter, and then the selection listener is told.
 */
package com.ralrazo.src.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.src.adapter.CalendarDayAdapter;
import com.ralrazo.src.entity.CalendarDayInfo;
import com.ralrazo.src.entity.CalendarMonthInfo;
import com.ralrazo.src.tools.CalendarLog;
import com.ralrazo.src.tools.CalendarTools;
import com.jalritec.westairport.android.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 后台默认格式化日历Dates数据 结构如下：
 * CalendarMonthInfo(月份) -> 列表列CalendarDayInfo（日期数据）
 */
public class CalendarPickerView extends ListView {

    private final static String TAG = CalendarPickerView.class.getSimpleName();

    private Calendar minCal;// 日历开始日期
    private Calendar maxCal;// 日历结束日期
    /**
     * Column of the first weekday, 0 to 6, indexing the Sunday-first title list; it stays 0 until
     * setWeekTitleInfo runs.
     */
    private int weekStart;
    private Context context;
    /**
     * Null until init sets it to SINGLE.
     */
    private SelectionMode selectionMode; //日历选择模式 默认单个日期
    private boolean showWeekTitle;// 是否显示星期抬头
    private DateFormat monthTitleFormat;
    private DateFormat dateFormat;

    /**
     * One entry per month, built by init; each entry's list position is also its row position in
     * the ListView.
     */
    private List<CalendarMonthInfo> monthInfos = new ArrayList<CalendarMonthInfo>();
    private MonthAdapter adapter;
    /**
     * In RANGE mode index 0 is the start, index 1 is the end and any later entries are the days in
     * between.
     */
    final List<CalendarDayInfo> selectedDayInfos = new ArrayList<CalendarDayInfo>();// 选中的日期数据列表
    /**
     * One midnight Calendar per explicit pick, in pick order; handed to initDayInfos whenever a
     * month's days are built.
     */
    public List<Calendar> mSelectedCals = new ArrayList<Calendar>();// 日期选中的列表
    private DateSelectableFilter dateSelectableFilter;
    private OnDateSelectedListener dateSelectedListener;
    /**
     * Defaults to a toast showing the allowed range; setting null makes invalid taps do nothing.
     */
    private OnInvalidDateSelectedListener invalidDateListener = new DefaultOnInvalidDateSelectedListener();

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        //初始化颜色
        final int bgColor = context.getResources().getColor(R.color.calendar_selecteddate_bgcolor);
        setDivider(null);
        setDividerHeight(0);
        setBackgroundColor(bgColor);
        setCacheColorHint(bgColor);
        monthTitleFormat = new SimpleDateFormat(context.getString(R.string.calendar_monthtitle_format));
        this.dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
        // The adapter is created here while weekStart still holds 0, and that fixes the order of
        // the adapter's week title array.
        adapter = new MonthAdapter();
        setAdapter(adapter);
    }

    //设置选择模式.
    public void inMode(SelectionMode mode) {
        // init resets the mode to SINGLE, so call this after init.
        this.selectionMode = mode;
        adapter.notifyDataSetChanged();
    }

    /**
     * @param showWeekTitle 是否显示星期抬头
     * @param weekStart     星期天从哪天开始
     */
    public void setWeekTitleInfo(boolean showWeekTitle, final int weekStart) {
        if (weekStart < 0 || weekStart > 6) {
            throw new IllegalArgumentException("Week start index must between 0 and 6. ");
        }
        // Neither value refreshes the adapter or rebuilds day lists that are already built, so set
        // them before rows are shown or dates are selected.
        this.showWeekTitle = showWeekTitle;
        this.weekStart = weekStart;
    }

    /**
     * 参数：Calendar 选中的天数日期，setTimeInMillis(new Date().getTime())，但不能为null.
     */
    public void withSelectedDate(Date selectedDate) {
        if (selectedDate == null) { //如果选中的天数日期为null，抛出异常
            throw new IllegalArgumentException("Selected date can not be null. ");
        }
        // Wrapping the one date in a list sends it through the same validation and scrolling path
        // as withSelectedDates.
        withSelectedDates(Arrays.asList(selectedDate));
    }

    public void withSelectedDates(Collection<Date> selectedDates) {
        if (selectedDates == null) {
            throw new IllegalArgumentException("Selected dates can not be null. ");
        }
        // Size limits per mode: SINGLE takes at most one date and RANGE at most two, while
        // MULTIPLE has no limit.
        if (selectionMode == SelectionMode.SINGLE && selectedDates.size() > 1) {
            throw new IllegalArgumentException("SINGLE mode can't be used with multiple selectedDates");
        }
        if (selectionMode == SelectionMode.RANGE && selectedDates.size() > 2) {
            throw new IllegalArgumentException(
                    "RANGE mode only allows two selectedDates.  You tried to pass " + selectedDates.size());
        }

        if (selectedDates != null) {
            for (Date date : selectedDates) {
                // The result is ignored, so dates rejected by the filter or not found among
                // selectable cells are skipped silently; dates outside min and max still throw.
                selectDate(date, false);
            }
        }
        Calendar today = Calendar.getInstance();
        Integer scrollPos = null;
        Integer todayPos = null;
        // Finds the first month that holds any selected calendar; only while none has matched is
        // today's month remembered as the fallback.
        for (int i = 0; i < monthInfos.size(); i++) {
            CalendarMonthInfo monthView = monthInfos.get(i);
            if (scrollPos == null) {
                for (Calendar cal : mSelectedCals) {
                    if (CalendarTools.sameMonth(cal, monthView)) {
                        scrollPos = i;
                        break;
                    }
                }
                if (scrollPos == null && todayPos == null && CalendarTools.sameMonth(today, monthView)) {
                    todayPos = i;
                }
            }
        }
        if (scrollPos != null) {
            // Both scrolls are posted, so this one runs after any scroll that selectDate queued
            // and ends up as the final position.
            scrollToPosition(scrollPos, false);
        } else if (todayPos != null) {
            scrollToPosition(todayPos, false); //没有选中日期所在月份时，滚动到当前月份
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Guards the first layout, since without init there are no rows.
        if (monthInfos.size() == 0) {
            throw new IllegalStateException(
                    "Must have at least one month to display.  Did you forget to call init()?");
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 日历初始化，引用方必须调用该方法，设置日历开结束的范围
     */
    public void init(Date minDate, Date maxDate) {
        if (minDate == null || maxDate == null) {
            throw new IllegalArgumentException("minDate and maxDate must be non null. ");
        }
        if (minDate.after(maxDate)) {
            throw new IllegalArgumentException("minDate must be before maxDate. ");
        }
        // Every init resets the mode and clears all selections, so mode and preselection calls
        // must follow it.
        selectionMode = SelectionMode.SINGLE;
        minCal = Calendar.getInstance();
        minCal.setTime(minDate);
        CalendarTools.setMidnight(minCal);//时分秒 为0
        maxCal = Calendar.getInstance();
        maxCal.setTime(maxDate);
        CalendarTools.setMidnight(maxCal);
        mSelectedCals.clear();
        selectedDayInfos.clear();
        monthInfos.clear();
        Calendar cal = Calendar.getInstance();
        final Calendar min = minCal;
        // Pulls the end back one minute to the last minute of the day before maxDate. The month
        // loop and every later range check use this value, so a maxDate on the 1st of a month adds
        // no row for that month.
        maxCal.add(Calendar.MINUTE, -1);
        // Copies min's instant into a separate Calendar so that advancing months here does not
        // move minCal.
        cal.setTime(min.getTime()); //把min 复制给cal变量
        final int maxMonth = maxCal.get(Calendar.MONTH);
        final int maxYear = maxCal.get(Calendar.YEAR);
        // Worked case: min falls in November and maxCal in January of the next year. November and
        // December pass the year test, January passes the month test, and February fails both, so
        // three months are added.
        while ((cal.get(Calendar.MONTH) <= maxMonth //当前日历月份是很久之前，与最近月份不超过一个月，最近月份已经为12月。
                || cal.get(Calendar.YEAR) < maxYear) //当前日历年份是很久之前，与最近年份不超过一年，最近年份已经累加为1年。
                && cal.get(Calendar.YEAR) < maxYear + 1) {
            // Day cells are not built here; getView and selectDate call initDayInfos while
            // mDayDatas is empty.
            CalendarMonthInfo monthInfo = new CalendarMonthInfo(context, cal.getTime(), cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                    monthTitleFormat.format(cal.getTime()));
            CalendarLog.d(TAG, String.format("Adding month %s", monthInfo));
            monthInfos.add(monthInfo);
            cal.add(Calendar.MONTH, 1);
        }
        adapter.notifyDataSetChanged();
    }


    //设置 日期可选监听事件.
    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        dateSelectedListener = listener;
    }

    // 设置非法日期监听事件.
    public void setOnInvalidDateSelectedListener(OnInvalidDateSelectedListener listener) {
        invalidDateListener = listener;
    }

    public void setDateSelectableFilter(DateSelectableFilter filter) {
        dateSelectableFilter = filter;
    }

    //获取单个选中的日期 (MULTIPLE)
    public Date getSelectedDate() {
        // Returns the first pick in order; in RANGE mode that is the range start, because a pick
        // before the current start clears the old selection.
        return mSelectedCals.size() > 0 ? mSelectedCals.get(0).getTime() : null;
    }

    /**
     * Returns all selected dates as a list.
     */
    public List<Date> getSelectedDates() {
        // Built from selectedDayInfos, so in RANGE mode the days between start and end are
        // included; the list is sorted ascending.
        List<Date> selectedDates = new ArrayList<Date>(selectedDayInfos.size());
        for (CalendarDayInfo dayView : selectedDayInfos) {
            selectedDates.add(dayView.mDate);
        }
        Collections.sort(selectedDates);
        return selectedDates;
    }

    //自定义滚动到指定指定月份： 根据position确定指定月份、smoothScroll是否要动画滚动.
    private void scrollToPosition(final int position, final boolean smoothScroll) {
        // Queued on the view's message queue instead of running now, so it happens after the
        // caller's notifyDataSetChanged in the same call.
        post(new Runnable() { //局部内部类Runnable()实现run函数.
            @Override
            public void run() {
                CalendarLog.d(TAG, String.format("Scrolling to position %d", position));
                if (smoothScroll) {
                    smoothScrollToPosition(position);
                } else {
                    setSelection(position);
                }
            }
        });
    }

    // 根据选定的日期 定位到指定月份。
    public boolean scrollToDate(Date selectedDate) {
        final Calendar selectedCal = Calendar.getInstance();
        selectedCal.setTime(selectedDate);
        int foundPosition = -1;
        // A month's list position equals its ListView row. The loop stops at the first matching
        // month, and a date outside the built months returns false without scrolling.
        for (int i = 0; i < monthInfos.size(); i++) {
            final CalendarMonthInfo month = monthInfos.get(i);
            final boolean sameMonth = CalendarTools.sameMonth(selectedCal, month);
            foundPosition = sameMonth ? i : foundPosition;
            if (foundPosition != -1) {
                break;
            }
        }

        if (foundPosition != -1) {
            scrollToPosition(foundPosition, false);
            return true;
        }

        return false;
    }

    /**
     * Programmatically try to select a given {@link Date}.  If the date was selected, also
     * scroll to its month, with animation if smoothScroll is true.
     *
     * @return true if the date was selected, false if the date is not a selectable day.
     */
    private boolean selectDate(Date date, boolean smoothScroll) {
        if (date == null) {
            throw new IllegalArgumentException("Selected date must be non-null.");
        }
        // maxCal is one minute before the midnight that starts init's maxDate, so any instant
        // later than that minute throws here.
        if (date.before(minCal.getTime()) || date.after(maxCal.getTime())) {
            throw new IllegalArgumentException(String.format(
                    "SelectedDate must be between minDate(%s) and maxDate(%s), selectedDate is %s", minCal.getTime(),
                    maxCal.getTime(), date));
        }
        if (CalendarTools.isDateSelectable(dateSelectableFilter, date)) {
            final Calendar newlySelectedCal = Calendar.getInstance();
            newlySelectedCal.setTime(date);
            //选择日期，先从年月份、再日期，根据calendar下标去获取CalendarMonthInfo.
            CalendarDayInfo newlySelectedDay = null;
            int selectedCellIndex = -1;
            for (int i = 0; i < monthInfos.size(); i++) {
                final CalendarMonthInfo month = monthInfos.get(i);// monthInfo就是没空白天数、没数据的monthinfo.
                if (CalendarTools.sameMonth(newlySelectedCal, month)) {
                    // A month that has not been bound yet has no day cells, so they are built here
                    // with the current weekStart and selections.
                    if (month.mDayDatas.size() == 0) {
                        month.initDayInfos(this.weekStart, mSelectedCals, minCal, maxCal, dateSelectableFilter);
                    }

                    // We found the matching view.  Now find matching cell.
                    Calendar monthCalendarDay = Calendar.getInstance();
                    for (CalendarDayInfo dayData : month.mDayDatas) {
                        monthCalendarDay.setTime(dayData.mDate);
                        // Only selectable cells of the matching month can be chosen; if none
                        // matches, the method returns false after the loop.
                        if (dayData.mIsSelectable && CalendarTools.sameDate(monthCalendarDay, newlySelectedCal)) {
                            // Stores the month's list position, which is later used as the scroll
                            // target.
                            selectedCellIndex = i;
                            newlySelectedDay = dayData;
                            break;
                        }
                    }
                    break;
                }
            }
            if (-1 != selectedCellIndex) {
                // applySelection returns false only when MULTIPLE mode toggles an already selected
                // day off.
                final boolean dateWasSelected = applySelection(date, newlySelectedDay);
                if (dateWasSelected) {
                    scrollToPosition(selectedCellIndex, smoothScroll);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 加入选中的日历到列表中，如果最小区间不为空，去除之前的区间范围数据.
     */
    private boolean applySelection(Date date, CalendarDayInfo newlySelectedDay) {
        // 先加入选中的day date
        final Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        CalendarTools.setMidnight(cal);
        // 获得选择的新月份，如果上次区间不为空，去除上次区间颜色
        for (CalendarDayInfo existingSelection : selectedDayInfos) {
            existingSelection.mRangeState = CalendarDayInfo.RangeState.NONE;
        }

        switch (selectionMode) { //这个可以默认选定单个的模式（这里是single）.
            case SINGLE:
                // 清除原始选择
                clearSelections();
                break;
            // MULTIPLE toggles: deselectDate returns null when the day was already selected, which
            // skips the add below and makes this method return false.
            case MULTIPLE:
                date = deselectDate(date, cal);
                break;
            case RANGE:
                // A third pick starts a new range and a pick before the current start replaces it;
                // a pick on or after the start becomes the end.
                if (mSelectedCals.size() > 1) {
                    // 有了区间选择范围，清除原始选择范围
                    clearSelections();
                } else if (mSelectedCals.size() == 1 && cal.before(mSelectedCals.get(0))) {
                    // 新选中的比第一次选的还早，别担心，清除原始选择.
                    clearSelections();
                }
                break;
            default:
                throw new IllegalStateException("Unknown selectionMode " + selectionMode);
        }
        if (date != null) {
            // Avoids adding the same day object twice when it equals the first entry; its calendar
            // is still appended to mSelectedCals.
            if (selectedDayInfos.size() == 0 || !selectedDayInfos.get(0).equals(newlySelectedDay)) {
                selectedDayInfos.add(newlySelectedDay); //selectedDayViews这个数组里面加入了新日子.
                newlySelectedDay.mIsSelected = true;
            }
            mSelectedCals.add(cal);
            // Select a new cell.
            if (selectionMode == SelectionMode.RANGE && selectedDayInfos.size() > 1) {
                // Select all views in between and update their states.
                final Date firstDate = selectedDayInfos.get(0).mDate;
                // Example: a start on the 3rd and an end on the 7th mark the selectable 4th, 5th
                // and 6th as MIDDLE and append them, giving five entries. The strict after and
                // before tests leave both ends out, and months whose day lists are not built yet
                // add nothing.
                final Date endDate = selectedDayInfos.get(1).mDate;
                selectedDayInfos.get(0).mRangeState = CalendarDayInfo.RangeState.FIRST;
                selectedDayInfos.get(1).mRangeState = CalendarDayInfo.RangeState.LAST;
                for (CalendarMonthInfo monthInfo : monthInfos) {
                    for (CalendarDayInfo dayData : monthInfo.mDayDatas) {
                        if (dayData.mDate.after(firstDate) && dayData.mDate.before(endDate) //选中的日期在 区间内 并且 区间设置为true
                                && dayData.mIsSelectable) {
                            dayData.mIsSelected = true;
                            dayData.mRangeState = CalendarDayInfo.RangeState.MIDDLE;
                            selectedDayInfos.add(dayData);
                        }
                    }
                }
            }
        }
        // Rebinds the visible month rows after the flags change.
        adapter.notifyDataSetChanged();
        return date != null;
    }

    private void clearSelections() {
        // Each day's flag is cleared and, when a listener is set, the day is reported as
        // unselected before both lists are emptied.
        for (CalendarDayInfo day : selectedDayInfos) {
            day.mIsSelected = false;
            if (dateSelectedListener != null) {
                Date date = day.mDate;
                // 根据模式，only notify for whole-range changes.
                if (selectionMode == SelectionMode.RANGE) {
                    // In RANGE mode, only the first two entries of the list, the range's start and
                    // end, are reported as unselected.
                    int index = selectedDayInfos.indexOf(day);
                    // indexOf looks up each day's position; middle days of a range, at index 2 and
                    // beyond, are not reported.
                    if (!(index == 0 || index == 1)) {
                        continue;
                    }
                }
                dateSelectedListener.onDateUnselected(date);
            }
        }
        // mSelectedCals is cleared too, so months built lazily afterwards see no selection.
        selectedDayInfos.clear();
        mSelectedCals.clear();
    }

    private Date deselectDate(Date date, Calendar cal) {
        // 反选该天
        for (CalendarDayInfo dayView : selectedDayInfos) {
            // Uses exact Date equality. On a match the day is removed and the loop breaks at once,
            // so the for-each iterator never advances over the changed list.
            if (dayView.mDate.equals(date)) {
                //现在为非选中
                dayView.mIsSelected = false;
                // ...并从选中的列表中清除.
                selectedDayInfos.remove(dayView);
                date = null;
                break;
            }
        }
        //mSelectedCals列表里，把选中的日期清除，针对RANGE和MULTIPLE模式.
        for (Calendar selectedCal : mSelectedCals) {
            // Matched by calendar day; the same remove-then-break keeps the iteration from going
            // on over the changed list.
            if (CalendarTools.sameDate(selectedCal, cal)) {
                mSelectedCals.remove(selectedCal);
                break;
            }
        }
        // A null result means the day was toggled off.
        return date;
    }

    //选择日期的逻辑.
    private void onDayClicked(CalendarDayInfo day) {
        Date date = day.mDate;
        // 处理可选择的天数事件.
        if (CalendarTools.betweenDates(minCal, maxCal, date) && CalendarTools.isDateSelectable(dateSelectableFilter, date)) {
            boolean wasSelected = applySelection(date, day); //传参可以选中新天数是什么，因为之前把所有选定都清除了.
            // 通知用户日期选择变化
            if (dateSelectedListener != null) {
                // In SINGLE and RANGE modes applySelection always returns true, so an unselect is
                // reported here only for a MULTIPLE toggle-off.
                if (wasSelected) {
                    dateSelectedListener.onDateSelected(date);
                } else {
                    dateSelectedListener.onDateUnselected(date);
                }
            }
        } else {
            // setOnInvalidDateSelectedListener accepts null, so this check is needed.
            if (invalidDateListener != null) {
                invalidDateListener.onInvalidDateSelected(date);
            }
        }
    }

    /**
     * 日期模式
     */
    public enum SelectionMode {
        SINGLE, MULTIPLE, RANGE
    }

    /**
     * 日历项元素数据
     */
    private class MonthAdapter extends BaseAdapter {

        /**
         * Holds the holder of the row being bound; it is overwritten on every getView call.
         */
        private MonthViewHolder holder;
        private String[] weekTitles;

        public MonthAdapter() {
            String[] weekTitles = new String[]{context.getString(R.string.calendar_week_sunnday), context.getString(R.string.calendar_week_monday)
                    , context.getString(R.string.calendar_week_tuesday), context.getString(R.string.calendar_week_wednesday), context.getString(R.string.calendar_week_thursday)
                    , context.getString(R.string.calendar_week_friday), context.getString(R.string.calendar_week_saturday)};
            this.weekTitles = new String[7];
            int index = 0;
            // The rotation starts at weekStart, which is still 0 when the view's constructor
            // creates this adapter, so this copy keeps Sunday-first order.
            for (int i = weekStart; i < weekTitles.length; i++) {
                this.weekTitles[index++] = weekTitles[i];
            }
            for (int i = 0; i < weekStart; i++) {
                this.weekTitles[index++] = weekTitles[i];
            }
        }

        @Override
        public int getCount() {
            return monthInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return monthInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated with a null parent, so the item root's layout_ attributes are not
                // applied.
                convertView = LayoutInflater.from(context).inflate(R.layout.calendar_months_item,null);
                holder = new MonthViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MonthViewHolder) convertView.getTag();
            }

            final CalendarMonthInfo monthInfo = monthInfos.get(position);
            holder.monthTitle.setText(monthInfo.mContent);
            holder.weekLayout.setVisibility(showWeekTitle ? View.VISIBLE : View.GONE);
            if (showWeekTitle) {//初始化设置星期显示
                for (int i = 0; i < 7; i++) {
                    TextView textView = (TextView) holder.weekLayout.getChildAt(i);
                    // Example with weekStart 1: child 0 reads index 1, the Monday title, and child
                    // 6 wraps to index 0, Sunday.
                    textView.setText(this.weekTitles[(i + weekStart) % 7]);
                }
            }
            // The first bind builds the month's day cells and later binds reuse them, so later
            // weekStart changes do not reach months already built.
            if (monthInfo.mDayDatas.size() == 0) {
                monthInfo.initDayInfos(weekStart, mSelectedCals, minCal, maxCal, dateSelectableFilter);
            }
            // A new day adapter is made on each bind, over the month's live day list.
            CalendarDayAdapter dayAdapter = new CalendarDayAdapter(context, monthInfo.mDayDatas);
            holder.daysGrid.setAdapter(dayAdapter);
            holder.daysGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position i maps directly into mDayDatas; tapping a cell whose mSolarValue is
                    // empty does nothing.
                    CalendarDayInfo dayInfo = monthInfo.mDayDatas.get(i);
                    if (!TextUtils.isEmpty(dayInfo.mSolarValue)) {
                        onDayClicked(dayInfo);
                    }
                }
            });
            return convertView;
        }

        // 解析日历项
        private class MonthViewHolder {
            TextView monthTitle;
            LinearLayout weekLayout;
            CalendarDaysGridView daysGrid;

            MonthViewHolder(View view) {
                monthTitle = (TextView) view.findViewById(R.id.monthtitle);
                weekLayout = (LinearLayout) view.findViewById(R.id.weeklayout);
                daysGrid = (CalendarDaysGridView) view.findViewById(R.id.daysgrid);
            }
        }
    }

    /*
     * 日历选择事件
     * */
    public interface OnDateSelectedListener {

        /**
         * Fired by onDayClicked after a tap that applySelection accepts; selection made in code
         * does not call it.
         */
        void onDateSelected(Date date);
        /**
         * Fired for a MULTIPLE toggle-off, and by clearSelections for each dropped day, limited to
         * the range ends in RANGE mode.
         */
        void onDateUnselected(Date date);

    }

    /**
     * 定义一个接口, 使能够判断日期是否可选.
     */
    public interface DateSelectableFilter {

        /**
         * Checked before selection for both taps and selections made in code, and also passed to
         * initDayInfos; with no filter set, every day in range passes.
         */
        boolean isDateSelectable(Date date);
    }

    // 定义一组用于 可选择的日期接口 这里记为非法选择，，Toast提示即可.
    public interface OnInvalidDateSelectedListener {

        void onInvalidDateSelected(Date date);
    }

    //默认的非法日期提示：Toast显示可选日期范围
    private class DefaultOnInvalidDateSelectedListener implements OnInvalidDateSelectedListener {

        @Override
        public void onInvalidDateSelected(Date date) {
            // The end shown is maxCal, which init moved back to the day before maxDate, formatted
            // in the MEDIUM date style.
            String errorMsg = context.getResources().getString(R.string.calendar_ui_invaliddate_tip, dateFormat.format(minCal.getTime()),
                    dateFormat.format(maxCal.getTime()));
            Toast.makeText(context,errorMsg,Toast.LENGTH_SHORT).show();
        }
    }
}
