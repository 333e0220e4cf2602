package com.jalritec.westairport.android.manager.base;

import com.jalritec.westairport.android.system.AirportApp;

/**
 * The managers are singletons that keep the context of the AirportApp they were first made in;
 * on a phone that is the one application, but each test has its own, and what a manager starts
 * through an earlier test's context is lost. This points managers at this test's AirportApp.
 */
public class ManagerContexts {

	public static void useThisApp(BaseManager... managers) {
		for (BaseManager manager : managers) {
			manager.mContext = AirportApp.context;
		}
	}
}
