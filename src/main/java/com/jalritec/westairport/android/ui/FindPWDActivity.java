/*
 * Asks for a mobile number to start password recovery: the button handler checks it, stores it in
 * the app config and asks the shared AccountManager for a PIN code. processResult handles the
 * reply, message 10005, by opening ResetPwdActivity on success or showing a toast chosen by the
 * error code. Views are looked up in requireLogin during onCreate, and onResume relies on that
 * when it fills the field from the saved "login.account" value. onRestart closes the screen once
 * AccountManager reports a login, so coming back here after a finished login ends this screen too.
 */
package com.jalritec.westairport.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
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

public class FindPWDActivity extends BaseActivity {

	private EditText accountEdit; // 账号
	private Button nextButton;

	private AccountManager accountManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_find_pwd);

		requireLogin();

		accountManager = AccountManager.getInstance();
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// 如果已登录成功，则直接退出
		if (AccountManager.getInstance().hasLogin()) {
			FindPWDActivity.this.finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Binding here rather than only in onCreate repeats the bind each time the screen comes
		// back to the foreground.
		accountManager.bindUiHandler(mUiHandler);

		// The empty default leaves the field blank when no account was saved.
		String savedAccount = AirportApp.config.getString(
				"login.account", "");
		accountEdit.setText(savedAccount);

	}

	private void requireLogin() {

		// title标题
		TextView titleTextView = (TextView) findViewById(R.id.titlezone_title);
		titleTextView.setText(R.string.find_pwd_title);
		ImageButton titleLeftImgBtn = (ImageButton) findViewById(R.id.titlezone_returnimgbtn);
		titleLeftImgBtn.setVisibility(View.VISIBLE);
		titleLeftImgBtn.setOnClickListener(mExitListener);

		// 控件
		accountEdit = (EditText) findViewById(R.id.et_userAccount);
		nextButton = (Button) findViewById(R.id.find_pwd_next_btn);

		// set view listener
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String account = accountEdit.getText().toString().trim();

				// Only input that passes isMobile goes further; the toast and early return stop
				// before anything is stored or sent.
				if (!RegularCheckTools.isMobile(account)) {
					OtherUtilities.showToastText(FindPWDActivity.this,
							getString(R.string.mobile_error));
					return;
				}
				// Stored before the request is sent, so the value is in config whether or not the
				// PIN request succeeds.
				AirportApp.config.put("forgetpwd_account", account);

				// The dialog stays up until processResult gets message 10005 and closes it.
				showProgressDialog();
				accountManager.getPincode(account, "2");
			}
		});

	}

	@Override
	public void processResult(Message msg) {
		switch (msg.what) {

		case 10005:
			closeProgressDialog();

			// arg1 0 opens the reset screen without finishing this one, so going back returns
			// here. Codes 1001, 1003, 1004 and 1005 each have their own message, and any other
			// non-zero code gets the generic operation-failed toast.
			if (msg.arg1 == 0) {

				Intent intent = new Intent(FindPWDActivity.this,
						ResetPwdActivity.class);
				intent.putExtra("intent.show.dialog", true);
				startActivity(intent);

			} else {
				// 通用错误码处理
				if (1001 == msg.arg1) {
					OtherUtilities.showToastText(FindPWDActivity.this,
							getString(R.string.register_mobile_format));
				} else if (1003 == msg.arg1) {
					OtherUtilities.showToastText(FindPWDActivity.this,
							getString(R.string.login_user_not_exist));
				} else if (1004 == msg.arg1) {
					OtherUtilities.showToastText(FindPWDActivity.this,
							getString(R.string.send_sms_reg_out));
				} else if (1005 == msg.arg1) {
					OtherUtilities.showToastText(FindPWDActivity.this,
							getString(R.string.send_sms_fail));
				} else {
					OtherUtilities.showToastText(FindPWDActivity.this,
							getString(R.string.operation_failed));
				}

			}
			break;
		}

	}
}
