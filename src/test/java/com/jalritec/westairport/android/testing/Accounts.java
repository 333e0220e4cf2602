package com.jalritec.westairport.android.testing;

import com.jalritec.westairport.android.manager.AccountManager;
import com.jalritec.westairport.android.system.AirportApp;

/**
 * Logs in through the app's own AccountManager, as LoginActivity does.
 */
public class Accounts {

	/** The user that the server's data file holds. */
	public static final String MOBILE = "13800138000";
	public static final String PASSWORD = "123456";

	public static void login(String mobile, String password) {
		AirportApp.config.remove("login.account.session");
		AccountManager.getInstance().login(mobile, password);
		Async.until("login", () -> AccountManager.getInstance().hasLogin());
	}

	public static void login() {
		login(MOBILE, PASSWORD);
	}

	/** Registers a new user of the test's own (password PASSWORD) and logs it in here; returns its mobile. */
	public static String newUser() {
		String mobile = ServerCalls.newUser(PASSWORD);
		login(mobile, PASSWORD);
		return mobile;
	}
}
