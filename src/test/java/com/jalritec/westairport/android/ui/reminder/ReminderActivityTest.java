/*
 * Checks the notice shown when the server no longer accepts the logged-in account. Each test
 * spoils the account on the server side, either with a second login of the same user or with a
 * ban. `noticeOnTheNextRequest` then makes the app send its profile request, expects it to start a
 * screen with the unnormal-account action, builds `ReminderActivity` from that intent and returns
 * its dialog. Confirming the dialog must leave the app logged out.
 */
package com.jalritec.westairport.android.ui.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.manager.AccountManager;
import com.jalritec.westairport.android.manager.LogoutManager;
import com.jalritec.westairport.android.manager.OtherManager;
import com.jalritec.westairport.android.manager.base.ManagerContexts;
import com.jalritec.westairport.android.system.AirportApp;
import com.jalritec.westairport.android.testing.Accounts;
import com.jalritec.westairport.android.testing.Async;
import com.jalritec.westairport.android.testing.ServerCalls;
import com.jalritec.westairport.android.testing.TestServer;
import com.jalritec.westairport.android.ui.LoginActivity;
import com.jalritec.westairport.android.ui.setting.SettingPerInfoActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ReminderActivityTest {

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	/** The next activity started. */
	private static Intent started() {
		// Polls because the request runs asynchronously, then consumes the intent so the next call
		// waits for a new one.
		Async.until("a screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** A request that sends the session (the daily profile) after the account went bad; returns the notice. */
	private static Dialog noticeOnTheNextRequest() {
		ManagerContexts.useThisApp(LogoutManager.getInstance());
		// Removing the stored last-fetch time makes `getProfiles` send its request now, which is
		// what carries the stale session.
		AirportApp.config.remove("getprofile_lasttime");
		OtherManager.getInstance().getProfiles();
		Intent remind = started();
		assertEquals("action_remind_account_unnormal", remind.getAction());
		Robolectric.buildActivity(ReminderActivity.class, remind).setup();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void loginOnAnotherPhoneEndsThisSessionAndLeadsBackToLogin() {
		String mobile = Accounts.newUser();
		ActivityController<SettingPerInfoActivity> below = Robolectric.buildActivity(SettingPerInfoActivity.class).setup();
		// Logging the same user in again directly on the server gives it a new session, which the
		// app's session no longer matches.
		assertEquals(0, ServerCalls.post("/1.0/Login", "mobile", mobile, "pwd", Accounts.PASSWORD));

		Dialog notice = noticeOnTheNextRequest();
		// The screen below is paused and stopped, as when the notice covers it.
		below.pause().stop();
		assertEquals("下线通知", ((TextView) notice.findViewById(R.id.dialog_title)).getText().toString());
		notice.findViewById(R.id.positiveButton).performClick();
		assertFalse(AccountManager.getInstance().hasLogin());

		// Brought back to the front after the logout, the screen below starts `LoginActivity` and
		// finishes itself.
		below.restart().start().resume();
		assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
		assertTrue(below.get().isFinishing());
	}

	@Test
	public void bannedAccountGetsTheBannedNotice() {
		String mobile = Accounts.newUser();
		assertEquals(0, ServerCalls.post("/test/ban", "mobile", mobile));

		Dialog notice = noticeOnTheNextRequest();
		assertEquals("账号已禁用", ((TextView) notice.findViewById(R.id.dialog_title)).getText().toString());
		notice.findViewById(R.id.positiveButton).performClick();
		assertFalse(AccountManager.getInstance().hasLogin());
	}
}
