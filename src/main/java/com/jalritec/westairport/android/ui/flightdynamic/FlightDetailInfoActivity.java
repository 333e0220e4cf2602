/*
 * Shows one flight's details. onCreate reads a flight id from the intent and asks
 * FlightDynamicManager for that flight; processResult takes the reply, stores the bean in
 * flightDetailInfo and calls updateFlightInfo to fill the views. The title-bar menu button stays
 * hidden until that bean exists, because the popup built in showMoreMenu reads it to compose share
 * text or to send attention requests. Attention requests pass through a type-choice dialog, and
 * their outcome returns to processResult as a second message kind, reported as toasts. The nested
 * adapter lists the flight's dynamic entries straight from the same bean.
 */
package com.jalritec.westairport.android.ui.flightdynamic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.bean.FlightDetailInfoBean;
import com.jalritec.westairport.android.configs.StaticDatas;
import com.jalritec.westairport.android.manager.AccountManager;
import com.jalritec.westairport.android.manager.FlightDynamicManager;
import com.jalritec.westairport.android.manager.OtherManager;
import com.jalritec.westairport.android.system.AirportApp;
import com.jalritec.westairport.android.tools.OtherUtilities;
import com.jalritec.westairport.android.ui.LoginActivity;
import com.jalritec.westairport.android.ui.base.BaseActivity;
import com.jalritec.westairport.android.ui.base.CustomDialog;
import com.jalritec.westairport.android.ui.base.MoreMenuAdapter;
import com.jalritec.westairport.android.ui.base.SelectInfoAdapter;
import com.jalritec.westairport.android.ui.widgets.FullExpandListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class FlightDetailInfoActivity extends BaseActivity {

    /**
     * Intent extra holding the id of the flight to load; it is compared against every detail reply
     * in processResult.
     */
    public static final String INTENT_GET_FLIGHT_DETAIL_KEY = "intent_get_flight_detail_key";
    /**
     * Intent extra holding an airline name; it is copied into the bean only when an attention
     * request is sent.
     */
    public static final String INTENT_FLIGHT_AIRLINENAME_KEY = "intent_flight_airlinename_key";
    /**
     * Formats the flight date line as year-month-day, for example 2015-03-05, before the weekday
     * is appended.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Month and day with Chinese month and day characters, for example 03月05日, used only in the
     * share text.
     */
    @SuppressLint("SimpleDateFormat")
    public final static SimpleDateFormat sdfShare = new SimpleDateFormat("MM月dd日");
    private ScrollView scrollView;
    private ImageButton rightMenuButton;

    private ImageView airlineLogo;
    private TextView airlineNameText, flightNumberText, planeTypeText, dateText;
    private TextView startStationText, startWeatherText, startTerminalText, checkInCounterText, boardingGateText, startPlanTimeText, startRealTimeText;
    private TextView statusText;
    private TextView arriveStationText, arriveWeatherText, arriveTerminalText, conveyerText, arriveGateText, arrivePlanTimeText, arriveRealTimeText;
    private LinearLayout stopsLayout;
    private TextView stopsTopLine;

    private TextView lineTopText; // 经停与航班动态之间的直线
    private TextView dynamicTopLine, dynamicText, dynamicBottomLine; // 航班动态
    private FullExpandListView dynamicListView;
    private FlightDynamicAdapter2 dynamicAdapter;

    private FlightDetailInfoBean flightDetailInfo;
    /**
     * Menu rows as {key, label} pairs; index 0 is the stable key matched in the click listener,
     * index 1 the text shown.
     */
    private List<String[]> menuItems;
    private MoreMenuAdapter moreMenuAdapter;
    private View popupContentView, titleView; // 浮动更多菜单
    private ListView moreMenuList; // 浮动列表
    private PopupWindow moreMenuPopup;
    /**
     * Horizontal offset passed to showAsDropDown so the popup sits against the right edge of the
     * screen.
     */
    private int popupXOffset = 0;
    /**
     * Last composed share message, rebuilt on every share tap from the current bean.
     */
    private String shareContent;

    private String flightId, airlineName;
    private FlightDynamicManager flightDynamicManager;
    private OtherManager otherManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flight_detail_info);
        // The id must be read before the request below, since both the request and the reply
        // filtering in processResult use it.
        flightId = getIntent().getStringExtra(INTENT_GET_FLIGHT_DETAIL_KEY);
        initViews();
        initListeners();
        flightDynamicManager = FlightDynamicManager.getInstance();
        // The handler is bound before the request is issued, so the reply has a handler to reach.
        flightDynamicManager.bindUiHandler(mUiHandler);
        flightDynamicManager.getFlightDetailInfo(flightId);
        otherManager = OtherManager.getInstance();
        otherManager.bindUiHandler(mUiHandler);
        // Read after the request is sent; this is harmless because the value is only used after
        // the user picks an attention type.
        airlineName = getIntent().getStringExtra(INTENT_FLIGHT_AIRLINENAME_KEY);
    }

    private void initViews() {
        TextView titleText = (TextView) findViewById(R.id.titlezone_title);
        titleText.setText(R.string.flight_detail_info);

        ImageButton exitButton = (ImageButton) findViewById(R.id.titlezone_returnimgbtn);
        exitButton.setVisibility(View.VISIBLE);
        exitButton.setOnClickListener(mExitListener);

        rightMenuButton = (ImageButton) findViewById(R.id.titlezone_imgbtns_rightbtn);
        rightMenuButton.setImageResource(R.drawable.more_menu_img);
        rightMenuButton.setVisibility(View.VISIBLE);

        scrollView = (ScrollView) findViewById(R.id.flight_detail_scrollview);
        airlineLogo = (ImageView) findViewById(R.id.flight_detail_logo);
        airlineNameText = (TextView) findViewById(R.id.flight_detail_airline_name);
        flightNumberText = (TextView) findViewById(R.id.flight_detail_number);
        planeTypeText = (TextView) findViewById(R.id.flight_detail_type);
        dateText = (TextView) findViewById(R.id.flight_detail_date);

        startStationText = (TextView) findViewById(R.id.flight_detail_start_name);
        startWeatherText = (TextView) findViewById(R.id.flight_detail_start_weather);
        startTerminalText = (TextView) findViewById(R.id.flight_detail_terminal_start);
        checkInCounterText = (TextView) findViewById(R.id.flight_detail_check_in_counter);
        boardingGateText = (TextView) findViewById(R.id.flight_detail_boarding_gate);
        startPlanTimeText = (TextView) findViewById(R.id.flight_detail_start_time_plan);
        startRealTimeText = (TextView) findViewById(R.id.flight_detail_reality_start);

        statusText = (TextView) findViewById(R.id.flight_detail_status);

        arriveStationText = (TextView) findViewById(R.id.flight_detail_arrive_name);
        arriveWeatherText = (TextView) findViewById(R.id.flight_detail_arrive_weather);
        arriveTerminalText = (TextView) findViewById(R.id.flight_detail_arrived_terminal);
        conveyerText = (TextView) findViewById(R.id.flight_detail_conveyer);
        arriveGateText = (TextView) findViewById(R.id.flight_detail_arrive_gate);
        arrivePlanTimeText = (TextView) findViewById(R.id.flight_detail_arrive_time_plan);
        arriveRealTimeText = (TextView) findViewById(R.id.flight_detail_reality_arrive);

        stopsLayout = (LinearLayout) findViewById(R.id.flight_detail_stops_linear);
        stopsTopLine = (TextView) findViewById(R.id.flight_detail_stops_topline);
        lineTopText = (TextView) findViewById(R.id.flight_detail_line_texttop);

        dynamicTopLine = (TextView) findViewById(R.id.flight_detail_dynamic_top_line);
        dynamicText = (TextView) findViewById(R.id.flight_detail_dynamic_text);
        dynamicBottomLine = (TextView) findViewById(R.id.flight_detail_dynamic_bottom_line);

        dynamicListView = (FullExpandListView) findViewById(R.id.flight_dynamic_listview);

        // The menu content is inflated once and reused by every PopupWindow that showMoreMenu
        // creates.
        popupContentView = LayoutInflater.from(this).inflate(R.layout.moremenu_layout, null, false);
        titleView = findViewById(R.id.flight_detail_title);
        moreMenuList = (ListView) popupContentView.findViewById(R.id.menulist);
        // This offset is set here and recomputed from the measured list each time the popup is shown.
        popupXOffset = AirportApp.screenWidth - moreMenuList.getWidth();
    }

    private void initListeners() {
        rightMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu();
            }
        });

        moreMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items are matched by key rather than by position, because the second row can be
                // either the attention entry or the cancel entry.
                String key = menuItems.get(position)[0];
                if ("more_menu_share_flight".equals(key)) {
                    // The stored date is multiplied by 1000 to turn seconds into milliseconds; the
                    // long literal keeps the product from overflowing int, so 86400 becomes
                    // 86400000, one day after the epoch.
                    String month = sdfShare.format(flightDetailInfo.mFlightDate * 1000L);
                    String time = month + " " + FlightSearchActivity.getDayOfWeekday(flightDetailInfo.mFlightDate * 1000L);
                    // Picks a share template by the Chinese status text: arrived, took off,
                    // cancelled, or any other status. Every template gets the same six arguments.
                    if ("到达".equals(flightDetailInfo.mFlightStatus)) {
                        shareContent = getString(R.string.flight_share_arrived_content, time, flightDetailInfo.mFlightNumber,
                                flightDetailInfo.mStartPlanTime, flightDetailInfo.mStartStationName, flightDetailInfo.mArrivedPlanTime,
                                flightDetailInfo.mArrivedStationName);
                    } else if ("起飞".equals(flightDetailInfo.mFlightStatus)) {
                        shareContent = getString(R.string.flight_share_start_content, time, flightDetailInfo.mFlightNumber,
                                flightDetailInfo.mStartPlanTime, flightDetailInfo.mStartStationName, flightDetailInfo.mArrivedPlanTime,
                                flightDetailInfo.mArrivedStationName);
                    } else if ("取消".equals(flightDetailInfo.mFlightStatus)) {
                        shareContent = getString(R.string.flight_share_cancle_content, time, flightDetailInfo.mFlightNumber,
                                flightDetailInfo.mStartPlanTime, flightDetailInfo.mStartStationName, flightDetailInfo.mArrivedPlanTime,
                                flightDetailInfo.mArrivedStationName);
                    } else {
                        shareContent = getString(R.string.flight_share_other_content, time, flightDetailInfo.mFlightNumber,
                                flightDetailInfo.mStartPlanTime, flightDetailInfo.mStartStationName, flightDetailInfo.mArrivedPlanTime,
                                flightDetailInfo.mArrivedStationName);
                    }
                    // The chooser title is the Chinese for "Share to"; the subject is left empty.
                    shareMsg("分享到", "", shareContent);
                } else if ("more_menu_attention_flight".equals(key)) {
                    // A signed-out user who taps the attention entry is sent to the login screen
                    // instead of the type dialog.
                    if (AccountManager.getInstance().hasLogin()) {
                        showAttentionDialog();
                    } else {
                        startActivity(new Intent(FlightDetailInfoActivity.this, LoginActivity.class));
                    }
                } else if ("more_menu_attention_flight_cancle".equals(key)) {
                    // Cancels attention without a progress dialog. The 20004 handler shows the
                    // cancel-success text when the returned code is 2.
                    flightDynamicManager.attentionFlight(flightDetailInfo, 2, 0);
                }
                // The popup is dismissed after every item, whichever branch ran, and that resets
                // the button's selected state.
                moreMenuPopup.dismiss();
            }
        });
    }

    /**
     * Fills every view from flightDetailInfo, so it must run only after that field is set. Empty
     * text fields show "---" instead of a blank.
     */
    private void updateFlightInfo() {
        if (!TextUtils.isEmpty(flightDetailInfo.mAirlineLogoDfsUrl)) {
            // A cached logo file is decoded and shown directly. Otherwise the default logo is
            // shown while a download is started, and this screen does not redraw the logo when
            // that download ends.
            if (otherManager.isImageExist(flightDetailInfo.mAirlineLogoDfsUrl)) {
                Bitmap bitmap = BitmapFactory.decodeFile(otherManager.getImagePath(flightDetailInfo.mAirlineLogoDfsUrl));
                airlineLogo.setImageBitmap(bitmap);
            } else {
                airlineLogo.setImageResource(R.drawable.flight_logo_default);
                otherManager.downloadImage(flightDetailInfo.mAirlineLogoDfsUrl, "");
            }
        } else {
            airlineLogo.setImageResource(R.drawable.flight_logo_default);
        }

        airlineNameText.setText(flightDetailInfo.mAirlineName);
        flightNumberText.setText(flightDetailInfo.mFlightNumber);
        planeTypeText.setText(flightDetailInfo.mAirplantType);
        // Date line example: a date of 1425513600 seconds is multiplied to milliseconds, formatted
        // as yyyy-MM-dd, and followed by a space and the weekday text.
        dateText.setText(dateFormat.format(flightDetailInfo.mFlightDate * 1000L) + " " + FlightSearchActivity.getDayOfWeekday(flightDetailInfo.mFlightDate * 1000L));

        startStationText.setText(flightDetailInfo.mStartStationName);
        // Weather is wrapped in the flight_weather format string even when it falls back to "---".
        startWeatherText.setText(getString(R.string.flight_weather, TextUtils.isEmpty(flightDetailInfo.mStartStationWeather) ? "---" : flightDetailInfo.mStartStationWeather));
        startTerminalText.setText(TextUtils.isEmpty(flightDetailInfo.mStartTerminal) ? "---" : flightDetailInfo.mStartTerminal);
        checkInCounterText.setText(TextUtils.isEmpty(flightDetailInfo.mCheckInCounter) ? "---" : flightDetailInfo.mCheckInCounter);
        boardingGateText.setText(TextUtils.isEmpty(flightDetailInfo.mBoardingGate) ? "---" : flightDetailInfo.mBoardingGate);
        startPlanTimeText.setText(flightDetailInfo.mStartPlanTime);
        startRealTimeText.setText(flightDetailInfo.mStartRealTime);

        statusText.setText(flightDetailInfo.mFlightStatus);

        arriveStationText.setText(flightDetailInfo.mArrivedStationName);
        arriveWeatherText.setText(getString(R.string.flight_weather, TextUtils.isEmpty(flightDetailInfo.mArrivedStationWeather) ? "---" : flightDetailInfo.mArrivedStationWeather));
        arriveTerminalText.setText(TextUtils.isEmpty(flightDetailInfo.mArrivedTerminal) ? "---" : flightDetailInfo.mArrivedTerminal);
        conveyerText.setText(TextUtils.isEmpty(flightDetailInfo.mConveyer) ? "---" : flightDetailInfo.mConveyer);
        arriveGateText.setText(TextUtils.isEmpty(flightDetailInfo.mArrivedGate) ? "---" : flightDetailInfo.mArrivedGate);
        arrivePlanTimeText.setText(flightDetailInfo.mArrivedPlanTime);
        arriveRealTimeText.setText(flightDetailInfo.mArrivedRealTime);

        // 经停
        if (null == flightDetailInfo.mPassAirportList || 0 == flightDetailInfo.mPassAirportList.size()) {
            stopsLayout.setVisibility(View.GONE);
            stopsTopLine.setVisibility(View.GONE);
        } else {
            stopsLayout.setVisibility(View.VISIBLE);
            stopsTopLine.setVisibility(View.VISIBLE);
            for (int i = 0; i < flightDetailInfo.mPassAirportList.size(); i++) {
                View view = getLayoutInflater().inflate(R.layout.flight_detail_stops, null);
                TextView airport = (TextView) view.findViewById(R.id.flight_stops_airport);
                TextView startPlanTime = (TextView) view.findViewById(R.id.flight_stops_start_time_plan);
                TextView arrivePlanTime = (TextView) view.findViewById(R.id.flight_stops_arrive_time_plan);
                airport.setText(flightDetailInfo.mPassAirportList.get(i).mStationName);
                startPlanTime.setText(flightDetailInfo.mPassAirportList.get(i).mStartPlanTime);
                arrivePlanTime.setText(flightDetailInfo.mPassAirportList.get(i).mArrivedPlanTime);
                // Rows are added to whatever the layout already holds; nothing is removed first.
                stopsLayout.addView(view);
            }
        }

        // 航班动态
        if (flightDetailInfo.mFlightDynamicList == null || flightDetailInfo.mFlightDynamicList.size() == 0) {
            dynamicTopLine.setVisibility(View.GONE);
            dynamicText.setVisibility(View.GONE);
            dynamicBottomLine.setVisibility(View.GONE);
            lineTopText.setVisibility(View.GONE);
        } else {
            dynamicTopLine.setVisibility(View.VISIBLE);
            dynamicText.setVisibility(View.VISIBLE);
            dynamicBottomLine.setVisibility(View.VISIBLE);
            lineTopText.setVisibility(View.VISIBLE);
            dynamicAdapter = new FlightDynamicAdapter2(this);
            dynamicListView.setAdapter(dynamicAdapter);
            // Called only once the adapter is set, so the list has rows to size.
            dynamicListView.setListViewHeight();
        }

        // Returns the scroll view to the top after the content is replaced.
        scrollView.smoothScrollTo(0, 0);
    }

    @SuppressLint("InlinedApi")
    private void showMoreMenu() {
        // The list is rebuilt on every open, so the attention row reflects the current login and
        // attention state. The menu always has exactly two rows: share, plus one attention or
        // cancel row.
        menuItems = new ArrayList<String[]>();
        moreMenuAdapter = new MoreMenuAdapter(this, menuItems);
        moreMenuList.setAdapter(moreMenuAdapter);

        moreMenuPopup = new PopupWindow(popupContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        menuItems.clear();
        String[] shareItem = {"more_menu_share_flight", getString(R.string.flight_detail_share)};
        menuItems.add(shareItem);
        if (AccountManager.getInstance().hasLogin()) {
            // Signed in and already following gives the cancel row; signed in and not following,
            // or signed out, gives the attention row.
            if (flightDynamicManager.isFlightAttentioned(flightDetailInfo.mFlightId)) {
                String[] attentionItem = {"more_menu_attention_flight_cancle", getString(R.string.flight_detail_attention_cancle)};
                menuItems.add(attentionItem);
            } else {
                String[] attentionItem = {"more_menu_attention_flight", getString(R.string.flight_detail_attention)};
                menuItems.add(attentionItem);
            }
        } else {
            String[] attentionItem = {"more_menu_attention_flight", getString(R.string.flight_detail_attention)};
            menuItems.add(attentionItem);
        }
        moreMenuAdapter.notifyDataSetChanged();
        // Measuring with UNSPECIFIED specs gives the list its natural width even though the popup
        // is not yet attached to a window.
        popupContentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Right-aligns the popup: with a screen width of 1080 and a measured list width of 300,
        // the offset is 780 from the title view's left edge.
        popupXOffset = AirportApp.screenWidth - moreMenuList.getMeasuredWidth();
        moreMenuPopup.setFocusable(true);
        moreMenuPopup.setOutsideTouchable(true);
        moreMenuPopup.update();
        // A background drawable is set so that, together with outside touchability, tapping
        // outside the popup dismisses it on older platform versions.
        moreMenuPopup.setBackgroundDrawable(new BitmapDrawable());
        moreMenuPopup.showAsDropDown(titleView, popupXOffset, 0);
        // The button stays highlighted while the popup is open, and the dismiss listener below
        // clears it.
        rightMenuButton.setSelected(true);
        moreMenuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                rightMenuButton.setSelected(false);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinding on each resume points the shared manager back at this screen's handler.
        otherManager.bindUiHandler(mUiHandler);
        // A bean already loaded keeps the menu available when returning, for example from the
        // login screen.
        if (flightDetailInfo != null) {
            rightMenuButton.setVisibility(View.VISIBLE);
        } else {
            rightMenuButton.setVisibility(View.GONE);
        }
    }

    @SuppressLint("NewApi")
    private void showAttentionDialog() {
        // Each attention type is a String[] whose index 0 holds a number parsed on selection; a
        // non-numeric value there would throw NumberFormatException from Integer.valueOf.
        final List<String[]> attentionTypes = StaticDatas.getAttentionType();
        View view = getLayoutInflater().inflate(R.layout.select_info_listview, null);
        ListView listView = (ListView) view.findViewById(R.id.select_info_listview);
        SelectInfoAdapter adapter = new SelectInfoAdapter(this, attentionTypes);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        final CustomDialog dialog = new CustomDialog.Builder(this).setTitle(getString(R.string.flight_detail_attention_title)).setContentView(view).create();
        dialog.show();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The airline name from the intent overwrites the bean's name before the bean is
                // handed to the manager.
                flightDetailInfo.mAirlineName = airlineName;
                flightDetailInfo.mAttentionType = Integer.valueOf(attentionTypes.get(position)[0]);
                // A chosen type of 0 sends nothing and only closes the dialog. Any other type
                // shows a progress dialog that the 20004 handler closes.
                if (0 != flightDetailInfo.mAttentionType) {
                    showProgressDialog();
                    flightDynamicManager.attentionFlight(flightDetailInfo, 1, flightDetailInfo.mAttentionType);
                }
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
    }

    /**
     * 打开一个第三方分享页面
     */
    public void shareMsg(String activityTitle, String msgTitle, String msgText) {
        // Sends the text as a plain-text ACTION_SEND through a system chooser titled
        // activityTitle.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
        intent.putExtra(Intent.EXTRA_TEXT, msgText);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, activityTitle));
    }

    @Override
    public void processResult(Message msg) {
        switch (msg.what) {
            // Detail reply. When arg1 is 0, obj is the bean; otherwise obj is the requested flight
            // id. Either way, replies whose id differs from flightId are ignored, so results for
            // other flights reaching the shared manager do not touch this screen.
            case 20002: {
                if (0 == msg.arg1) {
                    FlightDetailInfoBean info = (FlightDetailInfoBean) msg.obj;
                    if (flightId.equals(info.mFlightId)) {
                        closeProgressDialog();
                        flightDetailInfo = info;
                        updateFlightInfo();
                        // Runs right after the bean was assigned, so the menu button is made
                        // visible once details arrive.
                        if (flightDetailInfo != null) {
                            rightMenuButton.setVisibility(View.VISIBLE);
                        } else {
                            rightMenuButton.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (flightId.equals((String) msg.obj)) {
                        closeProgressDialog();
                        // Failure toasts: arg1 1041 shows the flight_detail_no text, 1 shows the
                        // offline hint, and any other value shows the generic failure text.
                        if (1041 == msg.arg1) {
                            OtherUtilities.showToastText(FlightDetailInfoActivity.this, getString(R.string.flight_detail_no));
                        } else if (1 == msg.arg1) {
                            OtherUtilities.showToastText(FlightDetailInfoActivity.this, getString(R.string.network_offline_hint));
                        } else {
                            OtherUtilities.showToastText(FlightDetailInfoActivity.this, getString(R.string.operation_failed));
                        }
                        // On failure the button keeps the state of any earlier successful load.
                        if (flightDetailInfo != null) {
                            rightMenuButton.setVisibility(View.VISIBLE);
                        } else {
                            rightMenuButton.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            }

            // Attention reply. The progress dialog is closed for every reply, and obj is unboxed
            // as an Integer code.
            case 20004:
                closeProgressDialog();
                int code = (Integer) msg.obj;
                if (0 == msg.arg1) {
                    // On success, code 1 shows the attention-success text and code 2 the
                    // cancel-success text; any other code shows nothing.
                    if (1 == code) {
                        OtherUtilities.showToastText(FlightDetailInfoActivity.this, getString(R.string.flight_attention_success));
                    } else if (2 == code) {
                        OtherUtilities.showToastText(FlightDetailInfoActivity.this, getString(R.string.flight_attention_cancle_success));
                    }
                } else {
                    // On failure, 1042 also shows the attention-success text; 1043 and 1044 show
                    // the exceed and timeout texts; 1 shows the offline hint; anything else shows
                    // the generic failure text.
                    if (1042 == msg.arg1) {
                        OtherUtilities.showToastText(FlightDetailInfoActivity.this, getString(R.string.flight_attention_success));
                    } else if (1043 == msg.arg1) {
                        OtherUtilities.showToastText(FlightDetailInfoActivity.this, getString(R.string.flight_attention_exceed));
                    } else if (1044 == msg.arg1) {
                        OtherUtilities.showToastText(FlightDetailInfoActivity.this, getString(R.string.flight_attention_timeout));
                    } else if (1 == msg.arg1) {
                        OtherUtilities.showToastText(FlightDetailInfoActivity.this, getString(R.string.network_offline_hint));
                    } else {
                        OtherUtilities.showToastText(FlightDetailInfoActivity.this, getString(R.string.operation_failed));
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Adapter over flightDetailInfo.mFlightDynamicList read through the outer field on every call,
     * so the list must be non-null whenever the list view asks for rows; updateFlightInfo creates
     * this adapter only in that case.
     */
    class FlightDynamicAdapter2 extends BaseAdapter {

        private Context context;
        private ViewHolder holder;

        public FlightDynamicAdapter2(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return flightDetailInfo.mFlightDynamicList.size();
        }

        @Override
        public Object getItem(int position) {
            return flightDetailInfo.mFlightDynamicList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are just positions, since the entries carry no id of their own here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when no recycled view is offered; a recycled row reuses
            // the holder stored in its tag, which avoids repeated findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.flight_detail_dynamic, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each row shows the entry's type, date and content text.
            FlightDetailInfoBean.FlightDynamicInfo flightDynamic = flightDetailInfo.mFlightDynamicList.get(position);
            holder.typeText.setText(flightDynamic.mType);
            holder.timeText.setText(flightDynamic.mDate);
            holder.contentText.setText(flightDynamic.mContent);
            return convertView;
        }

        /**
         * Caches the three text views of one dynamic row so a recycled row can be refilled without
         * lookups.
         */
        private class ViewHolder {
            TextView typeText, timeText, contentText;

            public ViewHolder(View view) {
                typeText = (TextView) view.findViewById(R.id.flight_dynamic_type);
                timeText = (TextView) view.findViewById(R.id.flight_dynamic_time);
                contentText = (TextView) view.findViewById(R.id.flight_dynamic_content);
            }
        }
    }
}
