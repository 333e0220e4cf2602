/*
 * Tests push notices from end to end. The app logs in, SDKManager inits the push SDK through the
 * broker that Broker starts, and the test posts server-side events through ServerCalls. It then
 * checks the notifications and the ReminderActivity dialogs that follow. Each test starts with no
 * SDK session and a fresh result handler. tearDown logs out and destroys the LPSDaemonService that
 * PushHostApp bound.
 */
package com.jalritec.westairport.android.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.jalritec.westairport.android.testing.Phone.text;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.bean.FlightBaseInfoBean;
import com.jalritec.westairport.android.manager.base.ManagerContexts;
import com.jalritec.westairport.android.system.AirportApp;
import com.jalritec.westairport.android.testing.Accounts;
import com.jalritec.westairport.android.testing.Async;
import com.jalritec.westairport.android.testing.ServerCalls;
import com.jalritec.westairport.android.testing.TestServer;
import com.jalritec.westairport.android.ui.reminder.ReminderActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Push notices through the SDK, the MQTT broker and the SDK server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PushHostApp.class)
public class PushTest {

	/**
	 * Holds the last result code of a 10004 message; -1 means none has come yet, and it is reset
	 * before each init the test waits for.
	 */
	private int sdkResult;

	@BeforeClass
	public static void startServers() {
		TestServer.start();
		Broker.start();
	}

	@Before
	public void setUp() throws Exception {
		// start from no SDK session: the app's start-up inits the SDK for a login an earlier test left
		Async.until("start-up SDK init", () -> !SDKManager.initializing || AirportApp.config.getString("login.account", null) == null);
		SDKManager.getInstance().logout();
		// LogoutManager keeps the context of the test that made it: give it this test's app
		ManagerContexts.useThisApp(LogoutManager.getInstance());
		sdkResult = -1;
		// Only 10004 messages change sdkResult, and the callback returns true for every message.
		SDKManager.getInstance().bindUiHandler(new Handler(Looper.getMainLooper(), msg -> {
			sdkResult = msg.what == 10004 ? msg.arg1 : sdkResult;
			return true;
		}));
	}

	@After
	public void tearDown() {
		SDKManager.getInstance().logout();
		PushHostApp.lps.destroy();
	}

	private void login() {
		Accounts.login();
		// Accounts.login returns once the account is logged in; the SDK's result then comes
		// through the handler, where 0 is success.
		Async.until("push SDK", () -> sdkResult != -1);
		assertEquals(0, sdkResult);
	}

	@Test
	public void followedFlightsChangeShowsItsDialogAndRefreshesTheFlight() throws Exception {
		login();
		FlightBaseInfoBean flight = new FlightBaseInfoBean();
		// The id ends in the yyyyMMdd date 25 days from now (25 * 86400000 ms), so the flight is
		// always dated after the test run.
		flight.mFlightId = "MU2101-" + new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() + 25 * 86400000L));
		flight.mFlightStatus = "计划";
		int[] followed = { -1 };
		FlightDynamicManager.getInstance().bindUiHandler(new Handler(Looper.getMainLooper(), msg -> {
			// 20004 carries the result of the follow, and 0 means it succeeded.
			followed[0] = msg.what == 20004 ? msg.arg1 : followed[0];
			return true;
		}));
		FlightDynamicManager.getInstance().attentionFlight(flight, 1, 1);
		Async.until("follow", () -> followed[0] != -1);
		assertEquals(0, followed[0]);

		assertEquals(0, ServerCalls.post("/test/flight_status", "id", flight.mFlightId, "status", "延误"));
		Notification[] shown = new Notification[1];
		Async.until("flight notification", () -> {
			for (Notification n : shadowOf(notificationManager()).getAllNotifications()) {
				// A notification matches only when the intent it opens carries this flight's id,
				// so notices for other flights are passed over.
				shown[0] = flight.mFlightId.equals(shadowOf(n.contentIntent).getSavedIntent().getStringExtra("key_flightinfo_id")) ? n : shown[0];
			}
			return shown[0] != null;
		});
		open(shown[0], R.string.notification_title_flightinfo, "您关注的航班MU2101状态更新为：延误");
		// Once the dialog is confirmed, the followed flight's stored status is polled until it
		// shows the pushed one.
		Async.until("flight refreshed", () -> {
			for (FlightBaseInfoBean f : FlightDynamicManager.getInstance().getAllFlightAttention()) {
				if (f.mFlightId.equals(flight.mFlightId)) {
					return "延误".equals(f.mFlightStatus);
				}
			}
			return false;
		});
	}

	@Test
	public void goodsArrivedAndCanceledWhileAwayShowTheirNotificationsAndDialogs() throws Exception {
		String order = "T" + System.nanoTime();
		// Both states are posted while no one is logged in, so the phone is offline when they are
		// sent.
		ServerCalls.post("/test/goods_state", "mobile", Accounts.MOBILE, "order_id", order, "state", "arrived");
		ServerCalls.post("/test/goods_state", "mobile", Accounts.MOBILE, "order_id", order, "state", "canceled");
		// both wait for the phone and come in one fetch
		login();
		// The arrived notice is checked under notification id 1 and the canceled notice under id
		// 2.
		open(notification(1), R.string.notification_title_goodsarrived, "您的自由购订单" + order + "的商品已到，请到提货点提货。");
		open(notification(2), R.string.notification_title_goodscanceled, "您的自由购订单" + order + "的商品已取消。");
	}

	@Test
	public void accountInitialisedElsewhereShowsTheKickedDialogWhichLogsOut() throws Exception {
		login();
		// Inits the SDK for the same account and SDK password from another client. After that,
		// this phone's dialog is expected through a started activity.
		JSONObject otherPhone = ServerCalls.replyAt("http://sdk.host.example:8000/1.0/Init", "account", Accounts.MOBILE,
				"pwd", AirportApp.config.getString("login.rkcloud.pwd", null));
		assertEquals(0, otherPhone.getInt("code"));

		Intent[] started = new Intent[1];
		// The assignment inside the poll keeps the intent of the activity that was started, which
		// is then used to build ReminderActivity.
		Async.until("account dialog", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		ReminderActivity activity = Robolectric.buildActivity(ReminderActivity.class, started[0]).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.kicked_content), text(dialog, R.id.message));
		dialog.findViewById(R.id.positiveButton).performClick();
		// Confirming the dialog clears the stored login.
		assertNull(AirportApp.config.getString("login.account", null));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void initWithAWrongSdkPasswordFailsAndRunsAgainAtTheNextInit() {
		login();
		String pwd = AirportApp.config.getString("login.rkcloud.pwd", null);
		SDKManager.getInstance().logout();
		// With x appended, the stored SDK password is wrong and init reports 1001. Restoring it
		// lets the next init report 0.
		AirportApp.config.put("login.rkcloud.pwd", pwd + "x");
		sdkResult = -1;
		SDKManager.getInstance().initSDK();
		Async.until("push SDK", () -> sdkResult != -1);
		assertEquals(1001, sdkResult);

		AirportApp.config.put("login.rkcloud.pwd", pwd);
		sdkResult = -1;
		SDKManager.getInstance().initSDK();
		Async.until("push SDK", () -> sdkResult != -1);
		assertEquals(0, sdkResult);
	}

	@Test
	public void loggingOutStopsPushAndHidesTheNotifications() throws Exception {
		login();
		ServerCalls.post("/test/goods_state", "mobile", Accounts.MOBILE, "order_id", "T" + System.nanoTime(), "state", "arrived");
		notification(1);

		LogoutManager.getInstance().logout();
		assertTrue(shadowOf(notificationManager()).getAllNotifications().isEmpty());
		ServerCalls.post("/test/goods_state", "mobile", Accounts.MOBILE, "order_id", "T" + System.nanoTime(), "state", "canceled");
		// There is no event to wait for here; a second of looper time lets a push arrive if push
		// were still running.
		Async.settle(1000);
		assertTrue(shadowOf(notificationManager()).getAllNotifications().isEmpty());
		// the message waited for the next login
		login();
		notification(2);
	}

	private static NotificationManager notificationManager() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static Notification notification(int id) {
		Async.until("notification " + id, () -> shadowOf(notificationManager()).getNotification(id) != null);
		return shadowOf(notificationManager()).getNotification(id);
	}

	/** Opens the notification and checks ReminderActivity's dialog. */
	private static void open(Notification notification, int title, String message) {
		// The saved intent is the one the notification would start, so building ReminderActivity
		// from it opens the notice as a tap would.
		Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
		ReminderActivity activity = Robolectric.buildActivity(ReminderActivity.class, intent).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(title), text(dialog, R.id.dialog_title));
		assertEquals(message, text(dialog, R.id.message));
		dialog.findViewById(R.id.positiveButton).performClick();
		assertTrue(activity.isFinishing());
	}
}
