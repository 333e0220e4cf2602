/*
 * Exercises sign-up against the test server. The first test opens the agreement page and fills the
 * form. It confirms the number in a dialog, then waits for the pincode screen. There it lets the
 * cancel button's 30-second count run out on the main looper, asks for the code again and
 * registers with the code the server sent, which leaves the user logged in. The second test covers
 * the refusals: a name too long for the app, and a number the server already knows.
 */
package com.jalritec.westairport.android.ui.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.manager.AccountManager;
import com.jalritec.westairport.android.system.AirportApp;
import com.jalritec.westairport.android.testing.Accounts;
import com.jalritec.westairport.android.testing.Async;
import com.jalritec.westairport.android.testing.ServerCalls;
import com.jalritec.westairport.android.testing.TestServer;
import com.jalritec.westairport.android.ui.base.ShowWebviewActivity;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	/**
	 * Every registration here uses the password "abc123". Clicking next starts the checks that
	 * lead to the confirm dialog or a toast.
	 */
	private static void fill(RegisterActivity register, String mobile, String name) {
		((EditText) register.findViewById(R.id.et_register_userMobile)).setText(mobile);
		((EditText) register.findViewById(R.id.et_register_userPwd)).setText("abc123");
		((EditText) register.findViewById(R.id.et_register_userName)).setText(name);
		register.findViewById(R.id.register_next_btn).performClick();
	}

	/** Confirms the number in the dialog that asks for it. */
	private static void confirm() {
		// Fails unless the latest dialog is still showing, which catches a check that refused the
		// form before asking for confirmation.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.positiveButton).performClick();
	}

	private static Intent nextStarted() {
		// Consumes the intent, so two calls in a row return different started activities.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void registersWithTheTextedCodeAfterAResendAndLogsIn() {
		// With the stored session removed, the login asserted at the end can only come from this
		// registration.
		AirportApp.config.remove("login.account.session");
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Next starts disabled. The agreement box is checked below before `fill` clicks it.
		assertFalse(register.findViewById(R.id.register_next_btn).isEnabled());
		register.findViewById(R.id.register_agree).performClick();
		Intent agreement = nextStarted();
		WebView page = (WebView) Robolectric.buildActivity(ShowWebviewActivity.class, agreement).setup().get()
				.findViewById(R.id.webview);
		// The agreement link opens `ShowWebviewActivity`, and its web view must have loaded
		// exactly this page.
		assertEquals("http://static.airport-app.example/zcxy.html", shadowOf(page).getLastLoadedUrl());
		((CheckBox) register.findViewById(R.id.register_check)).setChecked(true);

		String mobile = ServerCalls.newMobile();
		fill(register, mobile, "王小明");
		confirm();
		Async.until("pincode sent", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent next = nextStarted();
		assertEquals(RegisterGetPincodeActivity.class.getName(), next.getComponent().getClassName());

		RegisterGetPincodeActivity pincode = Robolectric.buildActivity(RegisterGetPincodeActivity.class, next).setup()
				.get();
		Button cancel = (Button) ShadowDialog.getLatestDialog().findViewById(R.id.progress_dialog_btn);
		// The cancel button first carries a count of 30 and is disabled. Idling the main looper
		// for 30 seconds of virtual time must enable it.
		assertEquals("取消(30)", cancel.getText().toString());
		assertFalse(cancel.isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertTrue(cancel.isEnabled());
		cancel.performClick();

		// The code from the first send is kept. After the resend, the old code is tried only if
		// the server sent a different one, and the server must then refuse it.
		String firstCode = ServerCalls.pincodeSentTo(mobile);
		pincode.findViewById(R.id.tv_get_pincode_again).performClick();
		Async.until("code sent again", () -> {
			Button again = (Button) ShadowDialog.getLatestDialog().findViewById(R.id.progress_dialog_btn);
			// Showing a new progress dialog gives a button instance different from `cancel`, which
			// marks the resend as started.
			return again != null && again != cancel;
		});
		ShadowDialog.getLatestDialog().dismiss();
		String code = ServerCalls.pincodeSentTo(mobile);
		EditText input = (EditText) pincode.findViewById(R.id.et_register_pincode);
		if (!firstCode.equals(code)) {
			input.setText(firstCode);
			pincode.findViewById(R.id.btn_register).performClick();
			Async.until("old code refused", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		}
		input.setText(code);
		pincode.findViewById(R.id.btn_register).performClick();
		// Finishing the pincode screen is the sign that registration and login are done. The
		// checks after it read the stored account and real name.
		Async.until("registered and logged in", () -> pincode.isFinishing());
		assertTrue(AccountManager.getInstance().hasLogin());
		assertEquals(mobile, AccountManager.getInstance().getLoginAccount());
		assertEquals("王小明", AirportApp.config.getString("login.real.name", null));
	}

	@Test
	public void registeredNumberAndOverlongNameAreRefused() {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((CheckBox) register.findViewById(R.id.register_check)).setChecked(true);
		// The name has 31 characters, three runs of ten plus one. The app refuses it with a toast
		// before any confirm dialog appears.
		fill(register, ServerCalls.newMobile(), "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
		assertEquals(register.getString(R.string.register_name_error), ShadowToast.getTextOfLatestToast());

		// `Accounts.MOBILE` is already registered, so the form passes the app's checks and the
		// server refuses it after confirmation.
		fill(register, Accounts.MOBILE, "王小明");
		confirm();
		Async.until("refusal", () -> "该手机号码已注册".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal, no pincode screen was started.
		assertEquals(null, nextStarted());
	}
}
