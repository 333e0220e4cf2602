/*
 * Checks the login screen against the stub server with the fixture account. A wrong password keeps
 * the screen open and stores no login. The right one finishes the screen and writes the account,
 * profile and API server fields to the app config.
 */
package com.jalritec.westairport.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.manager.AccountManager;
import com.jalritec.westairport.android.system.AirportApp;
import com.jalritec.westairport.android.testing.Accounts;
import com.jalritec.westairport.android.testing.Async;
import com.jalritec.westairport.android.testing.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Test
	public void rightPasswordStoresTheAccountWrongOneShowsItsMessage() {
		// Removing the session first stops a login left by another test from passing the first
		// hasLogin check.
		AirportApp.config.remove("login.account.session");
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_name_edittext)).setText(Accounts.MOBILE);
		((EditText) login.findViewById(R.id.login_pwd_edittext)).setText("654321");
		login.findViewById(R.id.login).performClick();
		// The refusal arrives asynchronously, so the test waits for the latest toast text before
		// checking that nothing was stored.
		Async.until("refusal", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(AccountManager.getInstance().hasLogin());
		assertFalse(login.isFinishing());

		((EditText) login.findViewById(R.id.login_pwd_edittext)).setText(Accounts.PASSWORD);
		login.findViewById(R.id.login).performClick();
		// The activity finishing is the sign that the successful reply was handled.
		Async.until("login", () -> login.isFinishing());
		assertTrue(AccountManager.getInstance().hasLogin());
		assertEquals(Accounts.MOBILE, AirportApp.config.getString("login.account", null));
		assertEquals(Accounts.MOBILE, AirportApp.config.getString("last.login.account", null));
		// The typed password must not be kept in config.
		assertNull(AirportApp.config.getString("login.pwd", null));
		assertEquals("sdk-13800138000", AirportApp.config.getString("login.rkcloud.pwd", null));
		assertEquals("张旅", AirportApp.config.getString("login.real.name", null));
		assertEquals("zhanglv@example.com", AirportApp.config.getString("login.email", null));
		// The stored API host and port match the address ServerCalls posts to.
		assertEquals("api.service-host.example", AirportApp.config.getString("serverhost_api_host", null));
		assertEquals(8080, AirportApp.config.getInt("serverhost_api_port", 0));
	}
}
