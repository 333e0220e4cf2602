package com.jalritec.westairport.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalritec.westairport.android.testing.Async;
import com.jalritec.westairport.android.testing.TestServer;
import com.jalritec.westairport.android.ui.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not part of the test run): starts the server's stand-in, runs
 * AirportApp and the launcher as a phone would until a screen stays, then writes a picture of that
 * screen (target/start-screen.png, or -Dstart.png=) and prints its visible text.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartRunner {

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Test
	public void start() throws Exception {
		Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent next;
		// each screen runs its requests and timers (the splash waits 1.5 s), then may hand on
		while ((next = waitForNext()) != null && next.getComponent() != null) {
			activity = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}

		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File(System.getProperty("start.png", "target/start-screen.png"));
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		System.out.println("screen: " + activity.getClass().getSimpleName() + " -> " + png.getAbsolutePath());
		if (printText(screen) == 0) {
			System.out.println("  (no text)");
		}
	}

	private static Intent waitForNext() {
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			Async.settle(100);
		}
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Prints the text of the views on screen; returns how many it printed. */
	private static int printText(View view) {
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return 0;
		}
		int printed = 0;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
			printed++;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printed += printText(((ViewGroup) view).getChildAt(i));
			}
		}
		return printed;
	}
}
