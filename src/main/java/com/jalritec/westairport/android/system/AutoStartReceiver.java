/*
 * Broadcast receiver that only logs the action of each intent it receives and takes no other step.
 */
package com.jalritec.westairport.android.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AutoStartReceiver extends BroadcastReceiver {
    private String logTag = AutoStartReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent){
        Log.i(logTag, intent.getAction());
    }
}
