package com.jalritec.westairport.android.manager;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import com.calvodor.sdkbase.LPSDaemonService;
import com.jalritec.westairport.android.system.AirportApp;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/**
 * The app as a phone runs it for the push SDK: Robolectric binds no service by itself, so the host
 * gives the app its LPSDaemonService to bind before the app starts (its start-up may init the SDK).
 */
public class PushHostApp extends AirportApp {

	static ServiceController<LPSDaemonService> lps;

	@Override
	public void onCreate() {
		lps = Robolectric.buildService(LPSDaemonService.class).create();
		shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, LPSDaemonService.class),
				lps.get().onBind(null));
		super.onCreate();
	}
}
