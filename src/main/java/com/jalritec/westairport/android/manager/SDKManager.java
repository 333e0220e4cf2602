/*
 * Drives the RKCloud SDK lifecycle using the stored account and password. Two volatile flags track
 * progress, and every outcome is sent as message 88 to an internal Handler. On success that
 * Handler registers the fatal-exception and user-message callbacks, and in every case it forwards
 * the code as 10004 through sendHandlerMsg. logout clears the flags and uninitialises the SDK, so
 * the next initSDK starts over.
 */
package com.jalritec.westairport.android.manager;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.jalritec.westairport.android.manager.base.BaseManager;
import com.jalritec.westairport.android.system.AirportApp;
import com.jalritec.westairport.android.tools.Print;
import com.calvodor.sdkbase.RKCloud;
import com.calvodor.sdkbase.interfaces.InitCallBack;

/**
 * 控制SDK的初始化以及注册
 * 
 */
public class SDKManager extends BaseManager {
	private static final String logTag = SDKManager.class.getSimpleName();
	private static SDKManager instance = null;
	static volatile boolean initializing = false;
	static volatile boolean initialized = false;
	/**
	 * Built with the no-argument constructor, so it runs on the Looper of whichever thread first
	 * creates the instance. The SDK callbacks pass their results here instead of acting directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 88:
				if (msg.arg1 == 0) {
					Print.d(logTag, "initSDK success.");
					SDKManager.this.registerCallbacks();
				} else {
					Print.d(logTag,
							"initSDK failed, code=" + msg.arg1);
				}

				sendHandlerMsg(10004, msg.arg1);

				break;
			}
		}
	};

	private SDKManager() {
		initializing = false;
		initialized = false;
	}

	public static SDKManager getInstance() {
		if (instance == null) {
			instance = new SDKManager();
		}
		return instance;
	}

	/**
	 * 初始化SDK
	 * 
	 * @return
	 */
	public boolean initSDK() {
		// Starts initialization unless it has already finished and none is in progress, in which
		// case it posts code 0 and returns true. Every path posts message 88, so callers should
		// wait for 10004. Missing credentials post code 3.
		if (initializing || !initialized) {
			Log.d(logTag, "initSDK--begin");

			String accountFromSP = AirportApp.config.getString("login.account", null);
			String pwdFromSP = AirportApp.config.getString(
					"login.rkcloud.pwd", null);
			if (TextUtils.isEmpty(accountFromSP) || TextUtils.isEmpty(pwdFromSP)) {
				Message msg = handler.obtainMessage();
				msg.what = 88;
				msg.arg1 = 3;
				msg.sendToTarget();
				return false;
			}

			RKCloud.setDebugMode(true);

			RKCloud.setRootHost("sdk.host.example", 8000);

			initializing = true;

			RKCloud.init(AirportApp.context, accountFromSP, pwdFromSP,
					new InitCallBack() {
						@Override
						public void onFail(int errorCode) {
							initializing = false;
							// Error codes 0 and 2 still mark the SDK as initialized, and the code
							// is passed through unchanged.
							if (0 == errorCode
									|| 2 == errorCode) {
								initialized = true;
							}

							Message msg = handler.obtainMessage();
							msg.what = 88;
							msg.arg1 = errorCode;
							msg.sendToTarget();
						}

						@Override
						public void onSuccess() {
							initializing = false;
							initialized = true;

							Message msg = handler.obtainMessage();
							msg.what = 88;
							msg.arg1 = 0;
							msg.sendToTarget();
						}
					});

			return false;
		}

		Message msg = handler.obtainMessage();
		msg.what = 88;
		msg.arg1 = 0;
		msg.sendToTarget();

		return true;
	}

	private void registerCallbacks() {
		// ****************注册致命异常回调接口*****************//
		RKCloud.setOnRKCloudFatalExceptionCallBack(LogoutManager.getInstance());
		// ************注册收到用户自定义消息监听*****************//
		RKCloud.setOnRKCloudReceivedUserDefinedMsgCallBack(MessageManager
				.getInstance());
	}

	public void logout() {
		initializing = false;
		initialized = false;

		RKCloud.unInit();
	}
}
