package com.minotec.client3g;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.minotec.client3g.wwwfantongypcom.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The host's part: starts the app as Android's launcher does and hands the welcome screen's result back. */
public class Host {

	public static MainActivity launch() {
		Application app = RuntimeEnvironment.getApplication();
		// a target-10 app gets every permission it asks for at install
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		finish(main, WelcomeActivity.class, Duration.ofMillis(WelcomeActivity.SHOW_MILLIS));
		return main;
	}

	/** Runs the activity that the caller started for a result, lets it work for the given time, and hands its result back. */
	public static <T extends Activity> T finish(Activity caller, Class<T> type, Duration time) {
		ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		T screen = Robolectric.buildActivity(type, started.intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(time);
		ShadowActivity shadow = shadowOf(screen);
		if (screen.isFinishing()) {
			shadowOf(caller).receiveResult(started.intent, shadow.getResultCode(), shadow.getResultIntent());
		}
		return screen;
	}

	/** Lets the main thread run until the condition holds, ten seconds at most. */
	public static boolean waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}
}
