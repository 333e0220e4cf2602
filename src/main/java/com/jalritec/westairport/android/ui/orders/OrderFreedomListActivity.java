/*
 * Shows the logged-in user's freedom-travel orders as a pull-to-refresh list, split by a
 * two-button type switch (direct market or local specialty) and a row of five status tabs. The
 * pair mCurrTag and mCurrStatus drives every request: direct market calls
 * getPurchaseOrderList(status), and local specialty calls getMyOrder(3, status). Replies from the
 * OrderManager and OtherManager arrive in processResult through the bound UI handler.
 * processResult refills the list, or swaps in the no-data layout when it is empty, and it also
 * opens a payment screen when a payment-info reply arrives. Tapping a row opens
 * OrderDetailActivity for that order.
 */
package com.jalritec.westairport.android.ui.orders;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.bean.IndexedList;
import com.jalritec.westairport.android.bean.OrderBaseInfoBean;
import com.jalritec.westairport.android.manager.AccountManager;
import com.jalritec.westairport.android.manager.OrderManager;
import com.jalritec.westairport.android.manager.OtherManager;
import com.jalritec.westairport.android.tools.OtherUtilities;
import com.jalritec.westairport.android.ui.base.BaseActivity;
import com.jalritec.westairport.android.ui.orders.adapter.OrderPublicListAdapter;
import com.jalritec.westairport.android.ui.pay.AlipayActivity;
import com.jalritec.westairport.android.ui.pay.UnionPayActivity;
import com.jalritec.westairport.android.ui.pay.WeiXinPayActivity;
import com.jalritec.westairport.android.ui.widgets.CustomPullToRefreshView;

import java.util.HashMap;
import java.util.List;

/**
 * 自由行订单主界面
 */
public class OrderFreedomListActivity extends BaseActivity
        implements CustomPullToRefreshView.OnCustomPullToRefreshListener {
    // UI控件
    private RadioGroup typeRadioGroup;
    private RadioButton leftTypeButton;
    private RadioButton rightTypeButton;
    
    private RadioGroup tabRadioGroup;
    private CustomPullToRefreshView pullToRefreshView;
    private ListView orderListView;
    private OrderPublicListAdapter listAdapter;
    
    private LinearLayout noDataLayout;
    
    // 业务数据
    public static final int TAG_DIRECT_MARKET = 1;
    public static final int TAG_LOCAL_SPECIAL = 2;
    /**
     * The five tab button ids, in the same order as the status and label arrays below; index i of
     * every array describes the same tab.
     */
    public static int[] mTabIds = { R.id.item_left_bnt, R.id.item_middle_bnt1,
            R.id.item_middle_bnt2, R.id.item_middle_bnt3, R.id.item_right_bnt };
    /**
     * Status codes sent for the local-specialty tabs, with mPurStatus as the direct-market
     * counterpart. Both hold 0 to 4, so a tab's status equals its index: the third tab
     * (item_middle_bnt2) sends status 2.
     */
    public static int[] mOrderStatus = { 0, 1, 2, 3, 4 };
    public static int[] mPurStatus = { 0, 1, 2, 3, 4 };

    /**
     * The same status number carries a different label per type. Status 2 reads "unconsumption"
     * here for local specialty, but "prebuy" in mPurTexts for direct market, where "unconsumption"
     * moves to status 3.
     */
    public static int[] mOrderTexts = { R.string.order_status_all, R.string.order_status_unpay,
            R.string.order_status_unconsumption, R.string.order_status_unevaluate, R.string.order_status_refund};
    public static int[] mPurTexts = { R.string.order_status_all, R.string.order_status_unpay,
        R.string.order_status_prebuy, R.string.order_status_unconsumption, R.string.order_status_refund};
        
    /**
     * These are static, so the selected type and status are shared by every instance of this
     * activity; onCreate resets them to direct market and status 0.
     */
    public static int mCurrTag;
    public static int mCurrStatus;

    private OrderManager orderManager;
    private OtherManager otherManager;
    /**
     * Read only in the 70009 branch of processResult to pick the payment screen: "1" opens
     * UnionPay, "2" opens Alipay and "3" opens WeChat Pay; any other value opens nothing.
     */
    public static String mPayType; // 支付方式
    /**
     * The adapter is given this instance in onCreate, and showOrderList refills the same instance
     * in place.
     */
    private IndexedList orders;
    private Intent detailIntent;
    private OrderBaseInfoBean selectedOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.order_freedom_list);
        
        mustLoginOnCurrUi = true;

        orderManager = OrderManager.getInstance();
        // Binds this screen's handler so that manager replies reach processResult; onResume binds
        // again.
        orderManager.bindUiHandler(mUiHandler);
        otherManager = OtherManager.getInstance();
        otherManager.bindUiHandler(mUiHandler);
        
        // These are set before initViews, because initViews labels the tabs and sends the first
        // request from these values.
        mCurrTag = TAG_DIRECT_MARKET;
        mCurrStatus = 0;

        // initViews must run first, because initListeners uses the views it looks up. Since the
        // listeners are attached afterwards, the setChecked calls inside initViews do not reach
        // this class's change callbacks.
        initViews();
        initListeners();
        orders = new IndexedList();
        listAdapter = new OrderPublicListAdapter(this, orders, 2);
        orderListView.setAdapter(listAdapter);
        listAdapter.notifyDataSetChanged();
    }

    private void initViews() {
        TextView titleView = ((TextView) findViewById(R.id.titlezone_title));
        titleView.setText(getString(R.string.order_type_freedom));

        ImageButton backButton = (ImageButton) findViewById(R.id.titlezone_returnimgbtn);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(mExitListener);
       
        typeRadioGroup = (RadioGroup) findViewById(R.id.twobutton_radiogroup);
        
        leftTypeButton = (RadioButton) findViewById(R.id.twobutton_item_left_bnt);
        rightTypeButton = (RadioButton) findViewById(R.id.twobutton_item_right_bnt);
        
        leftTypeButton.setText(getString(R.string.order_type_freedom_directmarket));
        rightTypeButton.setText(getString(R.string.order_type_freedom_localspecialty));
        
        tabRadioGroup = (RadioGroup)findViewById(R.id.radiogroup);
        
        pullToRefreshView = (CustomPullToRefreshView)findViewById(R.id.order_freedom_pulltorefreshview);
        orderListView = (ListView)findViewById(R.id.order_freedom_listview);

        // Labels the tabs for the current type: direct market uses mPurTexts and local specialty
        // uses mOrderTexts.
        for (int i = 0; i < mTabIds.length; i++) {
            RadioButton radioButton = (RadioButton) findViewById(mTabIds[i]);
            radioButton.setText(getString((TAG_DIRECT_MARKET == mCurrTag) ?
                    mPurTexts[i] : mOrderTexts[i]));
            radioButton.setVisibility(View.VISIBLE);
        }

        // 1.设置初始界面
        RadioButton radioButton = (RadioButton) findViewById(R.id.item_left_bnt);
        // Checks the first ("all") tab to match the initial status 0.
        radioButton.setChecked(true);

        updateTabChecks();

        // 2.默认选中处理
        leftTypeButton.setChecked(true);
        // This is the first load; onResume, which follows onCreate, calls loadOrders again when
        // the user is logged in.
        refreshOrders();
        
        noDataLayout = (LinearLayout) findViewById(R.id.nodata);
    }

    private void initListeners() {
        pullToRefreshView.setOnCustomPullToRefreshListener(this);
        // There is no paging: the footer is disabled and onCustomFooterRefresh does nothing.
        pullToRefreshView.setEnableHeaderRefresh(true);
        pullToRefreshView.setEnableFooterRefresh(false);
             
        typeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Re-checking the type that is already active returns at once, so setChecked calls
                // on these buttons that change nothing do not reload the list.
                if ((R.id.twobutton_item_left_bnt == checkedId && TAG_DIRECT_MARKET == mCurrTag)) {
                    return;
                }
                if ((R.id.twobutton_item_right_bnt == checkedId && TAG_LOCAL_SPECIAL == mCurrTag)) {
                    return;
                }
                
                // Example: with direct market active, checking the right button sets
                // TAG_LOCAL_SPECIAL. resetAndReload then relabels the tabs, returns to status 0
                // and requests getMyOrder(3, 0).
                switch (checkedId) {
                case R.id.twobutton_item_left_bnt:
                    mCurrTag = TAG_DIRECT_MARKET;
                    break;
                case R.id.twobutton_item_right_bnt:
                    mCurrTag = TAG_LOCAL_SPECIAL;
                    break;
                }
                
                resetAndReload();
            }
        });
        
        tabRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Finds the tab whose id was checked. If its status is already current, the
                // callback returns without loading, so updateTabChecks checking the current tab
                // starts no extra request. Otherwise mCurrStatus takes that tab's status, so
                // checking item_right_bnt sets 4. An id that matches no tab leaves the status
                // unchanged but still reloads.
                for (int i = 0; i < mTabIds.length; i++) {
                    if (TAG_DIRECT_MARKET == mCurrTag) {
                        if (mPurStatus[i] == mCurrStatus && mTabIds[i] == checkedId) {
                            return;
                        } else if (mTabIds[i] == checkedId) {
                            mCurrStatus = mPurStatus[i];
                        }
                    } else {
                        if (mOrderStatus[i] == mCurrStatus && mTabIds[i] == checkedId) {
                            return;
                        } else if (mTabIds[i] == checkedId) {
                            mCurrStatus = mOrderStatus[i];
                        }
                    }
                }

                refreshOrders();
            }
        });
        
        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is used directly as an index into orders, so the adapter's rows must
                // stay in the same order as this list.
                selectedOrder = (OrderBaseInfoBean)orders.get(position);
                
                detailIntent = new Intent(OrderFreedomListActivity.this, OrderDetailActivity.class);
                detailIntent.putExtra("intent_order_id_key", selectedOrder.mOrderId);
                detailIntent.putExtra("intent_order_type_key", "intent_order_type_freedom");
                // The current type decides which seller-detail mode the detail screen receives.
                if (TAG_LOCAL_SPECIAL == mCurrTag) {
                    detailIntent.putExtra("seller_detail_type", 
                            "seller_detail_from_free_local_product");
                } else if (TAG_DIRECT_MARKET == mCurrTag) {
                    detailIntent.putExtra("seller_detail_type", 
                            "seller_detail_direct_origin");
                }
                OrderFreedomListActivity.this.startActivity(detailIntent);
            }
        });
    }
    
    /**
     * Shows the progress dialog before sending the request for the current type and status;
     * processResult closes the dialog when the reply arrives.
     */
    private void loadOrders() {
        showProgressDialog();
  
        if (TAG_DIRECT_MARKET == mCurrTag) {
            orderManager.getPurchaseOrderList(mCurrStatus);
        } else if (TAG_LOCAL_SPECIAL == mCurrTag) {
            orderManager.getMyOrder(3, mCurrStatus);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // OrderMainActivity also binds its own handler to OrderManager.getInstance(), so rebinding
        // on each resume routes replies back to this screen after returning to it.
        orderManager.bindUiHandler(mUiHandler);
        otherManager.bindUiHandler(mUiHandler);
        // When logged out, no request is sent; the list is hidden and the no-data layout is shown
        // instead.
        if (AccountManager.getInstance().hasLogin()) {
            loadOrders();
        } else {
            pullToRefreshView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs after the type changes. It relabels the tabs for the new type, resets to status 0,
     * requests that list, and then checks the first tab through updateTabChecks.
     */
    private void resetAndReload() {
        // 重新整理UI
        for (int i = 0; i < mTabIds.length; i++) {
            RadioButton radioButton = (RadioButton) findViewById(mTabIds[i]);
            radioButton.setText(getString((TAG_DIRECT_MARKET == mCurrTag) ? mPurTexts[i]
                    : mOrderTexts[i]));
            radioButton.setVisibility(View.VISIBLE);
        }
            
        // 默认选中处理及加载订单
        if (TAG_DIRECT_MARKET == mCurrTag) {
            // Both type buttons are set explicitly to match mCurrTag; the type listener's early
            // return keeps this from starting a second load.
            mCurrStatus = 0;
            leftTypeButton.setChecked(true);
            rightTypeButton.setChecked(false);
            orderManager.getPurchaseOrderList(mCurrStatus);
        } else if (TAG_LOCAL_SPECIAL ==  mCurrTag) {
            mCurrStatus = 0;
            leftTypeButton.setChecked(false);
            rightTypeButton.setChecked(true);
            orderManager.getMyOrder(3, mCurrStatus);
        }

        updateTabChecks();
        // The dialog is shown after the request is sent; processResult closes it on any list
        // reply.
        showProgressDialog();
    }
    
    /**
     * Checks the tab whose status equals mCurrStatus and unchecks the rest, so with status 0 only
     * item_left_bnt stays checked. Both status arrays hold the same values, so either branch picks
     * the same tab.
     */
    private void updateTabChecks() {
        for (int i = 0; i < mTabIds.length; i++) {
            RadioButton radioButton = (RadioButton) findViewById(mTabIds[i]);
            if (TAG_DIRECT_MARKET == mCurrTag) {
                if (mCurrStatus == mPurStatus[i]) {
                    radioButton.setChecked(true);
                } else {
                    radioButton.setChecked(false); 
                }
            } else {
                if (mCurrStatus == mOrderStatus[i]) {
                    radioButton.setChecked(true);
                } else {
                    radioButton.setChecked(false); 
                }
            }
        }
    }
    
    /**
     * Syncs the tab checks with mCurrStatus first, then loads.
     */
    private void refreshOrders() {
        updateTabChecks();
        loadOrders();
    }
    
    @Override
    public void onCustomHeaderRefresh() {
        // A pull-down reloads with the current type and status; processResult ends the refresh
        // animation.
        loadOrders();
    }

    @Override
    public void onCustomFooterRefresh() {
        // 没有footer加载
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // 判断是否返回正确结果码
        if (RESULT_OK != resultCode || null == data) {
            return ;
        }

        // Reached only for RESULT_OK with non-null data. Request code 0 re-requests the current
        // type and status.
        switch (requestCode) {
        case 0:
            // 重新加载列表
            showProgressDialog();
            if (TAG_DIRECT_MARKET == mCurrTag) {
                orderManager.getPurchaseOrderList(mCurrStatus);
            } else if (TAG_LOCAL_SPECIAL == mCurrTag) {
                orderManager.getMyOrder(3, mCurrStatus);
            }
            break;
        }
    }
    
    // /////////////////////////////// Message处理器 //////////////////////////////

    // 获取订单列表
    @SuppressWarnings("unchecked")
    private void showOrderList(Message message) {
        // Replaces the contents of the list shared with listAdapter without swapping the instance,
        // then redraws.
        List<OrderBaseInfoBean> orderList = (List<OrderBaseInfoBean>)message.obj;
        orders.clear();
        orders.addAll(orderList);
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void processResult(Message message) {
        // 70002 and 70007 are list replies and are handled alike: arg1 0 means success, 1 means
        // offline, and any other value means failure.
        switch (message.what) {
        case 70002:
        case 70007:
            closeProgressDialog();
            if (0 == message.arg1) {
                showOrderList(message);
            } else if (1 == message.arg1) {
                OtherUtilities.showToastText(this, getString(R.string.network_offline_hint));
            } else {
                OtherUtilities.showToastText(this, getString(R.string.operation_failed));
            }
            // This runs on every outcome, so a pull-down refresh always ends. On failure, orders
            // keeps its previous rows, so the choice below between the list and the no-data layout
            // follows the last good result.
            pullToRefreshView.notifyHeaderRefreshFinished();
            if (0 != orders.size()) {
                pullToRefreshView.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
            } else {
                pullToRefreshView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
            break;
        // Payment-info reply. On success, obj is a string map: UnionPay receives its "serial"
        // entry, while Alipay and WeChat Pay receive "pay_info". On failure, arg1 selects a
        // specific toast (1028 shows the not-enough-goods text), and unlisted codes fall back to
        // the generic failure text.
        case 70009:
            closeProgressDialog();
            if (0 == message.arg1) {
                @SuppressWarnings("unchecked")
                HashMap<String, String> orderParmas = (HashMap<String, String>) message.obj;
                String payInfo = orderParmas.get("pay_info");

                if ("1".equals(mPayType)) {
                    String serial = orderParmas.get("serial");
                    Intent unionIntent = new Intent(OrderFreedomListActivity.this,
                            UnionPayActivity.class);
                    unionIntent.putExtra("pay_info", serial);
                    startActivity(unionIntent);
                } else if ("2".equals(mPayType)) {
                    Intent alipayIntent = new Intent(OrderFreedomListActivity.this,
                            AlipayActivity.class);
                    alipayIntent.putExtra("pay_info", payInfo);
                    startActivity(alipayIntent);
                } else if ("3".equals(mPayType)) {
                    Intent weixinIntent = new Intent(OrderFreedomListActivity.this,
                            WeiXinPayActivity.class);
                    weixinIntent.putExtra("wei_xin_pay_info", payInfo);
                    startActivity(weixinIntent);
                }
            } else {
                if (1009 == message.arg1) {
                    OtherUtilities.showToastText(this, getString(R.string.order_confirmation_user_banned));
                } else if (1014 == message.arg1) {
                    OtherUtilities.showToastText(this, getString(R.string.goods_un_ground));
                } else if (1015 == message.arg1) {
                    OtherUtilities.showToastText(this, getString(R.string.goods_already_uncarry));
                }  else if (1016 == message.arg1) {
                    OtherUtilities.showToastText(this, getString(R.string.goods_presell_not_start));
                } else if (1017 == message.arg1) {
                    OtherUtilities.showToastText(this, getString(R.string.goods_presell_end));
                } else if (1018 == message.arg1) {
                    OtherUtilities.showToastText(this, getString(R.string.goods_presell_cancel));
                } else if (1019 == message.arg1) {
                    OtherUtilities.showToastText(this, getString(R.string.goods_operation_time_out));
                } else if (1027 == message.arg1) {
                    OtherUtilities.showToastText(this, getString(R.string.order_number_invalid));
                } else if (1028 == message.arg1) {
                    OtherUtilities.showToastText(this, getString(R.string.order_goods_not_enough));
                } else if (1029 == message.arg1) {
                    OtherUtilities.showToastText(this, getString(R.string.order_other_error));
                } else if (1 == message.arg1) {
                    OtherUtilities.showToastText(this, getString(R.string.network_offline_hint));
                } else {
                    OtherUtilities.showToastText(this, getString(R.string.operation_failed));
                }
            }
            break;
        case 80003:
            // On success, this only redraws the current rows; orders itself is not changed.
            if (0 == message.arg1) {
                listAdapter.notifyDataSetChanged();
            }
            break;
        }
    }
}
