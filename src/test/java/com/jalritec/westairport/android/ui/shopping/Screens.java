package com.jalritec.westairport.android.ui.shopping;

import android.app.Activity;
import android.content.Intent;

import appserver.AppServer;

import org.robolectric.Robolectric;

/**
 * Starts a screen while the server's stand-in holds its replies: the shopping screens send their
 * first request in onCreate but bind the managers' handler in onResume, so a reply that came
 * between the two would go to the screen before.
 */
public class Screens {

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		synchronized (AppServer.class) {
			return Robolectric.buildActivity(type, intent).setup().get();
		}
	}
}
