package com.jalritec.westairport.android.ui.setting;

import com.jalritec.westairport.android.system.AirportApp;
import com.jalritec.westairport.android.testing.Accounts;
import com.jalritec.westairport.android.testing.ServerCalls;

import org.json.JSONObject;

/**
 * Users of a test's own, so that changing a password, profile or addresses leaves other tests'
 * user untouched.
 */
class Users {

	/** A new user, logged in on the phone; returns its mobile. */
	static String registerAndLogin() {
		// the addresses of a user that logged in before are not synced again until a logout
		AirportApp.config.remove("key_has_sync_received_addressed");
		return Accounts.newUser();
	}

	/** The values of the server's reply. */
	static JSONObject values(String path, String... fields) {
		return ServerCalls.reply(path, fields).optJSONObject("values");
	}
}
