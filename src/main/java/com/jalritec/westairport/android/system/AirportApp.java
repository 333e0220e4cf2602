/*
 * Sets up process-wide static state when the app process starts: the context, screen size, config
 * store, database, HTTP client and server hosts, then runs SDK setup and startup tasks. Other code
 * such as BaseManager reads these statics, so they only hold values after onCreate has run. The
 * full setup runs only when the current process name can be resolved; otherwise every static but
 * context keeps its default.
 */
package com.jalritec.westairport.android.system;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.jalritec.westairport.android.configs.RKConfigManager;
import com.jalritec.westairport.android.db.Db;
import com.jalritec.westairport.android.manager.LogoutManager;
import com.jalritec.westairport.android.manager.OtherManager;
import com.jalritec.westairport.android.manager.SDKManager;
import com.jalritec.westairport.android.tools.CrashHandler;
import com.jalritec.westairport.android.tools.FileLog;
import com.zaldavia.sdkhttp.android.RKHttpKit;

import java.util.Iterator;
import java.util.List;

public class AirportApp extends Application{
    private static final String logTag = AirportApp.class.getSimpleName();

    public static Context context = null;

    public static boolean debugModel = false;
    public static int screenWidth;
    public static int screenHeight;

    public static RKConfigManager config = null;
    public static RKHttpKit kit = null;

    @Override
    public void onCreate(){
        super.onCreate();
        // Assigned first because the getInstance calls below receive it and BaseManager instances
        // read it when they are built.
        context = this;
        CrashHandler.getInstance(this).init();
        FileLog.log(logTag, "onCreate--enter");
        String processAppName = getProcessName(android.os.Process.myPid(), context);
        FileLog.log(logTag, "onCreate--processAppName="+processAppName);
        // A null or empty name means no running process matched this pid or its application info
        // lookup failed; all of the setup below is then skipped.
        if(!TextUtils.isEmpty(processAppName)){
            DisplayMetrics dm = new DisplayMetrics();
            dm = context.getResources().getDisplayMetrics();
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;

            config = RKConfigManager.getInstance(context);

            Db.getInstance(context);
            kit = RKHttpKit.getInstance(context);
            kit.setDebugModel(debugModel);
            kit.setRootHost("api.service-host.example", 8080);

            // A stored host overrides the built-in one only when the host is non-empty and the
            // port is positive. For example, a stored host with port 0 still falls back to the
            // default host and port.
            String apiHost = config.getString("serverhost_api_host", null);
            int apiPort = config.getInt("serverhost_api_port", 0);
            if(!TextUtils.isEmpty(apiHost) && apiPort > 0){
                kit.setHttpHost("SERVERHOST_API", apiHost, apiPort);
            }else {
                kit.setHttpHost("SERVERHOST_API", "api.service-host.example", 8080);
            }

            // The file server host follows the same override rule as the API host, with its own
            // built-in default.
            String dfsHost = config.getString("serverhost_dfs_host", null);
            int dfsPort = config.getInt("serverhost_dfs_port", 0);
            if(!TextUtils.isEmpty(dfsHost) && dfsPort > 0){
                kit.setHttpHost("SERVERHOST_FDFS", dfsHost, dfsPort);
            }else {
                kit.setHttpHost("SERVERHOST_FDFS", "files.service-host.example", 81);
            }
            // Fatal HTTP errors are routed to LogoutManager; this is registered before SDK setup
            // and the startup tasks run.
            kit.setOnRKHttpFatalExceptionCallBack(LogoutManager.getInstance());

            SDKManager.getInstance().initSDK();
            OtherManager.getInstance().enterAppNeedToDo();
            Log.i(logTag, "onCreate-- Harbor Terminal's application created.");
        }else {
            Log.w(logTag, "onCreate-- on start by Other service, ingore.");
        }
    }

    /**
     * Scans the running app processes for the given pid and returns that entry's process name, or
     * null when none matches. An entry counts only if its process name resolves as an application
     * package; a lookup exception is logged and the scan moves on.
     */
    private static String getProcessName(int pid, Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List l = am.getRunningAppProcesses();
        PackageManager pm = context.getPackageManager();
        Iterator i = l.iterator();
        String processName = null;
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
            try {
                if (info.pid == pid) {
                    // throws when the process has no matching application info
                    pm.getApplicationLabel(pm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA));
                    processName = info.processName;
                    break;
                }
            } catch (Exception e) {
                Log.e(logTag, "getAppName--exception info=" + e.getMessage());
                e.printStackTrace();
                continue;
            }
        }
        return processName;
    }
}
