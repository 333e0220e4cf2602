/*
 * Keeps the push SDK's single login as static state. init runs doInit on a new thread: it posts
 * /1.0/Init, stores the reply as InitData and a new RKCloudHttpKit, registers a receiver for the
 * LPS auth broadcast and binds LPSDaemonService, whose connection asks the service to connect with
 * the returned LPS credentials; the broadcast then decides between onSuccess and onFail. Login
 * state is guarded by the RKCloud.class lock, the message callbacks and queued messages by the
 * messageCallBacks lock. unInit undoes all of it.
 */
package com.calvodor.sdkbase;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.calvodor.sdkbase.interfaces.InitCallBack;
import com.calvodor.sdkbase.interfaces.RKCloudFatalExceptionCallBack;
import com.calvodor.sdkbase.interfaces.RKCloudReceivedUserDefinedMsgCallBack;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Entry of the push SDK: logs the account in to the root host, keeps the LPS connection through
 * LPSDaemonService and hands received messages and account errors to the app's callbacks.
 */
public class RKCloud {

    private static final String TAG = RKCloud.class.getSimpleName();

    /**
     * Receives raw messages ("TYPE,{json}").
     */
    public interface MessageCallBack {
        void onMessageReceive(ArrayList<String> messages);
    }

    /**
     * Read by RKCloudLog on every call, so switching it takes effect at once.
     */
    static boolean debugMode = false;
    static String rootHost = null;
    /**
     * RKCloudHttpKit.post builds every URL from these, including the /1.0/Init request, so they
     * should be set before init.
     */
    static int rootPort = 0;

    // Set while the SDK is initialised
    static InitData initData = null;
    static RKCloudHttpKit rkCloudHttpKit = null;

    private static Context context = null;
    private static InitCallBack initCallBack = null; // init waiting for the LPS auth result
    private static BroadcastReceiver authResultReceiver = null;
    private static ServiceConnection lpsConnection = null;
    private static LPSServiceAIDL lpsService = null;

    private static RKCloudFatalExceptionCallBack fatalExceptionCallBack = null;
    /**
     * Keyed by message type; only type 0 receives messages, and undelivered holds those that
     * arrived before its callback was set.
     */
    private static final HashMap<Integer, MessageCallBack> messageCallBacks = new HashMap<Integer, MessageCallBack>();
    private static final ArrayList<String> undelivered = new ArrayList<String>();

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * An empty host or negative port leaves the previous values in place.
     */
    public static void setRootHost(String host, int port) {
        if (TextUtils.isEmpty(host) || port < 0) {
            RKCloudLog.w(TAG, "setRootHost--param is error.");
        } else {
            rootHost = host;
            rootPort = port;
        }
    }

    /**
     * Log in to the root host, then connect the LPS. Runs on its own thread; the result comes through
     * cb.onSuccess() or cb.onFail(code).
     */
    public static void init(Context ctx, final String account, final String pwd, final InitCallBack cb) {
        // The application context is kept so the registered receiver and the service binding are
        // not tied to the caller's component.
        final Context appContext = ctx.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                doInit(appContext, account, pwd, cb);
            }
        }).start();
    }

    /**
     * Two locked checks surround the blocking login request, so the lock is not held during
     * network I/O and a parallel init that finishes first still makes this one fail with 2.
     */
    private static void doInit(Context appContext, String account, String pwd, InitCallBack cb) {
        boolean initialised;
        synchronized (RKCloud.class) {
            // Example: initialised as "a" and called for "b" drops the "a" login first and goes
            // on; called again for "a" fails with 2 and keeps the existing login.
            if (null != initData && !initData.account.equals(account)) {
                unInit();
            }
            initialised = null != initData;
        }
        if (initialised) {
            RKCloudLog.w(TAG, "init -- already init, account=" + account);
            cb.onFail(2);
            return;
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("account", account);
        params.put("pwd", pwd);
        // Blocks this worker thread until the reply or a timeout; any error leaves opCode
        // NO_NETWORK (1), which goes straight to onFail.
        Result result = RKCloudHttpKit.post(RKCloudHttpKit.TYPE_INIT, "/1.0/Init", params);
        if (RKCloudHttpKit.OK != result.opCode) {
            RKCloudLog.w(TAG, "init -- failed, code=" + result.opCode);
            cb.onFail(result.opCode);
            return;
        }

        // Reply fields that are missing stay null and reach lpsService.connect as they are.
        final InitData data = new InitData();
        data.account = account;
        data.session = result.values.get("session");
        data.lpsIp = result.values.get("lps_ip");
        data.lpsPort = result.values.get("lps_port");
        data.clientId = result.values.get("client_id");
        data.lpsPwd = result.values.get("lps_pwd");

        int failCode = 0;
        synchronized (RKCloud.class) {
            if (null != initData) {
                failCode = 2; // another init has ended first
            } else {
                // From here the fields are set together, so unInit can rely on context whenever
                // lpsConnection or authResultReceiver is set.
                context = appContext;
                initData = data;
                // Creating the kit registers it as BaseHttpManager's callback.
                rkCloudHttpKit = new RKCloudHttpKit(data);
                // Kept so the auth broadcast, not this method, reports success; doInit itself
                // calls cb only on failure.
                initCallBack = cb;

                // LPSDaemonService sends the result of its MQTT login: 0 ok, 1001 auth failed
                authResultReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context ctx, Intent intent) {
                        // -1 when the extra is missing, which counts as a failure and ends the
                        // login.
                        int code = intent.getIntExtra("lps_auth_result_key", -1);
                        InitCallBack callBack;
                        synchronized (RKCloud.class) {
                            // The identity check drops a broadcast reaching a receiver from an
                            // earlier init, and clearing initCallBack lets only the first result
                            // be reported.
                            if (this != authResultReceiver || null == initCallBack) {
                                return; // init has ended already
                            }
                            callBack = initCallBack;
                            initCallBack = null;
                            if (0 != code) {
                                // A failed auth undoes the whole init before the app hears of it,
                                // so a retry starts from scratch.
                                unInit();
                            }
                        }

                        // The app callback runs after the lock is released, so app code never runs
                        // while holding RKCloud.class.
                        if (0 == code) {
                            callBack.onSuccess();
                        } else {
                            RKCloudLog.w(TAG, "init -- lps auth failed, code=" + code);
                            callBack.onFail(code);
                        }
                    }
                };
                // From Android 13 a runtime-registered receiver must state whether it is exported;
                // RECEIVER_NOT_EXPORTED keeps other apps from sending this action to it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    appContext.registerReceiver(authResultReceiver, new IntentFilter("lps_auth_result_broadcast"),
                            Context.RECEIVER_NOT_EXPORTED);
                } else {
                    appContext.registerReceiver(authResultReceiver, new IntentFilter("lps_auth_result_broadcast"));
                }

                lpsConnection = new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        synchronized (RKCloud.class) {
                            // A connection from an earlier init that is still being delivered is
                            // ignored.
                            if (this != lpsConnection) {
                                return;
                            }
                            lpsService = LPSServiceAIDL.Stub.asInterface(service);
                            if (null == lpsService) {
                                RKCloudLog.e(TAG, "LPSDaemonService gave no binder.");
                                return;
                            }
                            try {
                                // Runs under the lock with the data captured from this login, so
                                // an unInit cannot interleave with the connect request.
                                lpsService.connect(data.lpsIp, data.lpsPort, data.clientId, data.lpsPwd);
                            } catch (RemoteException e) {
                                RKCloudLog.e(TAG, "connect lps error, info=" + e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        synchronized (RKCloud.class) {
                            if (this == lpsConnection) {
                                // Only the service reference is dropped; the binding stays until
                                // unInit.
                                lpsService = null;
                            }
                        }
                    }
                };
                Intent intent = new Intent(appContext, LPSDaemonService.class);
                // If the bind fails nothing will send the auth broadcast, so the init is undone
                // and reported as NO_NETWORK (1).
                if (!appContext.bindService(intent, lpsConnection, Context.BIND_AUTO_CREATE)) {
                    RKCloudLog.e(TAG, "init -- bind LPSDaemonService failed.");
                    unInit();
                    failCode = RKCloudHttpKit.NO_NETWORK;
                }
            }
        }

        // Called after the lock is released, like the broadcast path.
        if (0 != failCode) {
            cb.onFail(failCode);
        }
    }

    /**
     * Disconnect the LPS and forget the account and the callbacks. Does nothing when not initialised.
     */
    public static synchronized void unInit() {
        // The LPS is told to disconnect before unbinding, while the binder is still usable.
        if (null != lpsService) {
            try {
                lpsService.disconnect();
            } catch (RemoteException e) {
                RKCloudLog.e(TAG, "disconnect lps error, info=" + e.getMessage());
            }
            lpsService = null;
        }
        if (null != lpsConnection) {
            try {
                // unbindService and unregisterReceiver throw IllegalArgumentException for
                // something not registered; that is only logged so the rest of the reset still
                // runs.
                context.unbindService(lpsConnection);
            } catch (IllegalArgumentException e) {
                RKCloudLog.e(TAG, "unbind LPSDaemonService error, info=" + e.getMessage());
            }
            lpsConnection = null;
        }
        if (null != authResultReceiver) {
            try {
                context.unregisterReceiver(authResultReceiver);
            } catch (IllegalArgumentException e) {
                RKCloudLog.e(TAG, "unregister auth result receiver error, info=" + e.getMessage());
            }
            authResultReceiver = null;
        }

        // Clearing initData lets the next init proceed, and clearing rkCloudHttpKit makes a
        // getMessages still in flight drop its result.
        initData = null;
        rkCloudHttpKit = null;
        initCallBack = null;
        context = null;

        // The fatal exception callback, every message callback and all queued messages are cleared
        // on each call, whether or not a login was held.
        fatalExceptionCallBack = null;
        synchronized (messageCallBacks) {
            messageCallBacks.clear();
            undelivered.clear();
        }
    }

    public static void setOnRKCloudFatalExceptionCallBack(RKCloudFatalExceptionCallBack cb) {
        fatalExceptionCallBack = cb;
    }

    public static void setOnRKCloudReceivedUserDefinedMsgCallBack(RKCloudReceivedUserDefinedMsgCallBack cb) {
        // The callback is kept by BaseHttpManager, not here, so unInit does not clear it.
        BaseHttpManager.getInstance().setUserDefinedMsgCallBack(cb);
    }

    /**
     * Sets the callback of a message type; messages of type 0 that came before it are handed to it now.
     */
    static void setMessageCallBack(int type, MessageCallBack cb) {
        // Queued messages are moved out under the lock and handed over after it. Example: two
        // messages arrive before any callback; setting type 0 then delivers both in one list, in
        // arrival order.
        ArrayList<String> messages = new ArrayList<String>();
        synchronized (messageCallBacks) {
            // A second call for the same type replaces the earlier callback.
            messageCallBacks.put(type, cb);
            if (0 == type) {
                messages.addAll(undelivered);
                undelivered.clear();
            }
        }
        if (messages.size() > 0) {
            cb.onMessageReceive(messages);
        }
    }

    /**
     * Hands messages to the callback of type 0, or keeps them until the app sets one (the LPS may
     * bring messages before the init result has reached the app).
     */
    static void deliverMessages(ArrayList<String> messages) {
        MessageCallBack cb;
        synchronized (messageCallBacks) {
            // Delivery runs outside the lock, so messages from the dispatcher thread and the fetch
            // thread can reach the callback at the same time.
            cb = messageCallBacks.get(0);
            if (null == cb) {
                undelivered.addAll(messages);
                return;
            }
        }
        cb.onMessageReceive(messages);
    }

    /**
     * @param reason 1 the account was initialised elsewhere (kicked), 2 the account is banned
     */
    static void onFatalException(int reason) {
        // The field is read once into a local so a concurrent change between the null check and
        // the call cannot cause a NullPointerException.
        RKCloudFatalExceptionCallBack cb = fatalExceptionCallBack;
        if (null != cb) {
            cb.onRKCloudFatalException(reason);
        } else {
            RKCloudLog.w(TAG, "onFatalException -- no callback, reason=" + reason);
        }
    }
}
