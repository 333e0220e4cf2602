/*
 * Turns fatal account-state callbacks from the HTTP and cloud SDKs into a reminder screen, and
 * clears local account data on logout. Both callbacks post the reason to a Handler, so the
 * activity is started on the handler's thread and not on the SDK's thread. Before launching
 * ReminderActivity, the handler clears SDKManager's static init flags. Logout listeners are held
 * as weak references, and registering or cancelling one takes a write lock.
 */
package com.jalritec.westairport.android.manager;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.jalritec.westairport.android.manager.base.BaseManager;
import com.jalritec.westairport.android.system.AirportApp;
import com.jalritec.westairport.android.ui.reminder.ReminderActivity;
import com.zaldavia.sdkhttp.android.RKHttpFatalExceptionCallBack;
import com.calvodor.sdkbase.interfaces.RKCloudFatalExceptionCallBack;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class LogoutManager extends BaseManager implements RKHttpFatalExceptionCallBack, RKCloudFatalExceptionCallBack {
	private static final String TAG = LogoutManager.class.getSimpleName();
	private static LogoutManager instance;

	/**
	 * Weak references let a registered listener be garbage-collected without first being
	 * cancelled.
	 */
	private HashSet<WeakReference<LogoutListener>> logoutListeners;

	/**
	 * Only the write half of the read-write lock is kept; registering and cancelling both take it,
	 * so the set changes on one thread at a time.
	 */
	private ReentrantReadWriteLock.WriteLock writeLock;

	public static LogoutManager getInstance() {
		if (null == instance) {
			instance = new LogoutManager();
		}
		return instance;
	}

	private LogoutManager() {
		logoutListeners = new HashSet<WeakReference<LogoutListener>>();
		ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();
		writeLock = rwl.writeLock();
	}

	/**
	 * 接口回调，提示应用帐户状态异常
	 */
	@Override
	public void onRKHttpFatalException(int reason) {
		// The reason travels in arg1 and is read back by handleMessage.
		Message msg = handler.obtainMessage();
		msg.arg1 = reason;
		msg.sendToTarget();
	}

	/**
	 * 接口回调，提示应用帐户状态异常
	 */
	@Override
	public void onRKCloudFatalException(int reason) {
		Message msg = handler.obtainMessage();
		msg.arg1 = reason;
		msg.sendToTarget();
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this manager, and
	 * that is where the reminder activity is started.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showAccountUnnormalReminder(msg.arg1);
		}
	};

	private void showAccountUnnormalReminder(int reason) {
		SDKManager.initializing = false;
		SDKManager.initialized = false;

		Intent intent = new Intent(mContext, ReminderActivity.class);
		intent.setAction("action_remind_account_unnormal");
		// Reason 1 marks the account as kicked and reason 2 as not kicked; any other reason adds
		// no extra at all.
		if (1 == reason) {
			intent.putExtra("key_account_unnormal_kicked", true);
		} else if (2 == reason) {
			intent.putExtra("key_account_unnormal_kicked", false);
		}
		// NEW_TASK is needed because the activity is started from a plain context and not from an
		// Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);

	}

	public void registerLogoutListener(LogoutListener listener) {
		writeLock.lock();
		try {
			logoutListeners.add(new WeakReference<LogoutListener>(listener));
		} finally {
			writeLock.unlock();
		}
	}

	public void cancelLogoutListener(LogoutListener listener) {
		writeLock.lock();
		try {
			if (null != logoutListeners) {
				Iterator<WeakReference<LogoutListener>> it = logoutListeners.iterator();
				while (it.hasNext()) {
					LogoutListener l = it.next().get();
					// A reference whose listener has already been collected returns null and is
					// skipped; matching uses equals.
					if (null != l && l.equals(listener)) {
						it.remove();
					}
				}
			}
		} finally {
			writeLock.unlock();
		}
	}

	public interface LogoutListener {
		public void onRKCloudChatLogout();
	}

	public void logout() {
		// Local addresses and followed flights are deleted before the stored login keys are
		// removed.
		SettingManager.getInstance().deleteAllReceivedAddresses();
		FlightDynamicManager.getInstance().deleteAllFlights();

		AirportApp.config.remove("login.account");
		AirportApp.config.remove("login.pwd");
		AirportApp.config.remove("login.real.name");
		AirportApp.config.remove("login.email");
		AirportApp.config.remove("login.rkcloud.pwd");
		AirportApp.config.remove("login.account.session");
		AirportApp.config.remove("getprofile_lasttime");

		AirportApp.config.remove("key_has_sync_received_addressed");

		// 融科云退出
		SDKManager.getInstance().logout();

		// 隐藏应用发送的所有通知消息
		MessageManager.getInstance().hideAllNotification();
	}

}
