/*
 * Shows the "my orders" hub: four category rows, each with a count badge. On every resume, if the
 * user is logged in, it requests the per-type order counts, and processResult fills the badges
 * when reply 70001 arrives. Tapping a row opens the list screen for that category.
 */
package com.jalritec.westairport.android.ui.orders;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.manager.AccountManager;
import com.jalritec.westairport.android.manager.OrderManager;
import com.jalritec.westairport.android.tools.OtherUtilities;
import com.jalritec.westairport.android.ui.base.BaseActivity;

import java.util.Map;

public class OrderMainActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout cateringLayout;
    private LinearLayout serverLayout;
    private LinearLayout shoppingLayout;
    private LinearLayout freedomLayout;
    
    private TextView cateringCountView;
    private TextView serverCountView;
    private TextView shoppingCountView;
    private TextView freedomCountView;
    
    /**
     * Reused for every click; onClick assigns it and then starts it.
     */
    private Intent jumpIntent;
    private OrderManager orderManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_main);
        
        mustLoginOnCurrUi = true;
        
        initViews();
        initListeners();
        
        // Created after the views are set up; it is first used in onResume, which runs after
        // onCreate.
        orderManager = OrderManager.getInstance();
    }

    private void initViews() {
        TextView titleView = ((TextView) findViewById(R.id.titlezone_title));
        titleView.setText(R.string.setting_main_my_order);

        ImageButton backButton = (ImageButton) findViewById(R.id.titlezone_returnimgbtn);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(mExitListener);
       
        cateringLayout = (LinearLayout)findViewById(R.id.order_catering_linear);
        serverLayout = (LinearLayout)findViewById(R.id.order_server_linear);
        shoppingLayout = (LinearLayout)findViewById(R.id.order_shopping_linear);
        freedomLayout = (LinearLayout)findViewById(R.id.order_freedom_linear);
        
        cateringCountView = (TextView) findViewById(R.id.order_main_catering_count);
        serverCountView = (TextView) findViewById(R.id.order_main_server_count);
        shoppingCountView = (TextView) findViewById(R.id.order_main_shopping_count);
        freedomCountView = (TextView) findViewById(R.id.order_main_freedom_count);
    }
    
    private void initListeners() {
        cateringLayout.setOnClickListener(this);
        serverLayout.setOnClickListener(this);
        shoppingLayout.setOnClickListener(this);
        freedomLayout.setOnClickListener(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // OrderFreedomListActivity binds its own handler to OrderManager.getInstance(), so
        // rebinding on each resume routes the count reply back here after returning from that
        // screen.
        orderManager.bindUiHandler(mUiHandler);
        // When logged out, no request is sent and the badges keep their current text.
        if (AccountManager.getInstance().hasLogin()) {
            showProgressDialog();
            orderManager.getOrderCount();
        }
    }
    
    @Override
    public void onClick(View v) {
        // Three rows share OrderPublicListActivity and differ only by order_type_key: 1 for
        // catering, 2 for shopping and 4 for server. The freedom row opens its own screen with no
        // extra.
        switch (v.getId()) {
        case R.id.order_catering_linear:
            jumpIntent = new Intent(this, OrderPublicListActivity.class);
            jumpIntent.putExtra("order_type_key", 1);
            break;
        case R.id.order_shopping_linear:
            jumpIntent = new Intent(this, OrderPublicListActivity.class);
            jumpIntent.putExtra("order_type_key", 2);
            break;
        case R.id.order_server_linear:
            jumpIntent = new Intent(this, OrderPublicListActivity.class);
            jumpIntent.putExtra("order_type_key", 4);
            break;
        case R.id.order_freedom_linear:
            jumpIntent = new Intent(this, OrderFreedomListActivity.class);
            break;
        }
        startActivity(jumpIntent);
    }
    
    @Override
    public void processResult(Message message) {
        switch (message.what) {
        case 70001:
            closeProgressDialog();
            if (0 == message.arg1) {
                @SuppressWarnings("unchecked")
                Map<Integer, Integer> data = (Map<Integer, Integer>)message.obj;
                
                // obj maps order type to count, using the same type numbers that onClick sends as
                // order_type_key. A missing type clears its badge, while a count of 0 that is
                // present shows "0".
                if (data.containsKey(1)) {
                    cateringCountView.setText(data.get(1) + "");
                } else {
                    cateringCountView.setText("");
                }
                
                if (data.containsKey(4)) {
                    serverCountView.setText(data.get(4) + "");
                } else {
                    serverCountView.setText("");
                }
                
                if (data.containsKey(2)) {
                    shoppingCountView.setText(data.get(2) + "");
                } else {
                    shoppingCountView.setText("");
                }
                
                // 合并ID为5和3的订单数.
                int freedomCount = 0;
                if (data.containsKey(5)) {
                    freedomCount += data.get(5); 
                }
                if (data.containsKey(3)) {
                    freedomCount += data.get(3);
                }
                
                // Example: {5: 2, 3: 1} gives 3, shown as "3"; a total of 0 clears the badge
                // instead of showing "0". Type 3 is also the type OrderFreedomListActivity passes
                // to getMyOrder.
                if (0 != freedomCount) {
                    freedomCountView.setText(freedomCount + "");
                } else {
                    freedomCountView.setText("");
                }
            } else if (1 == message.arg1) {
                // arg1 1 means offline and any other non-zero value is a generic failure; in both
                // cases the badges keep their old text.
                OtherUtilities.showToastText(this, getString(R.string.network_offline_hint));
            } else {
                OtherUtilities.showToastText(this, getString(R.string.operation_failed));
            }
            break;
        }
    }
}
