/*
 * Tests editing the personal profile and the password against the test server. The name and email
 * editors are opened from the info screen and driven by `submit`. Each saved value is checked in
 * the server's `Store`, and then on a freshly built info screen. An email without a domain is
 * refused with a toast before any save. The password test shows that a wrong old password is
 * refused, that a right one changes it, and that only the new password logs in afterwards.
 */
package com.jalritec.westairport.android.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.jalritec.westairport.android.testing.Phone.text;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.manager.AccountManager;
import com.jalritec.westairport.android.testing.Accounts;
import com.jalritec.westairport.android.testing.Async;
import com.jalritec.westairport.android.testing.ServerCalls;
import com.jalritec.westairport.android.testing.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import appserver.Store;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest {

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Test
	public void changeTheNameAndTheEmail() throws Exception {
		String mobile = Users.registerAndLogin();
		SettingPerInfoActivity info = Robolectric.buildActivity(SettingPerInfoActivity.class).setup().get();
		// A fresh user shows this name and its own mobile on the info screen.
		assertEquals("测试用户", text(info, R.id.personal_name));
		assertEquals(mobile, text(info, R.id.personl_telephone));

		info.findViewById(R.id.setting_personal_name).performClick();
		// The intent the name row started must name the name editor. `submit` checks this before
		// typing.
		final Activity name = submit(shadowOf(info).getNextStartedActivity(), SettingPerInfoModifyNameActivity.class,
				R.id.editText_modify_name, "王晓明");
		Async.until("name saved", () -> name.isFinishing());
		// Reads the server's store directly, so the check does not depend on what the app cached.
		assertEquals("王晓明", Store.users().get(mobile).getString("name"));

		info.findViewById(R.id.setting_personal_email).performClick();
		Intent intent = shadowOf(info).getNextStartedActivity();
		// "wang@" has no domain. It is refused with the email-format toast and the editor stays
		// open.
		Activity email = submit(intent, SettingPerInfoModifyEmailActivity.class, R.id.editText_modify_email, "wang@");
		assertEquals(email.getString(R.string.personalinfo_emailcontext), ShadowToast.getTextOfLatestToast());
		// Reuses the same intent to build a new editor for the second try.
		final Activity email2 = submit(intent, SettingPerInfoModifyEmailActivity.class, R.id.editText_modify_email,
				"wang.xm@example.com");
		Async.until("email saved", () -> email2.isFinishing());
		assertEquals("wang.xm@example.com", Store.users().get(mobile).getString("email"));

		// A newly built info screen has to show both changed values, not just the screens that
		// made the changes.
		info = Robolectric.buildActivity(SettingPerInfoActivity.class).setup().get();
		assertEquals("王晓明", text(info, R.id.personal_name));
		assertEquals("wang.xm@example.com", text(info, R.id.personl_email));
	}

	@Test
	public void changeThePasswordUsedByTheNextLogin() {
		String mobile = Users.registerAndLogin();
		final ModifyPwdActivity activity = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
		setPasswords(activity, "wrong12", "newpwd88");
		// A wrong old password is refused with its own toast, and the screen stays open.
		Async.until("refused", () -> activity.getString(R.string.personalinfo_modifypwd_oldpwd_error)
				.equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!activity.isFinishing());

		setPasswords(activity, Accounts.PASSWORD, "newpwd88");
		Async.until("changed", () -> activity.isFinishing());
		assertEquals(activity.getString(R.string.personalinfo_modifypwd_success), ShadowToast.getTextOfLatestToast());
		// The old password no longer gives a login. The server answers 1010 instead of the 0 these
		// tests expect elsewhere.
		assertEquals(1010, ServerCalls.post("/1.0/Login", "mobile", mobile, "pwd", Accounts.PASSWORD));
		Accounts.login(mobile, "newpwd88");
		assertTrue(AccountManager.getInstance().hasLogin());
	}

	/**
	 * The new password is typed twice, identically, so only the old one decides the outcome.
	 */
	private static void setPasswords(Activity activity, String old, String fresh) {
		((EditText) activity.findViewById(R.id.perinfo_oldpwd)).setText(old);
		((EditText) activity.findViewById(R.id.perinfo_newpwd)).setText(fresh);
		((EditText) activity.findViewById(R.id.perinfo_newpwdagain)).setText(fresh);
		activity.findViewById(R.id.submit_btn).performClick();
	}

	/** Opens the editor the intent names, types the value and confirms. */
	private static Activity submit(Intent intent, Class<? extends Activity> editor, int field, String value) {
		// Checks that the intent opens the expected editor before building it.
		assertEquals(editor.getName(), intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(editor, intent).setup().get();
		((EditText) activity.findViewById(field)).setText(value);
		activity.findViewById(R.id.button_ensure).performClick();
		return activity;
	}
}
