/*
 * Lets the user look up flights for a date, either by flight number or by route (origin and
 * destination airport codes), then opens FlightSearchResultActivity with the query in intent
 * extras. searchType (1 for number, 2 for route) decides through updateSearchType which panel is
 * shown. Airport codes and the date come back from SelectAirportActivity and
 * CalendarSelectDateActivity in onActivityResult under request codes 1, 2 and 0. Route searches
 * are kept in AirportApp.config as a three-slot most-recent list of "origin-dest" strings:
 * saveHistory writes it, loadHistory reads it, and refreshHistory shows it only in route mode. A
 * code of "000" is turned into an empty code before a route search and turned back before saving.
 */
package com.jalritec.westairport.android.ui.flightdynamic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralrazo.src.ui.CalendarSelectDateActivity;
import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.manager.OtherManager;
import com.jalritec.westairport.android.system.AirportApp;
import com.jalritec.westairport.android.tools.OtherUtilities;
import com.jalritec.westairport.android.ui.base.BaseActivity;
import com.jalritec.westairport.android.ui.base.SelectAirportActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * @Title FlightSearchActivity
 * @Package com.jalritec.westairport.android.ui.flightdynamic
 * @Description 航班动态查询页面
 */
@SuppressLint("SimpleDateFormat")
public class FlightSearchActivity extends BaseActivity implements View.OnClickListener {
    //查询类型--航班号/航线
    private RadioGroup searchTypeGroup;
    private RadioButton numberRadio;
    private RadioButton addressRadio;
    //航班号查询pannel
    private LinearLayout numberLayout;
    //航线查询pannel
    private LinearLayout addressLayout;
    private EditText flightNumberEdit;
    private LinearLayout originLayout;
    private LinearLayout destLayout;
    private TextView originText;
    private TextView destText;
    private ImageView revertImg;
    private LinearLayout dateLayout;
    private TextView dateText;
    private TextView todayText;
    private Button searchBtn;
    private LinearLayout historyLayout;
    private LinearLayout historyLayout1;
    private LinearLayout historyLayout2;
    private LinearLayout historyLayout3;
    private TextView historyText1;
    private TextView historyText2;
    private TextView historyText3;
    private TextView historyLabel;
    private TextView historyLineTop;
    private TextView historyLineBottom;
    
    //航班查询类型 1-航班号查询 2-航线查询
    private int searchType = 1;
    //查询日期
    private String queryDate = "";
    /**
     * Airport codes of the route. They are set from picker results or history entries, and the
     * revert image swaps them together with their labels.
     */
    private String originCode = "";
    private String destCode = "";
    private String flightNumber = "";
    
    /**
     * Cached copies of the three stored history slots, filled by loadHistory. Each is either empty
     * or an "origin-dest" pair that is split on "-".
     */
    private String historyFirst;
    private String historySecond;
    private String historyThird;
    
    /**
     * compactDateFormat produces the yyyyMMdd form kept in queryDate and sent to the result page.
     * dashDateFormat produces the yyyy-MM-dd prefix shown in dateText and parses it back when the
     * date picker is opened.
     */
    @SuppressLint("SimpleDateFormat")
	private SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd");
    private SimpleDateFormat dashDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    
    private OtherManager otherManager;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.flight_search);
        
        // requireLogin finds and initialises the views. It must run before setListeners and the
        // label assignments below, which use the fields it sets.
        this.requireLogin();
        this.setListeners();
        this.otherManager = OtherManager.getInstance();
        
        // searchType is still 1 here, so this call does nothing. loadHistory below fills the
        // cache, and the entries are shown once the route tab is chosen.
        this.refreshHistory();
        this.loadHistory();
        this.originCode = this.otherManager.getCurrAirportIata();
        // The destination starts as "000". doSearch treats this as an empty code, and saveHistory
        // stores empty codes back as "000".
        this.destCode = "000";
        this.originText.setText(this.otherManager.getAirportInfo(this.originCode).mShortName);
        this.destText.setText(this.otherManager.getAirportInfo(this.destCode).mShortName);
    }
    
    /**
     * 初始化UI控件
     */
    private void requireLogin() {
        TextView titleView = (TextView)this.findViewById(R.id.titlezone_title);
        titleView.setText(R.string.flight_dynamic);
        ImageButton returnButton = (ImageButton)this.findViewById(R.id.titlezone_returnimgbtn);
        returnButton.setVisibility(View.VISIBLE);
        returnButton.setOnClickListener(this.mExitListener);
        
        searchTypeGroup = (RadioGroup)this.findViewById(R.id.twobutton_radiogroup);
        numberRadio = (RadioButton)this.findViewById(R.id.twobutton_item_left_bnt);
        addressRadio = (RadioButton)this.findViewById(R.id.twobutton_item_right_bnt);
        numberLayout = (LinearLayout)this.findViewById(R.id.flight_search_by_number_linaer);
        addressLayout = (LinearLayout)this.findViewById(R.id.flight_search_by_address_linaer);
        flightNumberEdit = (EditText)this.findViewById(R.id.flight_search_number_text);
        dateText = (TextView)this.findViewById(R.id.flight_search_date_text);
        originLayout = (LinearLayout)this.findViewById(R.id.flight_search_start_linear);
        destLayout = (LinearLayout)this.findViewById(R.id.flight_search_arrived_linear);
        dateLayout = (LinearLayout)this.findViewById(R.id.flight_search_date_linear);
        originText = (TextView)this.findViewById(R.id.flight_search_origin);
        destText = (TextView)this.findViewById(R.id.flight_search_dest);
        todayText = (TextView)this.findViewById(R.id.flight_search_date_today_text);
        revertImg = (ImageView)this.findViewById(R.id.airport_select_revert_img);
        
        historyLayout = (LinearLayout)this.findViewById(R.id.flight_Search_history_linear);
        historyLayout1 = (LinearLayout)this.findViewById(R.id.flight_search_history_linear1);
        historyLayout2 = (LinearLayout)this.findViewById(R.id.flight_search_history_linear2);
        historyLayout3 = (LinearLayout)this.findViewById(R.id.flight_search_history_linear3);
        historyText1 = (TextView)this.findViewById(R.id.flight_search_history1);
        historyText2 = (TextView)this.findViewById(R.id.flight_search_history2);
        historyText3 = (TextView)this.findViewById(R.id.flight_search_history3);
        historyLabel = (TextView)this.findViewById(R.id.flight_search_history);
        historyLineTop = (TextView)this.findViewById(R.id.flight_search_history_line_top);
        historyLineBottom = (TextView)this.findViewById(R.id.flight_search_histoty_line_bottom);
        
        searchBtn = (Button)this.findViewById(R.id.flight_search_btn);
        
        this.numberRadio.setText(this.getString(R.string.flight_search_by_number));
        this.addressRadio.setText(this.getString(R.string.flight_search_by_address));
        this.numberRadio.setChecked(true);
        // dateText holds "yyyy-MM-dd weekday". Opening the date picker parses only the part before
        // the space, so this text must keep the dashDateFormat layout.
        this.dateText.setText(this.getTodayDate() + " " + getDayOfWeekday(System.currentTimeMillis()));
        this.todayText.setVisibility(View.VISIBLE);
        this.numberRadio.setChecked(true);
        // This runs before setListeners attaches the radio listener, so these initial setChecked
        // calls reach no listener.
        this.updateSearchType();
        // queryDate starts as today in yyyyMMdd, matching the date shown above.
        this.queryDate = compactDateFormat.format(System.currentTimeMillis());
    }
    
    /**
     * 初始化UI控件监听器
     */
    private void setListeners() {
        this.originLayout.setOnClickListener(this);
        this.dateLayout.setOnClickListener(this);
        this.originLayout.setOnClickListener(this);
        this.destLayout.setOnClickListener(this);
        this.revertImg.setOnClickListener(this);
        this.searchBtn.setOnClickListener(this);
        this.historyLayout1.setOnClickListener(this);
        this.historyLayout2.setOnClickListener(this);
        this.historyLayout3.setOnClickListener(this);
        
        this.searchTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Ignores a change that matches the current mode. The setChecked calls made by
                // updateSearchType can report back here, and this early return keeps them from
                // rerunning it.
                if ((R.id.twobutton_item_left_bnt == checkedId && 1 == searchType) ||
                        (R.id.twobutton_item_right_bnt == checkedId && 2 == searchType)) {
                    return;
                }
                
                switch (checkedId) {
                case R.id.twobutton_item_left_bnt:
                    searchType = 1;
                    break;
                case R.id.twobutton_item_right_bnt:
                    searchType = 2;
                    break;
                default:
                    break;
                }
                updateSearchType();
            }
        });
    }
    
    /**
     * @Description 从本地存储中获取历史航线
     */
    private void loadHistory() {
        // Missing keys read as empty strings. refreshHistory and the history click handlers treat
        // an empty string as an unused slot.
        this.historyFirst = AirportApp.config.getString("query_airport_history_1", "");
        this.historySecond = AirportApp.config.getString("query_airport_history_2", "");
        this.historyThird = AirportApp.config.getString("query_airport_history_3", "");
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        this.refreshHistory();
        
        // Clears a label whose code is empty. doSearch leaves both codes empty when it rejects a
        // route where both were "000", because it returns before saveHistory can restore them.
        if (TextUtils.isEmpty(this.originCode)) {
            this.originText.setText("");
        }
        if (TextUtils.isEmpty(this.destCode)) {
            this.destText.setText("");
        }
    }
    
    /**
     * @Description 根据查询类型改变页面UI，显示对应配置查询控件
     */
    private void updateSearchType() {
        // Also sets both radio buttons, so the buttons and panels agree however searchType was
        // changed.
        if (1 == this.searchType) {
            this.numberRadio.setChecked(true);
            this.addressRadio.setChecked(false);
            this.numberLayout.setVisibility(View.VISIBLE);
            this.addressLayout.setVisibility(View.GONE);
            this.historyLayout.setVisibility(View.GONE);
        } else {
            this.numberRadio.setChecked(false);
            this.addressRadio.setChecked(true);
            this.numberLayout.setVisibility(View.GONE);
            this.addressLayout.setVisibility(View.VISIBLE);
            this.historyLayout.setVisibility(View.VISIBLE);
            // Route mode reloads history from config, so routes saved by earlier searches appear.
            this.refreshHistory();
        }
    }
    
    /**
     * @Description 获取当前日期
     */
    private String getTodayDate() {
        // Builds yyyy-MM-dd by hand from Date fields: getYear counts from 1900 and getMonth counts
        // from 0. One-digit values get a leading zero, so month index 2 becomes "3" and then "03".
        Date date = Calendar.getInstance().getTime();
        int year = date.getYear() + 1900;
        String month = "" + (date.getMonth() + 1);
        String day = date.getDate() + "";
        if (Integer.valueOf(month) <= 9) {
            month = "0" + month;
        }
        if (Integer.valueOf(day) <= 9) {
            day = "0" + day;
        }
        
        return "" + year + "-" + month + "-" + day;
    }
    
    /**
     * 航班号、航线查询
     */
    private void doSearch() {
        this.flightNumber = this.flightNumberEdit.getText().toString().trim();
        // This local copy shadows the field: 1 stays 1, and any other value is treated as a route
        // search (2).
        int searchType = 1 == this.searchType ? 1 : 2;
        
        //航班号查询，检查航班号
        if (1 == searchType) {
            // The flight number must be 3 to 20 characters after trimming. On failure, focus
            // returns to the input field.
            if (TextUtils.isEmpty(this.flightNumber) || 3 > this.flightNumber.length() || this.flightNumber.length() > 20) {
                OtherUtilities.showToastText(this, this.getString(R.string.flight_search_number_format_error));
                this.flightNumberEdit.requestFocus();
                return;
            }
        //航线查询，检查起降点
        } else if (2 == searchType) {
            // In route mode "000" becomes an empty code. Two empty codes, or the same airport
            // twice, then fail the equality check below.
            if ("000".equals(originCode)) {
                originCode = "";
            }
            if ("000".equals(destCode)) {
                destCode = "";
            }
            if (originCode.equals(destCode)) {
                OtherUtilities.showToastText(this, this.getString(R.string.flight_search_startarrived_notequal));
                return;
            }
        }
        
        //检查查询时间
        try {
            // Counts whole days between the chosen date and today. Both are parsed from yyyyMMdd,
            // so the time of day drops out: today gives 0 and tomorrow gives 1. Only 0 to 30
            // passes.
            long diffDate = (compactDateFormat.parse(queryDate).getTime() -
                    compactDateFormat.parse(compactDateFormat.format(System.currentTimeMillis())).getTime()) / (1000 * 60 * 60 * 24);
            if (diffDate < 0 || diffDate > 30) {
                OtherUtilities.showToastText(this, this.getString(R.string.flight_search_date_format_error));
                return;
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        
        Intent intent = new Intent(this, FlightSearchResultActivity.class);
        // Number and route extras are filled only for their own mode and left empty for the other.
        intent.putExtra("flight_search_type_key", searchType);
        intent.putExtra("flight_search_number_key", 1 == this.searchType ? this.flightNumber : "");
        intent.putExtra("flight_search_date_key", queryDate);
        intent.putExtra("flight_search_from_key", 2 == this.searchType ? this.originCode : "");
        intent.putExtra("flight_search_to_key", 2 == this.searchType ? this.destCode : "");
        this.startActivity(intent);
        
        // Only route searches are saved, after the result page is started. saveHistory also turns
        // empty codes back into "000".
        if (2 == this.searchType) {
            this.saveHistory();
        }
    }
    
    @Override
    public void onClick(View adapter) {
        switch (adapter.getId()) {
        case R.id.flight_search_start_linear:
            Intent intent = new Intent(this, SelectAirportActivity.class);
            // Request codes 1 and 2 tell onActivityResult whether the picked airport is the origin
            // or the destination.
            this.startActivityForResult(intent, 1);
            break;
        case R.id.flight_search_arrived_linear:
            intent = new Intent(this, SelectAirportActivity.class);
            this.startActivityForResult(intent, 2);
            break;
        case R.id.airport_select_revert_img:
            // Swaps the codes and the label texts together, so each label stays matched to its
            // code.
            String tempCode = this.originCode;
            String tempStr = this.originText.getText().toString();
            this.originText.setText(this.destText.getText().toString());
            this.destText.setText(tempStr);
            this.originCode = this.destCode;
            this.destCode = tempCode;
            break;
        case R.id.flight_search_date_linear:
            try {
                intent = new Intent(this, CalendarSelectDateActivity.class);
                // Opens the calendar on the date now shown, taken from dateText before the first
                // space. If parsing fails, the error is only printed and the picker does not open.
                String pickerDateStr = this.dateText.getText().toString().split(" ")[0];
                Date pickerDate = this.dashDateFormat.parse(pickerDateStr);
                intent.putExtra("intent_key_defaultdate", pickerDate.getTime());
                this.startActivityForResult(intent, 0);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            break;
        case R.id.flight_search_btn:
            this.doSearch();
            break;
        case R.id.flight_search_history_linear1:
            // A history entry refills origin and destination from its "origin-dest" pair and
            // searches at once. If the search passes its checks, doSearch saves the route again,
            // which moves it to the first slot.
            if (!TextUtils.isEmpty(historyFirst)) {
                originCode = historyFirst.split("-")[0];
                destCode = historyFirst.split("-")[1];
                this.originText.setText((otherManager.getAirportInfo(originCode).mShortName));
                this.destText.setText(otherManager.getAirportInfo(destCode).mShortName);
                this.doSearch();
            }
            break;
        case R.id.flight_search_history_linear2:
            if (!TextUtils.isEmpty(this.historySecond)) {
                this.originCode = historySecond.split("-")[0];
                this.destCode = historySecond.split("-")[1];
                this.originText.setText((otherManager.getAirportInfo(originCode).mShortName));
                this.destText.setText(otherManager.getAirportInfo(destCode).mShortName);
                this.doSearch();
            }
            break;
        case R.id.flight_search_history_linear3:
            if (!TextUtils.isEmpty(this.historyThird)) {
                this.originCode = this.historyThird.split("-")[0];
                this.destCode = this.historyThird.split("-")[1];
                this.originText.setText((otherManager.getAirportInfo(originCode).mShortName));
                this.destText.setText(otherManager.getAirportInfo(destCode).mShortName);
                this.doSearch();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void processResult(Message message) {
    }
    
    /**
     * @Description 根据日期获取星期
     */
    public static String getDayOfWeekday(long timestamp) {
        // Maps Calendar.DAY_OF_WEEK for the timestamp, in the device's default time zone, to a
        // Chinese weekday name. A value matching no case returns an empty string.
        String dayOfWeek = "";
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(timestamp));
        
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
        case Calendar.SUNDAY:
            dayOfWeek = "星期日";
            break;
        case Calendar.MONDAY:
            dayOfWeek = "星期一";
            break;
        case Calendar.TUESDAY:
            dayOfWeek = "星期二";
            break;
        case Calendar.WEDNESDAY:
            dayOfWeek = "星期三";
            break;
        case Calendar.THURSDAY:
            dayOfWeek = "星期四";
            break;
        case Calendar.FRIDAY:
            dayOfWeek = "星期五";
            break;
        case Calendar.SATURDAY:
            dayOfWeek = "星期六";
            break;
        default:
            break;
        }
        return dayOfWeek;
    }
    
    /**
     * @Description 刷新查询历史记录
     */
    private void refreshHistory() {
        // History is only updated in route mode. In number mode, updateSearchType has already
        // hidden the whole history panel.
        if (1 != this.searchType) {
            this.loadHistory();
            // The first slot also controls the heading and both line views. An empty first slot
            // therefore hides the heading even if later slots hold routes.
            if (!TextUtils.isEmpty(this.historyFirst)) {
                this.historyLayout1.setVisibility(View.VISIBLE);
                this.historyLabel.setVisibility(View.VISIBLE);
                this.historyLineTop.setVisibility(View.VISIBLE);
                this.historyLineBottom.setVisibility(View.VISIBLE);
                // Each entry shows the short names of its two codes joined by "-".
                this.historyText1.setText(this.otherManager.getAirportInfo(this.historyFirst.split("-")[0]).mShortName + "-" + this.otherManager.getAirportInfo(this.historyFirst.split("-")[1]).mShortName);
            } else {
                this.historyLayout1.setVisibility(View.GONE);
                this.historyLabel.setVisibility(View.GONE);
                this.historyLineTop.setVisibility(View.GONE);
                this.historyLineBottom.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(this.historySecond)) {
                this.historyLayout2.setVisibility(View.VISIBLE);
                this.historyText2.setText(this.otherManager.getAirportInfo(this.historySecond.split("-")[0]).mShortName + "-" + this.otherManager.getAirportInfo(this.historySecond.split("-")[1]).mShortName);
            } else {
                this.historyLayout2.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(this.historyThird)) {
                this.historyLayout3.setVisibility(View.VISIBLE);
                this.historyText3.setText(this.otherManager.getAirportInfo(this.historyThird.split("-")[0]).mShortName + "-" + this.otherManager.getAirportInfo(this.historyThird.split("-")[1]).mShortName);
            } else {
                this.historyLayout3.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * @Description 保存到查询历史记录
     */
    private void saveHistory() {
        // Empty codes are stored as "000", the value doSearch turns back into an empty code. This
        // keeps two non-empty parts in each stored pair for split("-").
        if ("".equals(this.originCode)) {
            this.originCode = "000";
        }
        if ("".equals(this.destCode)) {
            this.destCode = "000";
        }
        String newHistory = this.originCode + "-" + this.destCode;
        String oldHistoryFirst = AirportApp.config.getString("query_airport_history_1", "");
        String oldHistorySecond = AirportApp.config.getString("query_airport_history_2", "");
        String oldHistoryThird = AirportApp.config.getString("query_airport_history_3", "");
        
        // Any old slot equal to the new route is dropped, so the new route is not listed twice.
        if (newHistory.equals(oldHistoryFirst)) {
            oldHistoryFirst = null;
        }
        if (newHistory.equals(oldHistorySecond)) {
            oldHistorySecond = null;
        }
        if (newHistory.equals(oldHistoryThird)) {
            oldHistoryThird = null;
        }
        
        // The new route goes first, and the remaining non-null old slots move down in order while
        // the oldest falls off. For example, old A,B,C with new B gives B,A,C, and new D gives
        // D,A,B.
        AirportApp.config.put("query_airport_history_1", newHistory);
        if (null != oldHistoryFirst) {
            AirportApp.config.put("query_airport_history_2", oldHistoryFirst);
        } else if (null != oldHistorySecond) {
            AirportApp.config.put("query_airport_history_2", oldHistorySecond);
            oldHistorySecond = null;
        } else {
            // This branch is reached when neither the first nor the second old slot is left, so
            // the third moves up to slot 2.
            AirportApp.config.put("query_airport_history_2", oldHistoryThird);
            oldHistoryThird = null;
        }
        
        // oldSecond was cleared above if it already moved into slot 2. Slot 3 gets it only when
        // the old first slot filled slot 2.
        if (null != oldHistorySecond) {
            AirportApp.config.put("query_airport_history_3", oldHistorySecond);
        } else {
            AirportApp.config.put("query_airport_history_3", oldHistoryThird);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or a result without data, leaves the current values unchanged.
        if (Activity.RESULT_OK != resultCode || null == data) {
            return;
        }
        long pickerTime = 0;
        
        switch (requestCode) {
        case 0:
            // The picked time (0 if the extra is missing) sets both the yyyyMMdd query and the
            // displayed text.
            pickerTime = data.getLongExtra("intent_result_key_selecteddate", 0);
            this.queryDate = this.compactDateFormat.format(pickerTime);
            this.dateText.setText(this.dashDateFormat.format(pickerTime) + " " + getDayOfWeekday(pickerTime));
            try {
                long diffDate = (this.compactDateFormat.parse(this.queryDate).getTime() -
                        this.compactDateFormat.parse(this.compactDateFormat.format(System.currentTimeMillis())).getTime()) / (1000 * 60 * 60 * 24);
                // The today marker shows only when the picked date is today. The 0-to-30-day limit
                // is checked later, in doSearch.
                if (0 == diffDate) {
                    this.todayText.setVisibility(View.VISIBLE);
                } else {
                    this.todayText.setVisibility(View.GONE);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            break;
        case 1:
            // Origin (request 1) and destination (request 2) are updated separately. Each label is
            // set from the returned code's short airport name.
            this.originCode = data.getStringExtra("intent_result_selected_airport");
            this.originText.setText(otherManager.getAirportInfo(this.originCode).mShortName);
            break;
        case 2:
            this.destCode = data.getStringExtra("intent_result_selected_airport");
            this.destText.setText(otherManager.getAirportInfo(this.destCode).mShortName);
            break;
        default:
            break;
        }
    }
}
