/*
 * Shows the flights matching a search passed in through intent extras, one day at a time. The user
 * can step to the previous or next day, pull down to refresh, pull up to page further, open a
 * flight's detail, or follow and unfollow a flight from a long-press menu. Every request goes
 * through the shared FlightDynamicManager, and its replies arrive later as Messages in
 * processResult. The loadMode field is set just before each request and tells that handler whether
 * to replace, prepend to or append to flightList. flightList is the same object the adapter draws,
 * so each change to it is followed by notifyDataSetChanged, while searchDate is the single date
 * state behind the label, the request and the previous-day button.
 */
package com.jalritec.westairport.android.ui.flightdynamic;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.bean.FlightBaseInfoBean;
import com.jalritec.westairport.android.bean.IndexedList;
import com.jalritec.westairport.android.configs.StaticDatas;
import com.jalritec.westairport.android.manager.AccountManager;
import com.jalritec.westairport.android.manager.FlightDynamicManager;
import com.jalritec.westairport.android.manager.OtherManager;
import com.jalritec.westairport.android.tools.OtherUtilities;
import com.jalritec.westairport.android.ui.LoginActivity;
import com.jalritec.westairport.android.ui.base.BaseActivity;
import com.jalritec.westairport.android.ui.base.CustomDialog;
import com.jalritec.westairport.android.ui.base.SelectInfoAdapter;
import com.jalritec.westairport.android.ui.flightdynamic.adapter.FlightSearchResultAdapter;
import com.jalritec.westairport.android.ui.widgets.CustomPullToRefreshView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 航班查询结果界面
 */
public class FlightSearchResultActivity extends BaseActivity implements CustomPullToRefreshView.OnCustomPullToRefreshListener {

    /**
     * Keys of the intent extras the caller supplies; the date value is read as a yyyyMMdd string
     * and the type as an int that defaults to 0 when absent.
     */
    public final static String FLIGHT_SEARCH_TYPE_KEY = "flight_search_type_key";
    public final static String FLIGHT_SEARCH_NUMBER_KEY = "flight_search_number_key";
    public final static String FLIGHT_SEARCH_DATE_KEY = "flight_search_date_key";
    public final static String FLIGHT_SEARCH_FROM_KEY = "flight_search_from_key";
    public final static String FLIGHT_SEARCH_TO_KEY = "flight_search_to_key";
    /**
     * Flight last tapped or long-pressed; the context menu, its item handler and the follow dialog
     * all act on this field.
     */
    private FlightBaseInfoBean selectedFlight;
    // loadMode: 1 = initial load, 2 = load more, 3 = refresh from top
    private int searchType, pageIndex = 0, loadMode = 1;
    private FlightSearchResultAdapter resultAdapter;
    /**
     * Backing list shared with resultAdapter; rows are looked up by position for clicks and by
     * flight key when merging refreshed results.
     */
    private IndexedList flightList;
    private ListView listView;
    private LinearLayout noDataView;
    private ImageButton refreshButton;
    private TextView titleView, lastDayView, nextDayView, dateView;
    /**
     * searchDate holds a yyyyMMdd string that the day buttons shift in place; the other three are
     * passed unchanged to every search request.
     */
    private String flightNumber, searchDate, fromAirport, toAirport;
    private FlightDynamicManager flightDynamicManager;
    private OtherManager otherManager;
    private CustomPullToRefreshView pullToRefreshView;
    /**
     * Compact yyyyMMdd form used for searchDate and nowDate; because the digits have fixed width,
     * compareTo on two such strings orders them by calendar day, which the previous-day check
     * relies on.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat mEngOfAllDate = new SimpleDateFormat("yyyyMMdd");
    /**
     * Dashed form used only for the visible date label.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Today's date in yyyyMMdd, taken once in onCreate and not updated while the screen stays
     * open.
     */
    private String nowDate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flight_search_result_listview);
        // searchDate must be present in the intent, since it is compared and parsed below without
        // a null check.
        searchType = getIntent().getIntExtra(FLIGHT_SEARCH_TYPE_KEY, 0);
        flightNumber = getIntent().getStringExtra(FLIGHT_SEARCH_NUMBER_KEY);
        searchDate = getIntent().getStringExtra(FLIGHT_SEARCH_DATE_KEY);
        fromAirport = getIntent().getStringExtra(FLIGHT_SEARCH_FROM_KEY);
        toAirport = getIntent().getStringExtra(FLIGHT_SEARCH_TO_KEY);
        nowDate = mEngOfAllDate.format(new Date());
        // Fills the view fields first; bindListeners and the adapter setup below dereference those
        // fields, so this call must stay ahead of them.
        requireLogin();
        bindListeners();
        flightDynamicManager = FlightDynamicManager.getInstance();
        flightDynamicManager.bindUiHandler(mUiHandler);
        otherManager = OtherManager.getInstance();
        otherManager.bindUiHandler(mUiHandler);
        flightList = new IndexedList();
        resultAdapter = new FlightSearchResultAdapter(this, flightList);
        listView.setAdapter(resultAdapter);
        resultAdapter.notifyDataSetChanged();
        // Stepping back is allowed only while the date is later than today, so a search that
        // starts on today's date leaves the previous-day button disabled.
        lastDayView.setEnabled(searchDate.compareTo(nowDate) > 0);
        // Offset 0 loads the intent's date as is, without shifting it.
        searchByDayOffset(0);
    }

    /**
     * Fills the title bar and list fields, turns on pull-down refresh and registers the list for
     * the long-press menu that onCreateContextMenu builds.
     */
    private void requireLogin() {
        titleView = (TextView) findViewById(R.id.titlezone_title);
        titleView.setText(R.string.flight_search_result);
        ImageButton button = (ImageButton) findViewById(R.id.titlezone_returnimgbtn);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(mExitListener);
        refreshButton = (ImageButton) findViewById(R.id.titlezone_imgbtns_rightbtn);
        refreshButton.setVisibility(View.VISIBLE);
        refreshButton.setImageResource(R.drawable.refresh_img);
        lastDayView = (TextView) findViewById(R.id.flight_search_last_day);
        nextDayView = (TextView) findViewById(R.id.flight_search_next_day);
        dateView = (TextView) findViewById(R.id.flight_search_result_date);
        listView = (ListView) findViewById(R.id.flight_search_result_list);
        noDataView = (LinearLayout) findViewById(R.id.nodata);
        pullToRefreshView = (CustomPullToRefreshView) findViewById(R.id.flight_pulltorefreshview);
        pullToRefreshView.setOnCustomPullToRefreshListener(this);
        pullToRefreshView.setEnableHeaderRefresh(true);
        this.registerForContextMenu(listView);
    }

    private void bindListeners() {
        // Refresh, previous day and next day all restart from the first page through
        // searchByDayOffset, which also resets paging and loadMode.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchByDayOffset(0);
            }
        });
        lastDayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchByDayOffset(-1);
            }
        });
        nextDayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchByDayOffset(1);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's flight is handed to the detail screen by its key and airline
                // name.
                selectedFlight = (FlightBaseInfoBean) flightList.get(position);
                Intent intent = new Intent(FlightSearchResultActivity.this, FlightDetailInfoActivity.class);
                intent.putExtra("intent_get_flight_detail_key", selectedFlight.getKey());
                intent.putExtra("intent_flight_airlinename_key", selectedFlight.mAirlineName);
                startActivity(intent);
            }
        });
    }

    /**
     * For a nonzero offset, moves searchDate by that many days, clears the old rows at once and
     * updates the previous-day button; for any offset it rewrites the date label and then requests
     * page 0 of the day. The time argument is the day's local midnight in epoch seconds, from
     * parse(...).getTime() / 1000. A parse failure is only printed.
     */
    private void searchByDayOffset(int offset) {
        try {
            if (offset != 0) {
                Date date = new Date(mEngOfAllDate.parse(searchDate).getTime());
                GregorianCalendar cal = new GregorianCalendar();
                cal.setTime(date);
                // Calendar.add rolls over month and year ends, so adding 1 to the 31st of a month
                // gives the 1st of the next.
                cal.add(Calendar.DAY_OF_MONTH, offset);
                Date date1 = cal.getTime();
                searchDate = mEngOfAllDate.format(date1);
                lastDayView.setEnabled(searchDate.compareTo(nowDate) > 0);
                flightList.clear();
                resultAdapter.notifyDataSetChanged();
            }
            dateView.setText(format2.format(mEngOfAllDate.parse(searchDate).getTime()) + " " + FlightSearchActivity.getDayOfWeekday(mEngOfAllDate.parse(searchDate).getTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Re-enables paging that an earlier empty page may have switched off, and marks the coming
        // reply as a first load. pageIndex is set to 1 while the request asks for page 0; a
        // successful first load raises it to 2, which is the page the first pull-up then requests.
        pullToRefreshView.setEnableFooterRefresh(true);
        loadMode = 1;
        pageIndex = 1;
        try {
            showProgressDialog();
            flightDynamicManager.SearchFlight(searchType, searchDate, flightNumber, fromAirport, toAirport, 0, mEngOfAllDate.parse(searchDate).getTime() / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The managers are shared instances, so the handler is bound again each time this screen
        // returns to the front, routing their replies back here.
        flightDynamicManager.bindUiHandler(mUiHandler);
        otherManager.bindUiHandler(mUiHandler);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
        selectedFlight = (FlightBaseInfoBean) flightList.get(position);
        if (AccountManager.getInstance().hasLogin()) {
            if (flightDynamicManager.isFlightAttentioned(selectedFlight.mFlightId)) {
                menu.add(0, 1, 0, getString(R.string.flight_detail_attention_cancle));
            } else {
                menu.add(0, 0, 0, getString(R.string.flight_detail_attention));
            }
        } else {
            menu.add(0, 0, 0, getString(R.string.flight_detail_attention));
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // Resolves the flight again from the menu's own row position.
        selectedFlight = (FlightBaseInfoBean) flightList.get(menuInfo.position);
        switch (item.getItemId()) {
            case 0:
                // Following needs an account; a signed-out user is sent to the login screen
                // instead of the type dialog.
                if (AccountManager.getInstance().hasLogin()) {
                    showAttentionDialog();
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case 1:
                showProgressDialog();
                // Action 2 with type 0 asks to unfollow; the reply comes back as message 20004
                // carrying the action as its obj.
                flightDynamicManager.attentionFlight(selectedFlight, 2, 0);
                break;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Offers the follow types from StaticDatas in a dialog. Each entry's first string is parsed as
     * the type number, and picking type 0 only closes the dialog without sending a request.
     */
    private void showAttentionDialog() {
        final List<String[]> itemList = StaticDatas.getAttentionType();
        final View pickView = getLayoutInflater().inflate(R.layout.select_info_listview, null);
        final ListView pickList = (ListView) pickView.findViewById(R.id.select_info_listview);
        final SelectInfoAdapter mAdapter = new SelectInfoAdapter(this, itemList);
        pickList.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        final CustomDialog dialog = new CustomDialog.Builder(this)
                .setTitle(getString(R.string.flight_detail_attention_title))
                .setContentView(pickView).create();
        dialog.show();
        pickList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedFlight.mAttentionType = Integer.valueOf(itemList.get(position)[0]);
                if (selectedFlight.mAttentionType != 0) {
                    showProgressDialog();
                    flightDynamicManager.attentionFlight(selectedFlight, 1, selectedFlight.mAttentionType);
                }
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
    }

    @Override
    public void onCustomHeaderRefresh() {
        // Pull-down asks again for page 0 of the same day and leaves pageIndex alone; in
        // processResult, rows already listed are updated in place and only unseen keys are put at
        // the top.
        loadMode = 3;
        showProgressDialog();
        try {
            flightDynamicManager.SearchFlight(searchType, searchDate, flightNumber, fromAirport, toAirport, 0, mEngOfAllDate.parse(searchDate).getTime() / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCustomFooterRefresh() {
        // Pull-up asks for the page in pageIndex; the reply appends only rows whose keys are not
        // yet listed and advances pageIndex by one.
        loadMode = 2;
        showProgressDialog();
        try {
            flightDynamicManager.SearchFlight(searchType, searchDate, flightNumber, fromAirport, toAirport, pageIndex, mEngOfAllDate.parse(searchDate).getTime() / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void processResult(Message msg) {
        switch (msg.what) {
            case 20003:
                closeProgressDialog();
                if (msg.arg1 == 0) {
                    @SuppressWarnings("unchecked")
                    List<FlightBaseInfoBean> list = (List<FlightBaseInfoBean>) msg.obj;
                    List<FlightBaseInfoBean> tmpList = new ArrayList<FlightBaseInfoBean>();
                    // Splits the page into rows to add and rows already present. For refresh and
                    // load more, a row whose key is found in flightList has its data copied into
                    // the existing object and is not added again, and if flightList is empty every
                    // row is kept; a first load keeps every row. For example, a refresh returning
                    // keys A, B and C while A and B are listed updates A and B in place, leaves
                    // only C in tmpList and inserts C at index 0.
                    if (list.size() != 0) {
                        for (int i = 0; i < list.size(); i++) {
                            if (1 != loadMode) {
                                if (flightList == null || flightList.size() == 0) {
                                    tmpList.add(list.get(i));
                                } else {
                                    FlightBaseInfoBean info = (FlightBaseInfoBean) flightList.get(list.get(i).getKey());
                                    if (info != null) {
                                        info.copyData(list.get(i));
                                    } else {
                                        tmpList.add(list.get(i));
                                    }
                                }
                            } else {
                                tmpList.add(list.get(i));
                            }
                        }
                        if (1 == loadMode) {
                            // A first load replaces the whole list with the page, so rows from the
                            // previous day cannot remain.
                            flightList.clear();
                            flightList.addAll(list);
                            pageIndex++;
                        } else if (3 == loadMode) {
                            flightList.addAll(0, tmpList);
                        } else if (2 == loadMode) {
                            flightList.addAll(tmpList);
                            pullToRefreshView.setEnableFooterRefresh(true);
                            pageIndex++;
                        }
                        resultAdapter.notifyDataSetChanged();
                    } else {
                        // An empty first load empties the list. An empty first load or load-more
                        // also turns pull-up paging off until searchByDayOffset turns it on again,
                        // while an empty pull-down refresh changes nothing.
                        if (1 == loadMode) {
                            flightList.clear();
                            pullToRefreshView.setEnableFooterRefresh(false);
                            resultAdapter.notifyDataSetChanged();
                        } else if (2 == loadMode) {
                            pullToRefreshView.setEnableFooterRefresh(false);
                        }
                    }
                } else {
                    // 1040 is reported as a date format problem; any other nonzero code except 1
                    // gets the generic failure message.
                    if (1040 == msg.arg1) {
                        OtherUtilities.showToastText(FlightSearchResultActivity.this,
                                getString(R.string.flight_search_date_format_error));
                    } else if (1 == msg.arg1) {
                        OtherUtilities.showToastText(FlightSearchResultActivity.this,
                                getString(R.string.network_offline_hint));
                    } else {
                        OtherUtilities.showToastText(FlightSearchResultActivity.this,
                                getString(R.string.operation_failed));
                    }
                }
                // Stops whichever pull animation is running; the initial load and pull-down both
                // finish the header one.
                if (1 == loadMode) {
                    pullToRefreshView.notifyHeaderRefreshFinished();
                } else if (3 == loadMode) {
                    pullToRefreshView.notifyHeaderRefreshFinished();
                } else if (2 == loadMode) {
                    pullToRefreshView.notifyFooterRefreshFinished();
                }
                // After every search reply, an empty list swaps the list for the no-data view and
                // drops the count from the title; otherwise the title shows the number of rows.
                if (flightList == null || flightList.size() == 0) {
                    pullToRefreshView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                    titleView.setText(getString(R.string.flight_search_result));
                } else {
                    pullToRefreshView.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                    titleView.setText(getString(R.string.flight_search_result) + getString(R.string.flight_search_result_count, flightList.size()));
                }
                break;
            case 20004:
                closeProgressDialog();
                // obj carries the action that was sent to attentionFlight: 1 for follow, 2 for
                // unfollow.
                final int option = (Integer) msg.obj;
                if (msg.arg1 == 0) {
                    if (1 == option) {
                        OtherUtilities.showToastText(FlightSearchResultActivity.this,
                                getString(R.string.flight_attention_success));
                    } else if (2 == option) {
                        OtherUtilities.showToastText(FlightSearchResultActivity.this,
                                getString(R.string.flight_attention_cancle_success));
                    }
                } else {
                    // 1042 is shown with the same message as a successful follow; 1043 and 1044
                    // have their own messages.
                    if (1042 == msg.arg1) {
                        OtherUtilities.showToastText(FlightSearchResultActivity.this,
                                getString(R.string.flight_attention_success));
                    } else if (1043 == msg.arg1) {
                        OtherUtilities.showToastText(FlightSearchResultActivity.this,
                                getString(R.string.flight_attention_exceed));
                    } else if (1044 == msg.arg1) {
                        OtherUtilities.showToastText(FlightSearchResultActivity.this,
                                getString(R.string.flight_attention_timeout));
                    } else if (1 == msg.arg1) {
                        OtherUtilities.showToastText(FlightSearchResultActivity.this,
                                getString(R.string.network_offline_hint));
                    } else {
                        OtherUtilities.showToastText(FlightSearchResultActivity.this,
                                getString(R.string.operation_failed));
                    }
                }
                break;
            case 80003:
                // Success only redraws the rows; no list data is changed here.
                if (msg.arg1 == 0) {
                    resultAdapter.notifyDataSetChanged();
                } else {
                    if (1 == msg.arg1) {
                        OtherUtilities.showToastText(FlightSearchResultActivity.this,
                                getString(R.string.network_offline_hint));
                    } else {
                        OtherUtilities.showToastText(FlightSearchResultActivity.this,
                                getString(R.string.operation_failed));
                    }
                }
                break;
        }
    }
}
