/*
 * Base class for managers that report results to the UI by posting Android Message objects to a
 * bound Handler. Subclasses call sendHandlerMsg with a what code from the uihandlermsg constant
 * classes and optional args. bindUiHandler must be called first, or each send is silently dropped.
 */
package com.jalritec.westairport.android.manager.base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jalritec.westairport.android.system.AirportApp;

public class BaseManager {
    protected Handler mUiHandler;
    /**
     * Read from the static application context when the manager is constructed, so it stays null
     * for instances built before AirportApp.onCreate assigns it.
     */
    protected Context mContext = AirportApp.context;

    public void bindUiHandler(Handler handler) {
        mUiHandler = handler;
    }

    protected void sendHandlerMsg(int what) {
        if (null != mUiHandler) {
            mUiHandler.sendEmptyMessage(what);
        }
    }

    protected void sendHandlerMsg(int what, int arg1) {
        if (null != mUiHandler) {
            Message msg = mUiHandler.obtainMessage();
            msg.what = what;
            msg.arg1 = arg1;
            msg.sendToTarget();
        }
    }

    protected void sendHandlerMsg(int what, int arg1, Object object) {
        if (null != mUiHandler) {
            Message msg = mUiHandler.obtainMessage();
            msg.what = what;
            msg.arg1 = arg1;
            msg.obj = object;
            msg.sendToTarget();
        }
    }

    protected void sendHandlerMsg(int what, int arg1, int arg2, Object object) {
        if (null != mUiHandler) {
            Message msg = mUiHandler.obtainMessage();
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            msg.obj = object;
            msg.sendToTarget();
        }
    }
}
