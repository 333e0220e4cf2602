/*
 * Stand-in for the Baidu location SDK (com.baidu.location): a location client that reports the
 * city named by the Java system property "location.city" (e.g. "西安") instead of locating the
 * device. After start() and after each requestLocation() it posts to the main Looper a
 * BDLocation with locType 161 (network fix) and that city to every registered listener; with
 * the property unset or empty it reports locType 167 (server location failed) and no city. With
 * a scan span of 1000 ms or more it repeats the report every span while started. stop() stops
 * all further reports, including ones already posted.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    /** Name of the system property holding the city to report. */
    public static final String CITY_PROPERTY = "location.city";

    private static final int TYPE_NETWORK_LOCATION = 161;
    private static final int TYPE_SERVER_ERROR = 167;

    private final LocationClientOption option;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean started;

    private final Runnable reportTask = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            report();
        }
    };

    private final Runnable scanTask = new Runnable() {
        @Override
        public void run() {
            reportTask.run();
            if (started) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context, LocationClientOption option) {
        this.option = option != null ? option : new LocationClientOption();
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                if (!listeners.contains(listener)) {
                    listeners.add(listener);
                }
            }
        }
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        if (option.scanSpan >= 1000) {
            handler.post(scanTask);
        } else {
            handler.post(reportTask);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(reportTask);
        handler.removeCallbacks(scanTask);
    }

    /**
     * @return 0 when a report was queued, 1 when the client is not started
     */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        handler.post(reportTask);
        return 0;
    }

    private void report() {
        String city = System.getProperty(CITY_PROPERTY);
        BDLocation location;
        if (city == null || city.trim().length() == 0) {
            location = new BDLocation(TYPE_SERVER_ERROR, null);
        } else {
            location = new BDLocation(TYPE_NETWORK_LOCATION, city.trim());
        }
        List<BDLocationListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<BDLocationListener>(listeners);
        }
        for (BDLocationListener listener : copy) {
            // A listener may stop the client; the rest are then not told.
            if (!started) {
                return;
            }
            listener.onReceiveLocation(location);
        }
    }
}
