/*
 * Login screen: onCreate looks up the views, attaches the button and link listeners, then fills
 * the account field from the "last.login.account" config value. The login button runs doLogin,
 * which checks the phone number and password locally. Only then does it show a progress dialog and
 * call AccountManager.login. The reply arrives in processResult as message 10002 and either
 * finishes the activity or shows a toast chosen by the error code. The forgot-password and
 * register links only start FindPWDActivity and RegisterActivity.
 */
package com.jalritec.westairport.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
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
import com.jalritec.westairport.android.ui.register.RegisterActivity;

public class LoginActivity extends BaseActivity {

	private EditText accountEdit, pwdEdit; // 账号，密码
	private Button loginButton;
	private TextView registerView, forgetPwdView;

	private AccountManager accountManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login);

		// 初始化控件
		requireLogin();

		// 设置监听器
		setListeners();

		// 初始化
		accountManager = AccountManager.getInstance();

		// This runs after requireLogin has assigned accountEdit; the empty default leaves the
		// field blank on first use.
		String savedAccount = AirportApp.config.getString(
				"last.login.account", "");
		accountEdit.setText(savedAccount);

	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// 如果已登录成功，则直接退出
		if (AccountManager.getInstance().hasLogin()) {
			// Closes this screen when a login has completed while another screen was on top of it.
			LoginActivity.this.finish();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Binding on every resume sends the manager's replies to this screen's handler again after
		// it returns to the foreground.
		accountManager.bindUiHandler(mUiHandler);

	}

	/**
	 * Only looks up views and sets up the title bar; the back image button uses the inherited
	 * mExitListener.
	 */
	private void requireLogin() {

		// 头部布局
		ImageButton img2 = (ImageButton) findViewById(R.id.titlezone_returnimgbtn);
		img2.setVisibility(View.VISIBLE);
		img2.setOnClickListener(mExitListener);
		TextView txt = (TextView) findViewById(R.id.titlezone_title);
		txt.setText(R.string.login_title);

		accountEdit = (EditText) findViewById(R.id.login_name_edittext);
		pwdEdit = (EditText) findViewById(R.id.login_pwd_edittext);

		loginButton = (Button) findViewById(R.id.login);
		registerView = (TextView) findViewById(R.id.register);
		forgetPwdView = (TextView) findViewById(R.id.forget_pwd_textview);

	}

	private void setListeners() {

		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				doLogin();

			}
		});

		forgetPwdView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						FindPWDActivity.class);
				LoginActivity.this.startActivity(intent);
			}
		});

		// 注册功能
		registerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						RegisterActivity.class);
				LoginActivity.this.startActivity(intent);
			}
		});

	}

	/**
	 * 校验并登录
	 */
	private void doLogin() {

		// Both fields are trimmed, so leading or trailing spaces in the password are dropped
		// before it is checked and sent.
		String account = accountEdit.getText().toString().trim();
		String pwd = pwdEdit.getText().toString().trim();

		// The checks run in a fixed order: empty account, account format, empty password, then the
		// password rule. The first failure shows its toast and returns, so at most one message
		// appears per tap.
		if (TextUtils.isEmpty(account)) {
			OtherUtilities.showToastText(LoginActivity.this, getResources()
					.getString(R.string.login_phone_number_not_null));
			accountEdit.setFocusable(true);
			return;
		}

		if (!RegularCheckTools.isMobile(account)) {
			OtherUtilities.showToastText(LoginActivity.this, getResources()
					.getString(R.string.login_phone_number_error));
			accountEdit.setFocusable(true);
			return;
		}

		if (TextUtils.isEmpty(pwd)) {
			OtherUtilities.showToastText(LoginActivity.this, getResources()
					.getString(R.string.login_pwd_not_null));
			pwdEdit.setFocusable(true);
			return;
		}

		if (!RegularCheckTools.checkPwd(pwd)) {
			OtherUtilities.showToastText(LoginActivity.this, getResources()
					.getString(R.string.login_pwd_error));
			pwdEdit.setFocusable(true);
			return;
		}

		// 登录，需要等待登录成功再进
		showProgressDialog();
		accountManager.login(account, pwd);

	}

	@Override
	public void processResult(Message msg) {

		switch (msg.what) {

		case 10002:
			closeProgressDialog();

			// arg1 0 finishes this screen. 1009 and 1010 share the account-error message, while
			// 1012, 1 and 1003 each have their own. Any other code gets the generic login-failed
			// toast.
			if (msg.arg1 == 0) {
				LoginActivity.this.finish();

			} else if (1009 == msg.arg1
					|| 1010 == msg.arg1) {
				OtherUtilities.showToastText(LoginActivity.this,
						getString(R.string.login_account_error));
			} else if (1012 == msg.arg1) {
				OtherUtilities.showToastText(LoginActivity.this,
						getString(R.string.login_api_server_error));
			} else if (1 == msg.arg1) {
				OtherUtilities.showToastText(LoginActivity.this,
						getString(R.string.network_offline_hint));
			} else if (1003 == msg.arg1) {
				OtherUtilities.showToastText(LoginActivity.this,
						getString(R.string.login_user_not_exist));
			} else {
				// 通用错误码处理
				OtherUtilities.showToastText(LoginActivity.this,
						getString(R.string.login_result_failed));
			}

			break;

		// Other message codes are ignored here.
		default:
			break;
		}

	}

}
