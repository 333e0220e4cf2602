/*
 * Base for plain activities that ties each screen to LogoutManager and hands handler messages to
 * the subclass. onCreate registers the activity as a logout listener and binds its UiHandler.
 * onResume binds the handler again and, when mustLoginOnCurrUi is set, sends users without a login
 * to LoginActivity. onDestroy unregisters the listener. Subclasses implement processResult to get
 * every message except the kick-off notice, and they can share the blocking progress dialog and
 * the finish-on-click listener.
 */
package com.jalritec.westairport.android.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.manager.AccountManager;
import com.jalritec.westairport.android.manager.LogoutManager;
import com.jalritec.westairport.android.ui.LoginActivity;

import java.lang.ref.WeakReference;

/**
 * 类描述：应用中所有Activity的基类
 *
 */
public abstract class BaseActivity extends Activity implements LogoutManager.LogoutListener {
	private Dialog progressDialog;
	public UiHandler mUiHandler;
	/**
	 * Subclasses set this before onResume to make the screen require a logged-in account. It also
	 * decides whether the kick-off message in UiHandler does anything.
	 */
	protected boolean mustLoginOnCurrUi = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mUiHandler = new UiHandler(this);

		LogoutManager.getInstance().registerLogoutListener(this);

		LogoutManager.getInstance().bindUiHandler(mUiHandler);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// The handler is bound again on each resume, not only in onCreate, so LogoutManager gets
		// it again whenever this activity returns to the foreground.
		LogoutManager.getInstance().bindUiHandler(mUiHandler);
		if (mustLoginOnCurrUi)
			requireLogin();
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
		// Pairs with the registration in onCreate and runs before super.onDestroy.
		LogoutManager.getInstance().cancelLogoutListener(this);
		super.onDestroy();
	}

	protected View.OnClickListener mExitListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	public class UiHandler extends Handler {

		private WeakReference<Activity> activityRef;

		public UiHandler(Activity activity) {
			this.activityRef = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Once the activity has been collected the message is dropped, because closing the
			// dialog or starting LoginActivity needs a live activity.
			if (activityRef == null || activityRef.get() == null) {
				return;
			}
			// kick-off notice delivered through the handler bound to LogoutManager
			if(msg.what == 60031){
				if (mustLoginOnCurrUi){
					closeProgressDialog();
					requireLogin();
				}
			}
			else{
				processResult(msg);
			}
		}
	}

	public abstract void processResult(Message msg);


	/**
	 * Starts LoginActivity and finishes this screen, so pressing back from login does not return
	 * here. It does nothing when an account is logged in.
	 */
	private void requireLogin() {
		if (!AccountManager.getInstance().hasLogin()) {
			Intent intent = new Intent(BaseActivity.this,LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onRKCloudChatLogout() {
		if (isFinishing() == false)
			finish();
	}

	public void showProgressDialog() {
		// A new dialog is built only when none is showing, so repeated calls do not stack dialogs.
		// The -1 sizes mean MATCH_PARENT, and setCancelable(false) stops the back key from closing
		// it.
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

}
