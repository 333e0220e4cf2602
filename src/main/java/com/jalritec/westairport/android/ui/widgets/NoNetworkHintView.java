/*
 * A white, centered text banner that is visible only while NetworkUtil reports no connection. It
 * checks the state when attached to a window and again on every connectivity broadcast. These
 * broadcasts come through a receiver that is registered on attach and unregistered on detach, both
 * with the constructor's context.
 */
package com.jalritec.westairport.android.ui.widgets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.tools.NetworkUtil;

public class NoNetworkHintView extends TextView {

    private Context context;
    /**
     * Non-null exactly while registered; the null check on attach prevents a second registration,
     * and the reset on detach allows a new one after reattaching.
     */
    private BroadcastReceiver receiver;

    public NoNetworkHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public NoNetworkHintView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        this.setBackgroundResource(R.drawable.network_offline_hint_bg);
        this.setText(context.getString(R.string.network_offline_hint));
        this.setTextColor(Color.WHITE);
        // Padding values are raw pixels, not dp.
        this.setPadding(9, 0, 9, 0);
        this.setGravity(Gravity.CENTER);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerNetworkReceiver(this.context);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.receiver != null) {
            // Must use the same context as registration; unregistering a receiver that is not
            // registered throws.
            this.context.unregisterReceiver(this.receiver);
            this.receiver = null;
        }
    }

    /**
     * 注册网络状态改变监听器
     */
    private void registerNetworkReceiver(Context context) {
        // Visibility is set right away rather than waiting for the first broadcast.
        updateVisibility();
        if (this.receiver == null) {
            this.receiver = new NetworkChangeReceiver();
            context.registerReceiver(receiver, new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * 更新提示可见状态
     */
    private void updateVisibility() {
        if (NetworkUtil.isNetworkAvaliable(context)) {
            this.setVisibility(View.GONE);
        } else {
            this.setVisibility(View.VISIBLE);
        }
    }

    private class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Receivers registered without a handler run on the main thread, so the view can be
            // changed here.
            updateVisibility();
        }
    }
}
