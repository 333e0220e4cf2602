/*
 * Keeps a long-lived push connection in a background Android service and runs all connection work
 * on one HandlerThread, so connect, reconnect, ping and disconnect are handled one at a time.
 * Clients call the binder's connect or disconnect, which post MSG_CONNECT or MSG_DISCONNECT to
 * LPSHandler. A broadcast receiver turns connectivity changes and two repeating AlarmManager
 * alarms into MSG_RECONNECT and MSG_PING. connect2 stores the server address, clientId and
 * password, creates a new client and runs its setup calls. A thrown exception starts the reconnect
 * alarm, while completion starts the ping alarm. Incoming payloads, the "NMN" marker sent after a
 * reconnect, and auth results are broadcast only within the app's own package.
 */
package com.calvodor.sdkbase;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;

import java.util.HashMap;

import org.a.a.a.a.a_2;
import org.a.a.a.a.b;
import org.a.a.a.a.d;
import org.a.a.a.a.e;
import org.a.a.a.a.f;
import org.a.a.a.a.g;
import org.a.a.a.a.j;
import org.a.a.a.a.k;

/**
 * LPS长连接核心功能实现类
 */
public class LPSDaemonService extends Service implements a_2 {

    private static final String TAG = LPSDaemonService.class.getSimpleName();
    /**
     * Reset to 0 after a successful reconnect and on every connectivity broadcast that leads to a
     * reconnect.
     */
    private int reconnectCount; // 标记重连接的次数，当没有连上时，会加1,(为了好的体验，前三次每10秒重连一次，后面是5分钟重连一次)

    private Context appContext; // 全局Context
    private Looper handlerLooper;
    private LPSHandler handler;
    /**
     * Partial wake lock held while a MSG_PING is handled, so the device stays awake until the ping
     * attempt ends; every ping branch releases it.
     */
    private PowerManager.WakeLock wakeLock;

    public LPSDaemonService() {
        reconnectCount = 0;
        mqttClient = null;
        connectOptions = null;
        connectRequested = false;
        host = null;
        port = null;
        serverUri = null;
        topic = null;
        password = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the handler thread's loop, and messages still queued are dropped.
        handlerLooper.quit();

        // Pairs with onCreate, where only API 17 and below enter the foreground.
        if (Build.VERSION.SDK_INT <= 17) {
            stopForeground(true);
        }

        // The receiver was registered on the application context in onCreate, so it is
        // unregistered on the same context.
        appContext.unregisterReceiver(connectivityReceiver);

        if (mqttClient != null) // in case of onDestory without onStart
        {
            try {
                mqttClient.a();
            } catch (f e) {
                e.printStackTrace();
                RKCloudLog.e(LPSDaemonService.TAG, e.toString());
            }
        }

        // The alarms are system-level, so they must be cancelled here or ACTION_PING and
        // ACTION_RECONNECT would keep firing after the service is gone.
        cancelPingAlarm();
        cancelReconnectAlarm();

        RKCloudLog.w(TAG, "--------------------onDestroy-------------------");
    }

    /**
     * Sends 0 when connect2 finishes or finds the same details already live, and 1001 when the
     * thrown j reports a() == 4.
     */
    private void sendAuthResult(int result) {
        Intent intent = new Intent();
        intent.setAction("lps_auth_result_broadcast");
        intent.putExtra("lps_auth_result_key", result);
        // setPackage limits delivery to receivers in this app's own package.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * Broadcast after a reconnect completes; RKCLoudBroadcastReceiver handles it separately
     * instead of passing it to MessageDispatcher.
     */
    private static final String LPS_MESSAGE_SYSTEM_NEW = "NMN";

    private void sendMessageBroadcast(String message) {
        Intent intent = new Intent();
        intent.putExtra("lps.message.key", message);
        intent.setAction("lps.message.receive");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        appContext = this.getApplicationContext();

        RKCloudLog.w(TAG, "---------------onCreate--------------------");

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(ACTION_RECONNECT);
        intentFilter.addAction(ACTION_PING);
        // One receiver handles network changes and both alarm actions, and each one becomes a
        // handler message.
        appContext.registerReceiver(connectivityReceiver, intentFilter);

        PowerManager pm = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);
        // Only created here; it is acquired and released around MSG_PING handling.
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);

        alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);

        // A single Looper serves this queue, so messages run off the main thread in the order they
        // were posted.
        HandlerThread thread = new HandlerThread(LPSDaemonService.class.getSimpleName());
        thread.start();

        handlerLooper = thread.getLooper();
        handler = new LPSHandler(handlerLooper);

        // Built once and reused by every connect and reconnect; connect2 later adds the password
        // and clientId to it.
        connectOptions = new d();
        connectOptions.a(1200);
        connectOptions.b(15);
        connectOptions.a(true);

        if (Build.VERSION.SDK_INT <= 17) {
            startForeground(Integer.MAX_VALUE, new Notification());
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        RKCloudLog.e(TAG, "onBind return IBinder");
        // Returns the AIDL stub, whose calls only post messages and return at once.
        return binder;
    }

    /**
     * These fields are touched on the handler thread and in client callbacks; host, port,
     * serverUri, topic and password hold the details of the last connect2 call.
     */
    private b mqttClient = null;
    private d connectOptions = null;
    /**
     * Stays true from connect2 until disconnect, and reconnect and connection-lost handling run
     * only while it is set.
     */
    private boolean connectRequested = false;
    private String host = null;
    private String port = null;
    private String serverUri = null;
    private String topic = null;
    private String password = null;

    @SuppressLint("HandlerLeak")
    private final class LPSHandler extends Handler {
        LPSHandler(Looper looper) {
            super(looper);
        }

        @Override
        @SuppressWarnings("unchecked")
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_CONNECT:
                    // The map built by the binder's connect, with keys ip, port, clientId and pwd.
                    HashMap<String, String> connectInfo = (HashMap<String, String>) msg.obj;
                    connect2(connectInfo.get("ip"), connectInfo.get("port"), connectInfo.get("clientId"), connectInfo
                        .get("pwd"));

                    break;
                case MSG_RECONNECT:
                    // After a disconnect, a leftover reconnect alarm is cancelled instead of acted
                    // on.
                    if (!connectRequested) {
                        cancelReconnectAlarm();
                        break;
                    }

                    // Nothing is done when mqttClient.c() is true.
                    if (mqttClient.c()) {
                        break;
                    }

                    boolean connect = isNetworkAvailable(appContext);
                    RKCloudLog.w(TAG, "Reciver reconnect = " + connect);
                    if (!connect) {
                        RKCloudLog.e(TAG, "reconnect: network is not avaliable return.");
                        break;
                    }

                    try {
                        ++reconnectCount;
                        RKCloudLog.w(TAG, "----1. reconnect, connect");
                        mqttClient.a(connectOptions);
                        RKCloudLog.w(TAG, "----2. reconnect, subscribe");
                        mqttClient.a(topic, qos);
                        RKCloudLog.w(TAG, "----3. reconnect, success");
                        // Tells the app through the "NMN" marker that a reconnect finished.
                        sendMessageBroadcast(LPS_MESSAGE_SYSTEM_NEW);
                        reconnectCount = 0;
                        cancelReconnectAlarm();
                        startPingAlarm();
                    } catch (f e) {
                        // Each failure raises the count. Failures 1 and 2 leave the existing
                        // 10-second alarm running; failure 3 restarts it, and because
                        // startReconnectAlarm then reads reconnectCount >= 3 it repeats every
                        // 300000 ms.
                        if (reconnectCount == 3) {
                            startReconnectAlarm();
                        }
                        RKCloudLog.e(TAG, e.toString());
                        e.printStackTrace();
                    }
                    break;
                case MSG_PING:
                    // Acquired under the service's monitor, the same lock releaseWakeLock takes.
                    synchronized (LPSDaemonService.this) {
                        if (wakeLock != null) {
                            wakeLock.acquire();
                        }
                    }

                    // With no client, pinging stops. When c() is true, b() is called, and a
                    // failure replaces the ping alarm with the reconnect alarm. Otherwise pinging
                    // stops and a reconnect is scheduled only if the network is up.
                    if (mqttClient == null) {
                        cancelPingAlarm();
                        releaseWakeLock();
                    } else if (mqttClient.c()) {
                        try {
                            mqttClient.b();
                        } catch (f e) {
                            cancelPingAlarm();
                            startReconnectAlarm();
                            RKCloudLog.e(TAG, e.toString());
                            e.printStackTrace();
                        }
                        releaseWakeLock();
                    } else {
                        cancelPingAlarm();
                        boolean conn = isNetworkAvailable(appContext);
                        if (conn) {
                            startReconnectAlarm();
                        }

                        releaseWakeLock();
                    }

                    break;
                case MSG_DISCONNECT:
                    disconnect();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Codes for LPSHandler messages, posted by the binder and the connectivity receiver.
     */
    public final int MSG_CONNECT = 0;
    public final int MSG_RECONNECT = 1;
    public final int MSG_PING = 2;
    public final int MSG_DISCONNECT = 3;

    /**
     * Releases only a held lock, so calling it when nothing was acquired does nothing.
     */
    private void releaseWakeLock() {
        synchronized (this) {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }

    /**
     * Actions carried by the alarm broadcasts; the receiver registered in onCreate listens for
     * both.
     */
    private final String ACTION_RECONNECT = "action_reconnect";
    private final String ACTION_PING = "action_ping";
    private final int minReconnectCount = 1;
    private final int qos = 2;
    private final int pingIntervalMillis = 300000;//5分钟
    private final int shortReconnectIntervalMillis = 10000;//10秒钟
    private final int longReconnectIntervalMillis = 300000; //5分钟

    protected final void connect2(String ip, String port, String clientId, String pwd) {
        if (mqttClient != null && mqttClient.c() && this.topic.equals(clientId) && this.password.equals(pwd)
            && this.serverUri.equals("tcp://" + ip + ":" + port)) {
            sendAuthResult(0);
            RKCloudLog.w(TAG, "lps info not changed. Ignore connect.");
            return;
        }
        StringBuffer serverUrl = new StringBuffer();
        serverUrl.append("tcp://").append(ip).append(":").append(port);

        this.host = ip;
        this.port = port;
        this.serverUri = serverUrl.toString();
        this.topic = clientId;
        this.password = pwd;
        // Set before the attempt, so reconnect alarms and connectivity changes keep retrying even
        // if this attempt fails.
        connectRequested = true;
        try {
            // An existing client with c() true gets a() before it is replaced by a new one built
            // from the new URI and clientId.
            if (mqttClient != null && mqttClient.c()) {
                mqttClient.a();
            }
            mqttClient = new b(this.serverUri, this.topic, null);
            mqttClient.a(this);
            // Written into the shared connectOptions, so a later MSG_RECONNECT passes the same
            // password and clientId.
            connectOptions.a(this.password.toCharArray());
            connectOptions.a(this.topic);

            RKCloudLog.w(TAG, "start connect 1");
            mqttClient.a(connectOptions);

            RKCloudLog.w(TAG, "start subscibe 2");
            mqttClient.a(this.topic, qos);
            RKCloudLog.w(TAG, "connect success.");
            // The ping alarm starts only after both setup calls return, and the reconnect alarm is
            // then cancelled so the two never run together.
            startPingAlarm();
            cancelReconnectAlarm();
            sendAuthResult(0);
        } catch (j e) {
            // A j with code 4 is reported as 1001, and no reconnect alarm starts, so these
            // credentials are not retried; any other j, or an f, starts the reconnect alarm.
            if (e.a() == 4) {
                sendAuthResult(1001);// 发送鉴权失败，连接失败的原因
            } else {
                startReconnectAlarm();
            }
            RKCloudLog.e(TAG, e.toString());
            e.printStackTrace();
        } catch (f e) {
            RKCloudLog.w(TAG, "LPS connect fail, then start reconnect interval.");
            startReconnectAlarm();
            RKCloudLog.e(TAG, e.toString());
            e.printStackTrace();
        }
    }

    public void disconnect() {
        if (mqttClient != null) {
            try {
                // Cleared before a() so pending reconnect messages stop even if a() throws; the
                // alarms are cancelled only when a() returns.
                connectRequested = false;
                mqttClient.a();
                cancelPingAlarm();
                cancelReconnectAlarm();
            } catch (f e) {
                RKCloudLog.e(TAG, e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * Binder calls arrive on binder threads, so they only pack arguments into a Message for the
     * handler thread and return before the connection work is done.
     */
    private LPSServiceAIDL.Stub binder = new LPSServiceAIDL.Stub() {
        @Override
        public final void connect(String ip, String port, String clientId, String pwd) {
            HashMap<String, String> serverInfo = new HashMap<String, String>();
            serverInfo.put("ip", ip);
            serverInfo.put("port", port);
            serverInfo.put("clientId", clientId);
            serverInfo.put("pwd", pwd);

            Message msg = Message.obtain();
            msg.what = MSG_CONNECT;
            msg.obj = serverInfo;
            handler.sendMessage(msg);
        }

        @Override
        public final void disconnect() {
            Message msg = Message.obtain();
            msg.what = MSG_DISCONNECT;
            msg.obj = null;
            handler.sendMessage(msg);
        }
    };

    @Override
    public void connectionLost(Throwable cause) {
        RKCloudLog.w(TAG, "Connection lost:" + cause.getMessage());

        // Retries are scheduled only when a connection is wanted and the network is up; if the
        // network is down, the connectivity receiver triggers the reconnect once it returns.
        if (connectRequested && LPSDaemonService.isNetworkAvailable(appContext)) {
            cancelPingAlarm();
            startReconnectAlarm();
        }
    }

    @Override
    public void messageArrived(k topic, g message) throws Exception {
        // Bytes are decoded with the platform default charset and broadcast unchanged.
        String msg = new String(message.a());

        sendMessageBroadcast(msg);
        if (message.b()) {
            g mM = new g(new byte[0]);
            mM.b(0);
            mM.a(true);
            topic.a(mM);
        }
    }

    @Override
    public void deliveryComplete(e token) {
    }

    android.content.BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Runs on the main thread, so each action is turned into a handler message instead of
            // doing the work here.
            String action = intent.getAction();
            Message msg = null;

            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                boolean connect = isNetworkAvailable(appContext);
                RKCloudLog.w(TAG, "Reciver Connect Change connect = " + connect);
                if (!connect) {
                    RKCloudLog.e(TAG, "network is not avaliable return.");
                    return;
                } else if (!connectRequested) {
                    RKCloudLog.e(TAG, "LPS don't need to connect.");
                    return;
                }
                // A returning network resets the count, so any later retries start at the
                // 10-second interval.
                reconnectCount = 0;
                msg = Message.obtain();
                msg.what = MSG_RECONNECT;
                msg.obj = null;
                handler.sendMessage(msg);
            } else if (action.equals(ACTION_RECONNECT)) {
                RKCloudLog.w(TAG, "Reciver ACTION_RECONNECT");
                msg = Message.obtain();
                msg.what = MSG_RECONNECT;
                msg.obj = null;
                handler.sendMessage(msg);
            } else if (action.equals(ACTION_PING)) {
                RKCloudLog.w(TAG, "Reciver ACTION_PING");
                msg = Message.obtain();
                msg.what = MSG_PING;
                msg.obj = null;
                handler.sendMessage(msg);
            }
        }
    };

    private synchronized void startPingAlarm() {
        // Starts at the current elapsed time, so the first ping fires right away and then every
        // 300000 ms, waking the device if needed.
        long triggerAtTime = SystemClock.elapsedRealtime();

        Intent intent = new Intent(ACTION_PING);
        // Request code 1 with FLAG_UPDATE_CURRENT makes every call match the same PendingIntent,
        // so a restart replaces the schedule and cancelPingAlarm removes it; the reconnect alarm
        // uses code 2 to stay separate.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pingIntervalMillis,
            pendingIntent);
    }

    private AlarmManager alarmManager = null;

    private synchronized void cancelPingAlarm() {
        Intent intent = new Intent(ACTION_PING);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
    }

    private synchronized void startReconnectAlarm() {
        long triggerAtTime = SystemClock.elapsedRealtime();

        Intent intent = new Intent(ACTION_RECONNECT);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The interval is fixed when the alarm is set: counts 0 to 2 give 10000 ms, and 3 or more
        // give 300000 ms.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime,
            reconnectCount >= 3 ? longReconnectIntervalMillis : shortReconnectIntervalMillis,
            pendingIntent);
    }

    private synchronized void cancelReconnectAlarm() {
        Intent intent = new Intent(ACTION_RECONNECT);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
    }

    private static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        boolean isNetworkAvailable = true;

        // A network counts only when an active network exists and reports itself both available
        // and connected.
        if (info == null || !info.isAvailable() || !info.isConnected()) {
            isNetworkAvailable = false;
            RKCloudLog.e(TAG, "NetWork is unavailable");
        }

        return isNetworkAvailable;
    }
}
