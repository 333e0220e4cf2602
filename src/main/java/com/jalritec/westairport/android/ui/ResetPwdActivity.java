/*
 * Password-reset screen that uses a pincode sent by SMS. onCreate registers an SMS receiver and
 * wires the form, and shows a dialog with a countdown before its cancel button unlocks if the
 * launching intent asks for it. The receiver looks in incoming messages for a marker text, puts
 * the extracted pincode into the form and closes that dialog. The confirm button checks the input,
 * shows a progress dialog and calls AccountManager.resetPwd. processResult handles both the
 * countdown ticks posted through mUiHandler and the 10002/10003 result messages.
 */
package com.jalritec.westairport.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.manager.AccountManager;
import com.jalritec.westairport.android.system.AirportApp;
import com.jalritec.westairport.android.tools.OtherUtilities;
import com.jalritec.westairport.android.tools.RegularCheckTools;
import com.jalritec.westairport.android.ui.base.BaseActivity;
import com.jalritec.westairport.android.ui.base.CustomDialog;

public class ResetPwdActivity extends BaseActivity {

	/**
	 * Held in a field so the same instance registered in onCreate is the one unregistered in
	 * onDestroy.
	 */
	private BroadcastReceiver smsReceiver;
	private EditText pincodeEdit;
	private EditText newPwdEdit;
	private EditText newPwdAgainEdit;
	private Button resetPwdButton;
	/**
	 * Countdown dialog built by showCountdownDialog; it stays null when the intent did not ask for
	 * it, which is why onStop and the SMS receiver null-check it.
	 */
	private CustomDialog progressDialog2;
	private AccountManager accountManager;

	/**
	 * Cancel button inside the countdown dialog, assigned only in showCountdownDialog;
	 * updateCountdown relabels it on every tick.
	 */
	private Button cancelButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_pwd);
		smsReceiver = new SmsReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(smsReceiver, filter);
		accountManager = AccountManager.getInstance();
		requireLogin();
		
		// A missing extra reads as false, so no countdown dialog is shown.
		if(getIntent().getBooleanExtra("intent.show.dialog", false)){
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
		if (progressDialog2 != null && progressDialog2.isShowing()) {
			progressDialog2.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(smsReceiver);
	}

	private void requireLogin() {
		((TextView) findViewById(R.id.titlezone_title))
				.setText(R.string.resetpwd_title);
		ImageButton resetPwdImgBtn = (ImageButton) findViewById(R.id.titlezone_returnimgbtn);
		resetPwdImgBtn.setVisibility(View.VISIBLE);
		resetPwdImgBtn.setOnClickListener(mExitListener);
		pincodeEdit = (EditText) findViewById(R.id.et_inputPincode);
		newPwdEdit = (EditText) findViewById(R.id.et_inputNewPWD);
		newPwdAgainEdit = (EditText) findViewById(R.id.et_inputNewPWDAgain);
		resetPwdButton = (Button) findViewById(R.id.reset_pwd_ok);
		resetPwdButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Names as they stand: test holds the pincode, oldPwdStr the first new-password
				// field and newPwdStr its repeat.
				String test = pincodeEdit.getText().toString().trim();
				String oldPwdStr = newPwdEdit.getText().toString().trim();
				String newPwdStr = newPwdAgainEdit.getText().toString().trim();
				// Checks run pincode, password format, then match. The first failure shows a
				// toast, moves focus to that field and returns, so resetPwd is reached only when
				// all three pass.
				if (!RegularCheckTools.checkPincode(test)) {
					OtherUtilities.showToastText(ResetPwdActivity.this,
							getString(R.string.et_pincode_error));
					pincodeEdit.requestFocus();
					return;
				}
				if (!RegularCheckTools.checkPwd(oldPwdStr)) {
					OtherUtilities.showToastText(ResetPwdActivity.this,
							getString(R.string.reset_pwd_error));
					newPwdEdit.requestFocus();
					return;
				}
				if (!oldPwdStr.equals(newPwdStr)) {
					OtherUtilities.showToastText(ResetPwdActivity.this,
							getString(R.string.reset_newpwd_not_equal));
					newPwdAgainEdit.requestFocus();
					return;
				}
				showProgressDialog();
				// The account is read from config under forgetpwd_account, with an empty string
				// when nothing is stored.
				accountManager.resetPwd(AirportApp.config.getString("forgetpwd_account", ""), oldPwdStr, test);
			}
		});
	}

	@Override
	public void processResult(Message msg) {
		// what 1 is a countdown tick posted by this class; 10002 and 10003 carry a status code in
		// arg1.
		switch (msg.what) {
		case 1:
			// obj was boxed from an int when posted, so the Integer cast matches.
			updateCountdown(((Integer) msg.obj).intValue());
			break;
		case 10002:
			closeProgressDialog();
			// arg1 0 closes the screen; each other listed value picks its own toast, and any
			// unlisted value shows login_result_failed.
			if (msg.arg1 == 0) {
				finish();
			} else if (msg.arg1 == 1){
				OtherUtilities.showToastText(this, getString(R.string.network_offline_hint));
			} else if (1009 == msg.arg1 || 1010 == msg.arg1) {
				OtherUtilities.showToastText(this, getString(R.string.login_account_error));
			} else if(1012 == msg.arg1) {
				OtherUtilities.showToastText(this, getString(R.string.login_api_server_error));
			} else {
				if(1 == msg.arg1) {
					OtherUtilities.showToastText(this, getString(R.string.network_offline_hint));
				} else if(1003 == msg.arg1) {
					OtherUtilities.showToastText(this, getString(R.string.login_user_not_exist));
				} else {
					OtherUtilities.showToastText(this, getString(R.string.login_result_failed));
				}
			}
			break;
		case 10003:
			// With arg1 0 the progress dialog stays open and no toast appears; any other value
			// closes it and picks a toast, falling back to operation_failed.
			if(msg.arg1 != 0){
				closeProgressDialog();
			}
			if(msg.arg1 != 0){
				if(msg.arg1 == 1){
					OtherUtilities.showToastText(this, getString(R.string.network_offline_hint));
				} else if(msg.arg1 == 1007) {
					OtherUtilities.showToastText(this, getString(R.string.pincode_error));
				} else if(msg.arg1 == 1004){
					OtherUtilities.showToastText(this, getString(R.string.send_sms_reg_out));
				} else if(msg.arg1 == 1008){
					OtherUtilities.showToastText(this, getString(R.string.pincode_exceed));
				} else if(msg.arg1 == 1005){
					OtherUtilities.showToastText(this, getString(R.string.send_sms_fail));
				} else{
					OtherUtilities.showToastText(this, getString(R.string.operation_failed));
				}
			}
			break;
		}

	}

	private void showCountdownDialog(){
		View view = getLayoutInflater().inflate(R.layout.progress_dialog_layout, null);
		cancelButton = (Button) view.findViewById(R.id.progress_dialog_btn);
		// Cancel starts disabled, so the dialog can't be closed with its button until the
		// countdown reaches zero.
		cancelButton.setEnabled(false);
		cancelButton.setText(R.string.btn_cancel);
		progressDialog2 = new CustomDialog.Builder(this).setTitle(
				getString(R.string.tip)).addContentView(view)
				.create();
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressDialog2.dismiss();
			}
		});
		progressDialog2.show();
		
		// Posts the first tick at once with 30; updateCountdown then posts the next one a second
		// later.
		Message msg = mUiHandler.obtainMessage();
		msg.what = 1;
		msg.obj = 30;
		msg.sendToTarget();
	}
	
	private void updateCountdown(int count){
		// Example: from 30 the button reads Cancel(30), then Cancel(29) a second later, and so on.
		// The tick carrying 0 restores the plain label and enables the button, about 30 seconds
		// after the dialog opened; removeMessages drops any tick still queued.
		if(count <= 0){
			mUiHandler.removeMessages(1);
			cancelButton.setText(R.string.btn_cancel);
			cancelButton.setEnabled(true);
		} else {
			cancelButton.setText(String.format("%s(%s)", getString(R.string.btn_cancel), count));
			Message msg = mUiHandler.obtainMessage();
			msg.what = 1;
			msg.obj = count - 1;
			mUiHandler.sendMessageDelayed(msg, 1000);
		}
	}
	
	private class SmsReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("android.provider.Telephony.SMS_RECEIVED".equals(intent.getAction())) {
				// Each entry of the pdus extra is one raw PDU; each one is parsed and its body is
				// checked separately.
				Object[] pdus = (Object[]) intent.getExtras().get("pdus");
				SmsMessage[] messages = new SmsMessage[pdus.length];
				for (int i = 0; i < pdus.length; i++) {
					messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
					String content = messages[i].getMessageBody();
					// Only bodies containing this fixed marker text are treated as pincode
					// messages; if getPincode returns empty, the form is left untouched.
					if(content.contains("\u3010\u60a6\u4eab\u7a7a\u65c5\u3011")){
						String pincode = OtherUtilities.getPincode(content);
						if(!TextUtils.isEmpty(pincode)){
							// Filling the field also closes the countdown dialog if it is showing,
							// without waiting for the cancel button.
							pincodeEdit.setText(pincode);
							if (progressDialog2 != null && progressDialog2.isShowing()) {
								progressDialog2.dismiss();
							}
						}
					}
				}
			}
		}
	}
}
