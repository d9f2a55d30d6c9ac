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
		WelcomeActivity welcome = open(main, WelcomeActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(WelcomeActivity.SHOW_MILLIS));
		handBack(main, welcome);
		return main;
	}

	/** Builds the activity that the caller started for a result, as Android would start it. */
	public static <T extends Activity> T open(Activity caller, Class<T> type) {
		return Robolectric.buildActivity(type, shadowOf(caller).peekNextStartedActivityForResult().intent).setup().get();
	}

	/** Hands a finished screen's result back to the caller that started it. */
	public static void handBack(Activity caller, Activity screen) {
		if (screen.isFinishing()) {
			shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
					shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		}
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
