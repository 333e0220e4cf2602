/*
 * Runs LPS messages through one lazily started HandlerThread: init starts it once, and each
 * dispatch posts the message, wrapped in a one-element list, to RKCloud.deliverMessages. Because
 * one looper runs the posts, messages reach delivery in the order they were dispatched.
 */
package com.calvodor.sdkbase;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;

/**
 * Hands messages pushed straight through the LPS ("TYPE,{json}") to the message callback of type 0,
 * on the dispatcher's own thread.
 */
class MessageDispatcher {

    private static final String TAG = MessageDispatcher.class.getSimpleName();

    private static Handler handler = null;

    static synchronized void init() {
        if (null == handler) {
            HandlerThread thread = new HandlerThread(TAG);
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }

    /**
     * Called before init, the message is logged and dropped, not queued.
     */
    static synchronized void dispatch(final String message) {
        if (null == handler) {
            RKCloudLog.w(TAG, "dispatch -- not init, so ignore.");
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> messages = new ArrayList<String>();
                messages.add(message);
                RKCloud.deliverMessages(messages);
            }
        });
    }
}
