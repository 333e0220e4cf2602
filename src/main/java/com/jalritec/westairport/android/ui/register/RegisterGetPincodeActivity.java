/*
 * Second registration step: shows the stored mobile, takes the SMS pincode and submits
 * registration through AccountManager, using the password from the intent extra and the mobile and
 * name from AirportApp.config. A countdown dialog counts from 30 to 0 by posting what 1 messages
 * to mUiHandler, keeping its cancel button disabled until the count ends. An SMS broadcast
 * receiver, registered in onCreate and unregistered in onDestroy, fills in the pincode from an
 * incoming message and closes that dialog. processResult handles manager reply codes 10002, 10005
 * and 10001 and the countdown ticks on the same handler.
 */
package com.jalritec.westairport.android.ui.register;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.manager.AccountManager;
import com.jalritec.westairport.android.system.AirportApp;
import com.jalritec.westairport.android.tools.OtherUtilities;
import com.jalritec.westairport.android.tools.RegularCheckTools;
import com.jalritec.westairport.android.ui.base.BaseActivity;
import com.jalritec.westairport.android.ui.base.CustomDialog;

public class RegisterGetPincodeActivity extends BaseActivity {
	private TextView mobileView;
	private EditText pincodeInput;
	private Button registerButton, cancelButton;
	private TextView resendView;
	private AccountManager accountManager;
	/**
	 * The countdown dialog; null until showCountdownDialog runs, and replaced by a new dialog on
	 * each call.
	 */
	private CustomDialog progressDialog3;
	private BroadcastReceiver smsReceiver;
	/**
	 * Stays empty if the starting intent carries no password extra.
	 */
	private String registerPwd = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_get_pincode);

		// 注册广播，动态获取短信
		smsReceiver = new SmsReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(smsReceiver, intentFilter);
		
		requireLogin();
		accountManager = AccountManager.getInstance();

		// Must come after requireLogin, which assigns mobileView; the empty default shows when no
		// mobile was stored.
		mobileView.setText(AirportApp.config.getString("register.mobile", ""));

		Intent intent = getIntent();
		String pwdExtra = intent.getStringExtra("register.pwd");
		if (pwdExtra != null) {
			registerPwd = pwdExtra;
		}
		// Only a start from RegisterActivity sets this flag, so opening the screen another way
		// shows no countdown.
		if (intent.getBooleanExtra("intent.show.dialog", false)) {
			showCountdownDialog();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		accountManager.bindUiHandler(mUiHandler);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		// The countdown dialog is dismissed whenever the screen leaves the foreground.
		if (progressDialog3 != null && progressDialog3.isShowing()) {
			progressDialog3.dismiss();
		}
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
        
        // Pairs with registerReceiver in onCreate so the receiver does not outlive this activity.
        this.unregisterReceiver(smsReceiver);
    }

    private void requireLogin() {
		TextView title = (TextView) findViewById(R.id.titlezone_title);
		title.setText(R.string.verification_title);

		ImageView backBtn = (ImageView) findViewById(R.id.titlezone_returnimgbtn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(mExitListener);

		mobileView = (TextView) findViewById(R.id.tv_register_mobile);
		pincodeInput = (EditText) findViewById(R.id.et_register_pincode);
		resendView = (TextView) findViewById(R.id.tv_get_pincode_again);

		registerButton = (Button) findViewById(R.id.btn_register);
		registerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String pincode = pincodeInput.getText().toString().trim();
				// An invalid pincode only shows a toast; no request is sent and no progress dialog
				// opens.
				if (!RegularCheckTools.checkPincode(pincode)) {
					OtherUtilities.showToastText(RegisterGetPincodeActivity.this, getString(R.string.register_pincode_error));
				} else {
					showProgressDialog();
					// Arguments are mobile, password, pincode and name, read from config and the
					// intent extra at click time.
					accountManager.register(AirportApp.config.getString("register.mobile", ""), registerPwd, pincode, AirportApp.config.getString("register.realname", ""));
				}
			}
		});

		resendView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgressDialog();
				// Same request as the first screen; a successful 10005 reply restarts the
				// countdown below.
				accountManager.getPincode(AirportApp.config.getString("register.mobile", ""), "1");
			}
		});
	}

	@Override
	public void processResult(Message msg) {
		switch (msg.what) {
		case 10002:
			closeProgressDialog();
			if (msg.arg1 == 0) {
				// Closing here returns to RegisterActivity, whose onRestart also finishes it if an
				// account is now logged in.
				finish();
			} else if (1 == msg.arg1) {
				OtherUtilities.showToastText(this, getString(R.string.network_offline_hint));
			} else if (1009 == msg.arg1 || 1010 == msg.arg1) {
				OtherUtilities.showToastText(this, getString(R.string.login_account_error));
			} else if (1012 == msg.arg1) {
				OtherUtilities.showToastText(this, getString(R.string.login_api_server_error));
			} else if (1 == msg.arg1) {
				OtherUtilities.showToastText(this, getString(R.string.network_offline_hint));
			} else if (1003 == msg.arg1) {
				OtherUtilities.showToastText(this, getString(R.string.login_user_not_exist));
			} else {
				OtherUtilities.showToastText(this, getString(R.string.login_result_failed));
			}
			break;
		case 10005:
			closeProgressDialog();
			if (msg.arg1 == 0) {
				showCountdownDialog();
			} else if (1001 == msg.arg1) {
				OtherUtilities.showToastText(this, getString(R.string.register_mobile_format));
			} else if (1002 == msg.arg1) {
				OtherUtilities.showToastText(this, getString(R.string.register_mobile_exist));
			} else if (1004 == msg.arg1) {
				OtherUtilities.showToastText(this, getString(R.string.send_sms_reg_out));
			} else if (1005 == msg.arg1) {
				OtherUtilities.showToastText(this, getString(R.string.send_sms_fail));
			} else {
				OtherUtilities.showToastText(this, getString(R.string.operation_failed));
			}
			break;
		case 10001:
			// Only failures close the progress dialog for this code; with arg1 0 it stays open.
			if (msg.arg1 != 0) {
				closeProgressDialog();
			}
			if (msg.arg1 == 0) {
				// success: keep waiting for the next response
			} else if (1 == msg.arg1) {
				OtherUtilities.showToastText(this, getString(R.string.network_offline_hint));
			} else if (1007 == msg.arg1) {
				OtherUtilities.showToastText(this, getString(R.string.pincode_error));
			} else if (1008 == msg.arg1) {
				OtherUtilities.showToastText(this, getString(R.string.pincode_exceed));
			} else if (1004 == msg.arg1) {
				OtherUtilities.showToastText(this, getString(R.string.send_sms_reg_out));
			} else if (1005 == msg.arg1) {
				OtherUtilities.showToastText(this, getString(R.string.send_sms_fail));
			} else {
				OtherUtilities.showToastText(this, getString(R.string.operation_failed));
			}
			break;
		case 1:
			// The tick carries the remaining seconds as a boxed Integer set by showCountdownDialog
			// or updateCountdown.
			updateCountdown((Integer) msg.obj);
			break;
		}
	}

	@SuppressLint("ResourceAsColor")
	private void showCountdownDialog() {
		LayoutInflater inflater = getLayoutInflater();
		View progressDialogLayout = inflater.inflate(R.layout.progress_dialog_layout, null);
		cancelButton = (Button) progressDialogLayout.findViewById(R.id.progress_dialog_btn);
		// Disabled until the countdown reaches zero, so the dialog cannot be cancelled early.
		cancelButton.setEnabled(false);
		cancelButton.setText(R.string.btn_cancel);

		progressDialog3 = new CustomDialog.Builder(this)
				.setTitle(getString(R.string.tip))
				.addContentView(progressDialogLayout).create();

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressDialog3.dismiss();
			}
		});
		progressDialog3.show();

		// Drops ticks from any earlier countdown; without this, a resend would leave two chains
		// running and the count would fall twice per second.
		mUiHandler.removeMessages(1);
		Message msg = mUiHandler.obtainMessage();
		msg.what = 1;
		// Starting at 30 shows a count of 30 at once, then 29 a second later, reaching 0 after
		// about 30 seconds.
		msg.obj = 30;
		msg.sendToTarget();
	}

	private void updateCountdown(int count) {
		// At zero or below the chain stops: the button shows the plain label and becomes
		// clickable.
		if (count <= 0) {
			// This clears any tick still queued.
			mUiHandler.removeMessages(1);
			cancelButton.setText(R.string.btn_cancel);
			cancelButton.setEnabled(true);
		} else {
			// Shows the label followed by the count in parentheses, such as the label then (12)
			// with 12 seconds left.
			cancelButton.setText(String.format("%1$s(%2$s)", getString(R.string.btn_cancel), count));
			Message msg = mUiHandler.obtainMessage();
			msg.what = 1;
			msg.obj = count - 1;
			// Each tick schedules the next one 1000 ms later with the count lowered by one.
			mUiHandler.sendMessageDelayed(msg, 1000);
		}
	}

	private class SmsReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("android.provider.Telephony.SMS_RECEIVED".equals(intent.getAction())) {
				Bundle bundles = intent.getExtras();
				// The broadcast holds one byte array per PDU; each is parsed and its body checked
				// on its own, so the marker and the code must sit in the same part.
				Object messages[] = (Object[]) bundles.get("pdus");
				SmsMessage smsMessage[] = new SmsMessage[messages.length];
				for (int n = 0; n < messages.length; n++) {
					smsMessage[n] = SmsMessage.createFromPdu((byte[]) messages[n]);
					String str = smsMessage[n].getMessageBody();
					// Only bodies containing this fixed marker string are used;
					// OtherUtilities.getPincode extracts the code, and an empty result is ignored.
					if (str.contains("【示例应用】")) {
						String regex = OtherUtilities.getPincode(str);
						if (!TextUtils.isEmpty(regex)) {
							// The code is only filled in; the user still has to press the register
							// button to submit it.
							pincodeInput.setText(regex);
							if (progressDialog3 != null && progressDialog3.isShowing()) {
								progressDialog3.dismiss();
							}
						}
					}
				}
			}
		}
	}
}
