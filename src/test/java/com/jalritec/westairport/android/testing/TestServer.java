package com.jalritec.westairport.android.testing;

import appserver.AppServer;

/**
 * Starts the app server's stand-in (stubs/appserver) once for the test run.
 */
public class TestServer {

	public static void start() {
		try {
			AppServer.start();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
