package com.jalritec.westairport.android.ui.setting;

import static org.junit.Assert.assertEquals;

import com.jalritec.westairport.android.system.AirportApp;
import com.jalritec.westairport.android.testing.Accounts;
import com.jalritec.westairport.android.testing.ServerRequests;

import java.util.Random;

import org.json.JSONObject;

/**
 * A user of a test's own, registered through the server's requests as the app does it, so that
 * changing its password, profile or addresses leaves other tests' user untouched.
 */
class Users {

	static final String PASSWORD = "abc123";
	private static final Random random = new Random();

	/** Registers a new user with PASSWORD; returns its mobile. */
	static String register() {
		String mobile = String.format("139%08d", random.nextInt(100000000));
		assertEquals(0, call("/1.0/SendPincode", "mobile", mobile, "type", "1").optInt("code"));
		String sms = values(call("/test/sms", "mobile", mobile)).optString("sms");
		String code = sms.replaceAll(".*验证码是(\\d{6}).*", "$1");
		assertEquals(0, call("/1.0/Register", "mobile", mobile, "pincode", code, "pwd", PASSWORD,
				"username", "测试旅客").optInt("code"));
		return mobile;
	}

	/** A new user, logged in on the phone; returns its mobile. */
	static String registerAndLogin() {
		String mobile = register();
		// the addresses of a user that logged in before are not synced again until a logout
		AirportApp.config.remove("key_has_sync_received_addressed");
		Accounts.login(mobile, PASSWORD);
		return mobile;
	}

	static JSONObject call(String path, String... params) {
		return ServerRequests.call(path, params);
	}

	static JSONObject values(JSONObject reply) {
		return reply.optJSONObject("values");
	}
}
