/*
 * Takes user-defined push messages from the cloud SDK and turns them into system notifications and
 * flight-detail refreshes. Each message is JSON with a msg_type and URL-encoded content: 101 shows
 * a flight notification and then refetches that flight, 102 only refetches, and 201 and 202 show
 * shopping notifications. Each flight gets one notification id kept in a map, counting up from
 * 10001, while the two shopping kinds use the fixed ids 1 and 2, so notifications can be cancelled
 * one at a time or all together. Every notification goes through one helper that sets auto-cancel,
 * a green light and a sound that depends on the call and ringer state.
 */
package com.jalritec.westairport.android.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.manager.base.BaseManager;
import com.jalritec.westairport.android.system.AirportApp;
import com.jalritec.westairport.android.tools.Print;
import com.jalritec.westairport.android.ui.reminder.ReminderActivity;
import com.calvodor.sdkbase.interfaces.RKCloudReceivedUserDefinedMsgCallBack;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageManager extends BaseManager implements RKCloudReceivedUserDefinedMsgCallBack {
	private static final String TAG = MessageManager.class.getSimpleName();

	private static MessageManager instance = null;

	private Map<String, Integer> flightNotificationIds;
	private int nextNotificationId;
	private NotificationManager notificationManager;

	private MessageManager() {
		flightNotificationIds = new HashMap<String, Integer>();
		// Starting at 10001 keeps flight notification ids apart from the fixed low ids used for
		// the other kinds.
		nextNotificationId = 10001;
		notificationManager = (NotificationManager) AirportApp.context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public static MessageManager getInstance() {
		if (instance == null) {
			instance = new MessageManager();
		}
		return instance;
	}

	/**
	 * 101 航班变动 102 更新航班信息 201 货物已到 202 货物取消
	 * 
	 */
	@Override
	public void onReceivedUserDefinedMsg(String sender, String msg) {
		try {
			// Bad JSON or a missing key throws into the catch below, which logs and drops the
			// message; an unknown msg_type matches no case and does nothing.
			JSONObject json = new JSONObject(msg);
			int msgType = json.getInt("msg_type");
			String text = json.getString("content");
			text = URLDecoder.decode(text, "UTF-8");

			switch (msgType) {
			case 101:
				String flightId = json.getString("flight_id");
				showFlightNotification(flightId, text);
				// The notification is shown first and the detail request follows, so the refreshed
				// data arrives later as message 20002.
				FlightDynamicManager.getInstance().getFlightDetailInfo(flightId);
				break;
			case 102:
				FlightDynamicManager.getInstance().getFlightDetailInfo(json.getString("flight_id"));
				break;
			case 201:
				showShoppingArrivedNotification(text);
				break;
			case 202:
				showShoppingCancleNotification(text);
				break;
			}
		} catch (Exception e) {
			Log.e(TAG, "build -- error info=" + e.getMessage());
		}
	}

	@Override
	public void onReceivedUserDefinedMsgs(String msgs) {
		if (!TextUtils.isEmpty(msgs)) {
			try {
				JSONArray list = new JSONArray(msgs);
				JSONObject jsonObj = null;
				for (int i = 0; i < list.length(); i++) {
					// Each entry's "content" is itself a JSON message, passed on as msg; a JSON
					// error in one entry stops the entries after it, while errors inside a message
					// are caught by onReceivedUserDefinedMsg.
					jsonObj = new JSONObject(list.get(i).toString());
					onReceivedUserDefinedMsg(jsonObj.getString("sender"), jsonObj.getString("content"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void hideAllNotification() {
		// Ids 0, 1 and 2 are cancelled, along with every flight notification numbered from 10001.
		notificationManager.cancel(0);
		notificationManager.cancel(1);
		notificationManager.cancel(2);
		// Only flight notifications recorded in the map are cancelled here.
		for (Integer id : flightNotificationIds.values()) {
			notificationManager.cancel(id);
		}
	}

	/*****
	 * 隐藏指定通知消息 @param notificationId
	 */
	public void hideNotifaction(int notificationId) {
		notificationManager.cancel(notificationId);
	}

	/*****
	 * 隐藏指定航班里的通知消息，如果这个航班没有通知消息，不会执行任何动作
	 * 
	 * @param flightId
	 */
	public void hideFlightNotifaction(String flightId) {
		// Does nothing for a flight that has never had a notification.
		if (flightNotificationIds.containsKey(flightId)) {
			notificationManager.cancel(flightNotificationIds.get(flightId));
		}
	}

	/***
	 * 发送航班变动通知
	 * 
	 * @param flightId
	 */
	public void showFlightNotification(String flightId, String content) {
		// For example, flight A first gets 10001 and the counter moves to 10002; a later message
		// for A reuses 10001 and replaces the old notification, and flight B then gets 10002.
		int notifycationId = nextNotificationId;
		if (flightNotificationIds.containsKey(flightId)) {
			notifycationId = flightNotificationIds.get(flightId);
		} else {
			flightNotificationIds.put(flightId, nextNotificationId);
			nextNotificationId++;
		}

		Intent intent = new Intent(mContext, ReminderActivity.class);
		intent.setAction("action_show_flightinfo");
		intent.putExtra("key_flightinfo_id", flightId);
		intent.putExtra("key_flightinfo_content", content);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// 添加通知点击功能..
		Notification notification = new Notification(R.drawable.logo_msg, content, System.currentTimeMillis());
		// The notification id doubles as the PendingIntent request code, so each flight has its
		// own intent, and FLAG_UPDATE_CURRENT refreshes its extras with the latest content.
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, notifycationId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(mContext, mContext.getString(R.string.notification_title_flightinfo), content,
				contentIntent);

		showNotification(notification, notifycationId);
	}

	/**
	 * 自由购取消
	 * @param content
	 */
	public void showShoppingCancleNotification(String content) {
		Intent intent = new Intent(mContext, ReminderActivity.class);
		intent.setAction("action_freedom_shopping_canceled");
		intent.putExtra("key_freedom_shopping_content", content);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// 添加通知点击功能..
		Notification notification = new Notification(R.drawable.logo_msg, content, System.currentTimeMillis());
		// The fixed id and request code 2 mean that a new cancellation notice replaces the
		// previous one.
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 2, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(mContext, mContext.getString(R.string.notification_title_goodscanceled),
				content, contentIntent);

		showNotification(notification, 2);
	}

	/**
	 * 自由购已到
	 * @param content
	 */
	public void showShoppingArrivedNotification(String content) {
		Intent intent = new Intent(mContext, ReminderActivity.class);
		intent.setAction("action_freedom_shopping_arrived");
		intent.putExtra("key_freedom_shopping_content", content);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// 添加通知点击功能..
		Notification notification = new Notification(R.drawable.logo_msg, content, System.currentTimeMillis());
		// The fixed id and request code 1 mean that a new arrival notice replaces the previous
		// one.
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 1, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(mContext, mContext.getString(R.string.notification_title_goodsarrived),
				content, contentIntent);

		showNotification(notification, 1);
	}

	/**
	 * 显示通知消息
	 */
	private void showNotification(Notification notification, int notifycationId) {
		// Plain assignment first clears any flags already on the notification; FLAG_SHOW_LIGHTS is
		// then added further down with |=.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// 让指示灯支持绿色
		notification.ledARGB = Color.GREEN;
		// 指示灯亮起的时间（ms）
		notification.ledOnMS = 300;
		// 指示灯暗去的时间（ms）
		notification.ledOffMS = 1000;
		// Only sound is requested here, never vibration.
		applyRingerMode(notification, true, false);
		// 闪灯
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;

		notificationManager.notify(notifycationId, notification);
	}

	private void applyRingerMode(final Notification notification, final boolean isSound, final boolean isShock) {
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		// During a call it returns early, so the notification has no sound.
		if (tm.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
			Print.i(TAG, "GSM phone is calling.");
			return;
		}

		AudioManager aManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		switch (aManager.getRingerMode()) {
		case AudioManager.RINGER_MODE_NORMAL:
			Print.d(TAG, "setNotificationMode -- ringer mode");
			if (isSound)
				notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

			if (isShock) {
				notification.defaults |= Notification.DEFAULT_VIBRATE;
				// The pattern waits 200 ms, vibrates 200 ms, waits 200 ms, then vibrates 200 ms.
				notification.vibrate = new long[] { 200, 200, 200, 200 };
			}
			break;

		// With isShock false, as it is from showNotification, vibrate mode adds nothing, and
		// silent mode never adds anything.
		case AudioManager.RINGER_MODE_VIBRATE:
			Print.d(TAG, "setNotificationMode -- vibrate mode");
			if (isShock) {
				notification.defaults |= Notification.DEFAULT_VIBRATE;
				notification.vibrate = new long[] { 200, 200, 200, 200 };
			}
			break;

		case AudioManager.RINGER_MODE_SILENT:
			Print.d(TAG, "setNotificationMode -- silent mode");
			break;
		}
	}
}
