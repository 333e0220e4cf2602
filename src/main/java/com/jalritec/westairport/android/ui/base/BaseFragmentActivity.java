/*
 * Base for fragment-hosting activities that registers with LogoutManager in onCreate and
 * unregisters in onDestroy. Its UiHandler is never bound to LogoutManager, so every handler
 * message goes straight to processResult. The login check for mustLoginOnCurrUi runs in onStart
 * and onRestart. The progress dialog is closed whenever the activity pauses.
 */
package com.jalritec.westairport.android.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.manager.AccountManager;
import com.jalritec.westairport.android.manager.LogoutManager;
import com.jalritec.westairport.android.ui.LoginActivity;

import java.lang.ref.WeakReference;

/**
 * 类描述：应用中所有FragmentActivity的基类
 */

public abstract class BaseFragmentActivity extends FragmentActivity implements LogoutManager.LogoutListener{
	private Dialog progressDialog;
	public UiHandler mUiHandler;
	protected boolean mustLoginOnCurrUi = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogoutManager.getInstance().registerLogoutListener(this);
		mUiHandler = new UiHandler(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onRestart is always followed by onStart, so when the activity returns from the stopped
		// state the check runs twice. The isFinishing test in requireLogin stops the second pass
		// from launching LoginActivity again.
		if (mustLoginOnCurrUi)
			requireLogin();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (mustLoginOnCurrUi)
			requireLogin();
	}

	private void requireLogin() {
		// The activity is finished right after starting LoginActivity, so pressing back from login
		// does not return to this screen.
		if (!isFinishing() && !AccountManager.getInstance().hasLogin()) {
			Intent intent = new Intent(this,LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		closeProgressDialog();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		LogoutManager.getInstance().cancelLogoutListener(this);
		super.onDestroy();
	}
	
	@Override
	public void onRKCloudChatLogout() {
		// finish is skipped when the activity is already finishing, for example after requireLogin
		// has sent the user to LoginActivity.
		if (isFinishing() == false)
			finish();
	}
	
	public class UiHandler extends Handler {

		private WeakReference<Activity> activityRef;

		public UiHandler(Activity activity) {
			this.activityRef = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages that arrive after the activity has been collected are dropped.
			if (activityRef == null || activityRef.get() == null) {
				return;
			}
			processResult(msg);
		}
	}

	public abstract void processResult(Message msg);
	
	public void showProgressDialog() {
		// Only one dialog is created while one is already showing. The -1 sizes mean MATCH_PARENT,
		// and the dialog cannot be cancelled with back.
		if (progressDialog == null || !progressDialog.isShowing()) {
			View view = getLayoutInflater().inflate(R.layout.progressdialog, null);
			progressDialog = new Dialog(this, R.style.progressdialog_style);
			progressDialog.setContentView(view, new LinearLayout.LayoutParams(-1, -1));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	public void closeProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	protected View.OnClickListener mExitListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			finish();
		}
	};

}
