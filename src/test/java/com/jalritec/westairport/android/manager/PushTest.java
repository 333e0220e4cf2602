package com.jalritec.westairport.android.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.manager.base.BaseManager;
import com.jalritec.westairport.android.system.AirportApp;
import com.jalritec.westairport.android.testing.Accounts;
import com.jalritec.westairport.android.testing.Async;
import com.jalritec.westairport.android.testing.TestServer;
import com.jalritec.westairport.android.ui.reminder.ReminderActivity;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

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

	private static final String API = "http://api.service-host.example:8080";

	private int sdkResult;

	@BeforeClass
	public static void startServers() {
		TestServer.start();
		Broker.start();
	}

	@Before
	public void setUp() throws Exception {
		// start from no SDK session: the app's start-up may have begun one for a login left by an earlier test
		Async.until("start-up SDK init", () -> !SDKManager.initializing);
		SDKManager.getInstance().logout();
		// LogoutManager keeps the context of the test that made it: give it this test's app
		Field context = BaseManager.class.getDeclaredField("mContext");
		context.setAccessible(true);
		context.set(LogoutManager.getInstance(), AirportApp.context);
		sdkResult = -1;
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
		Async.until("push SDK", () -> sdkResult != -1);
		assertEquals(0, sdkResult);
	}

	@Test
	public void goodsArrivedAndCanceledShowTheirNotificationsAndDialogs() throws Exception {
		login();
		String order = "T" + System.nanoTime();
		post(API + "/test/goods_state", "mobile", Accounts.MOBILE, "order_id", order, "state", "arrived");
		open(notification(1), R.string.notification_title_goodsarrived, "您的自由购订单" + order + "的商品已到，请到提货点提货。");
		post(API + "/test/goods_state", "mobile", Accounts.MOBILE, "order_id", order, "state", "canceled");
		open(notification(2), R.string.notification_title_goodscanceled, "您的自由购订单" + order + "的商品已取消。");
	}

	@Test
	public void accountInitialisedElsewhereShowsTheKickedDialogWhichLogsOut() throws Exception {
		login();
		JSONObject otherPhone = post("http://sdk.host.example:8000/1.0/Init", "account", Accounts.MOBILE, "pwd",
				AirportApp.config.getString("login.rkcloud.pwd", null));
		assertEquals(0, otherPhone.getInt("code"));

		Intent[] started = new Intent[1];
		Async.until("account dialog", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		ReminderActivity activity = Robolectric.buildActivity(ReminderActivity.class, started[0]).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.kicked_content), text(dialog, R.id.message));
		dialog.findViewById(R.id.positiveButton).performClick();
		assertNull(AirportApp.config.getString("login.account", null));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void loggingOutStopsPushAndHidesTheNotifications() throws Exception {
		login();
		post(API + "/test/goods_state", "mobile", Accounts.MOBILE, "order_id", "T" + System.nanoTime(), "state", "arrived");
		notification(1);

		LogoutManager.getInstance().logout();
		assertTrue(shadowOf(notificationManager()).getAllNotifications().isEmpty());
		post(API + "/test/goods_state", "mobile", Accounts.MOBILE, "order_id", "T" + System.nanoTime(), "state", "canceled");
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
		Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
		ReminderActivity activity = Robolectric.buildActivity(ReminderActivity.class, intent).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(title), text(dialog, R.id.dialog_title));
		assertEquals(message, text(dialog, R.id.message));
		dialog.findViewById(R.id.positiveButton).performClick();
		assertTrue(activity.isFinishing());
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** A form post of one's own (an operator's or another phone's), its reply. */
	static JSONObject post(String url, String... fields) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		try (OutputStream out = conn.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (Scanner in = new Scanner(conn.getInputStream(), "UTF-8")) {
			return new JSONObject(in.useDelimiter("\\A").next());
		}
	}
}
