/*
 * Receives the "lps.message.receive" broadcasts from the connection service and routes each
 * payload to the matching handler.
 */
package com.calvodor.sdkbase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RKCLoudBroadcastReceiver extends BroadcastReceiver {
    private static String TAG = RKCLoudBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if ("lps.message.receive".equals(intent.getAction())) {
            String message = intent.getStringExtra("lps.message.key");

            // The "NMN" marker calls handleLpsNotify only once RKCloud.initData is set; any other
            // payload goes to MessageDispatcher after init.
            if ("NMN".equals(message)) {
                if (null != RKCloud.initData) {
                    RKCloud.rkCloudHttpKit.handleLpsNotify();
                } else {
                    RKCloudLog.w(TAG, "RKCloud is uninit, so ingore.");
                }
            } else {
                MessageDispatcher.init();
                MessageDispatcher.dispatch(message);
            }
        }
    }
}
