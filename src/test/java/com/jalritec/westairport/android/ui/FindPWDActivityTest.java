/*
 * Runs password recovery end to end against the stub server. A user is registered as another phone
 * would register it. The find-password screen must refuse an unregistered number, and for the real
 * one it must start the reset screen. That screen takes the pincode from the server's SMS record,
 * must leave the app logged in as that mobile, and must make the old password fail.
 */
package com.jalritec.westairport.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.manager.AccountManager;
import com.jalritec.westairport.android.system.AirportApp;
import com.jalritec.westairport.android.testing.Async;
import com.jalritec.westairport.android.testing.ServerCalls;
import com.jalritec.westairport.android.testing.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FindPWDActivityTest {

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Test
	public void resetsThePasswordWithTheTextedCodeAndLogsIn() {
		String mobile = ServerCalls.newUser("old123");
		// The stored session is removed first, so the login checks at the end reflect the reset
		// and not an earlier test.
		AirportApp.config.remove("login.account.session");
		FindPWDActivity find = Robolectric.buildActivity(FindPWDActivity.class).setup().get();
		EditText account = (EditText) find.findViewById(R.id.et_userAccount);
		// newMobile draws from the same counter as newUser, so this number has no user and the
		// server refuses it.
		account.setText(ServerCalls.newMobile());
		find.findViewById(R.id.find_pwd_next_btn).performClick();
		Async.until("unknown number", () -> "该用户不存在".equals(ShadowToast.getTextOfLatestToast()));

		account.setText(mobile);
		find.findViewById(R.id.find_pwd_next_btn).performClick();
		// The intent is only peeked while waiting, so the next line can still take it from the
		// queue.
		Async.until("pincode sent", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ResetPwdActivity.class.getName(), next.getComponent().getClassName());

		ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class, next).setup().get();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();
		((EditText) reset.findViewById(R.id.et_inputPincode)).setText(ServerCalls.pincodeSentTo(mobile));
		((EditText) reset.findViewById(R.id.et_inputNewPWD)).setText("new456");
		((EditText) reset.findViewById(R.id.et_inputNewPWDAgain)).setText("new456");
		reset.findViewById(R.id.reset_pwd_ok).performClick();
		Async.until("reset and logged in", () -> reset.isFinishing());
		assertTrue(AccountManager.getInstance().hasLogin());
		assertEquals(mobile, AccountManager.getInstance().getLoginAccount());
		// The old password must now be refused: the reply code is 1010, where newUser treats 0 as
		// success.
		assertEquals(1010, ServerCalls.post("/1.0/Login", "mobile", mobile, "pwd", "old123"));
	}
}
