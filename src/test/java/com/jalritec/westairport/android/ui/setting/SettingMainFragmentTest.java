/*
 * Checks that logging out from the settings page clears the session and the user's local data. The
 * test stores a delivery address and a followed flight locally under the new user's mobile. It
 * opens the settings tab of `MainActivity` and confirms the exit dialog. It then expects the login
 * flags and stored account values gone, both local tables empty for that mobile, and the page
 * switched to its login entry, which starts `LoginActivity`.
 */
package com.jalritec.westairport.android.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.bean.FlightBaseInfoBean;
import com.jalritec.westairport.android.bean.ReceivedAddressBean;
import com.jalritec.westairport.android.db.dao.FlightAttentionDao;
import com.jalritec.westairport.android.db.dao.ReceivedAddressDao;
import com.jalritec.westairport.android.manager.AccountManager;
import com.jalritec.westairport.android.system.AirportApp;
import com.jalritec.westairport.android.testing.Accounts;
import com.jalritec.westairport.android.testing.Async;
import com.jalritec.westairport.android.testing.TestServer;
import com.jalritec.westairport.android.ui.LoginActivity;
import com.jalritec.westairport.android.ui.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingMainFragmentTest {

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Test
	public void logoutDropsTheLocalAddressesFollowedFlightsAndLoginData() {
		String mobile = Accounts.newUser();
		ReceivedAddressBean address = new ReceivedAddressBean();
		// Keeps the mobile's last eight digits so the id fits an int. For example, 13912345678 %
		// 100000000 = 12345678. Users whose numbers differ in those digits get different ids.
		address.mAddressId = (int) (Long.parseLong(mobile) % 100000000L);
		address.mAddress = "航站楼路1号";
		address.mReceivedName = "测试用户";
		address.mReceivedMobile = mobile;
		ReceivedAddressDao addresses = new ReceivedAddressDao(AirportApp.context);
		addresses.insertReceivedAddress(address, mobile);
		FlightBaseInfoBean flight = new FlightBaseInfoBean();
		// Prefixing the mobile gives a flight id that belongs to this user alone.
		flight.mFlightId = "F" + mobile;
		FlightAttentionDao flights = new FlightAttentionDao(AirportApp.context);
		flights.insertFlightAttention(flight, mobile);
		// The row is really stored, so the empty list after logout comes from the logout.
		assertEquals(1, addresses.getAllReceivedAddresses(mobile).size());

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.bnt_setting).performClick();
		// Gives the settings page time to appear before its exit row is looked up.
		Async.settle(100);
		View exit = main.findViewById(R.id.setting_main_exit_linear);
		assertEquals(View.VISIBLE, exit.getVisibility());
		exit.performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.positiveButton).performClick();

		assertFalse(AccountManager.getInstance().hasLogin());
		// Both stored account values are removed, not just the login flag.
		assertNull(AirportApp.config.getString("login.account", null));
		assertNull(AirportApp.config.getString("login.rkcloud.pwd", null));
		assertEquals(0, addresses.getAllReceivedAddresses(mobile).size());
		assertEquals(0, flights.getAllFlightAttention(mobile).size());
		// The same exit view object is now hidden, so the page updated in place without being
		// rebuilt.
		assertEquals(View.GONE, exit.getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.setting_main_login_linear).getVisibility());
		main.findViewById(R.id.setting_login).performClick();
		// The login entry starts `LoginActivity` through the application, so the intent is read
		// from the application's shadow.
		assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity().getComponent().getClassName());
	}
}
