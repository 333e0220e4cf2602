/*
 * Splash screen that calls OtherUtilities.createShortcut, waits 1.5 seconds, then opens the wizard
 * if the installed version differs from the last recorded one and the main screen if it does not.
 */
package com.jalritec.westairport.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.configs.ConfigKey;
import com.jalritec.westairport.android.system.AirportApp;
import com.jalritec.westairport.android.tools.OtherUtilities;
import com.jalritec.westairport.android.tools.SystemInfo;

/**
 * 启动页: 首次运行(或新版本)进入向导, 否则进入主界面
 */
public class WelcomeActivity extends Activity {

	private static final long SPLASH_TIME = 1500;

	private Handler handler = new Handler();

	private Runnable enterNext = new Runnable() {
		@Override
		public void run() {
			String version = SystemInfo.getVersionName(WelcomeActivity.this);
			// getVersionName returns "" rather than null on failure, so equals cannot throw; a
			// missing stored value on first run also counts as a new version.
			boolean showWizard = !version.equals(AirportApp.config.getString(ConfigKey.KEY_WIZARD_VERSION, null));
			if (showWizard) {
				AirportApp.config.put(ConfigKey.KEY_WIZARD_VERSION, version);
			}
			startActivity(new Intent(WelcomeActivity.this, showWizard ? WizardActivity.class : MainActivity.class));
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcome);

		OtherUtilities.createShortcut(this);
		handler.postDelayed(enterNext, SPLASH_TIME);
	}

	@Override
	protected void onDestroy() {
		// Removing the pending runnable stops a splash that has already closed from launching the
		// next screen.
		handler.removeCallbacks(enterNext);
		super.onDestroy();
	}
}
