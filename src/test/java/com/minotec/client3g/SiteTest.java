package com.minotec.client3g;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;

import com.minotec.client3g.wwwfantongypcom.MainActivity;
import com.minotec.client3g.wwwfantongypcom.R;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import stub.SiteServer;

/** Runs the app as Android starts it, against the stand-in site started in this process. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SiteTest.RecordingWebView.class)
public abstract class SiteTest {

	protected static SiteServer site;
	protected static File uploads;

	@BeforeClass
	public static void startSite() throws Exception {
		uploads = Files.createTempDirectory("uploads").toFile();
		site = new SiteServer(SiteServer.PORT, new File("stubs/server/data"), uploads);
		site.start();
	}

	@AfterClass
	public static void stopSite() {
		site.stop();
	}

	/** The host's part: launches MainActivity as the launcher does, runs the welcome screen and hands its result back. */
	public static MainActivity launch() throws Exception {
		var app = RuntimeEnvironment.getApplication();
		// a target-10 app gets every permission it asks for when installed
		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions);
		var launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		WelcomeActivity welcome = open(main, WelcomeActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(WelcomeActivity.SHOW_MILLIS));
		handBack(main, welcome);
		return main;
	}

	/** Builds the activity that the caller started for a result. */
	public static <T extends Activity> T open(Activity caller, Class<T> type) {
		return Robolectric.buildActivity(type, shadowOf(caller).peekNextStartedActivityForResult().intent).setup().get();
	}

	public static void handBack(Activity caller, Activity screen) {
		shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
				shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** Runs the main thread until the condition holds, ten seconds at most. */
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

	protected static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	protected static WebView web(Activity main) {
		return (WebView) main.findViewById(R.id.mywebview);
	}

	/** Every URL the page was given, javascript: calls included. */
	protected static List<String> loaded(Activity main) {
		return ((RecordingWebView) shadowOf(web(main))).urls;
	}

	protected static void link(Activity main, String url) {
		shadowOf(web(main)).getWebViewClient().shouldOverrideUrlLoading(web(main), url);
	}

	/** Calls a bridge object as the page's script does. */
	protected static void js(Activity main, String name, String method, String... args) throws Exception {
		Object bridge = shadowOf(web(main)).getJavascriptInterface(name);
		Class<?>[] types = new Class<?>[args.length];
		Arrays.fill(types, String.class);
		Method m = bridge.getClass().getMethod(method, types);
		m.setAccessible(true);
		m.invoke(bridge, (Object[]) args);
	}

	@Implements(WebView.class)
	public static class RecordingWebView extends ShadowWebView {
		final List<String> urls = new ArrayList<String>();

		@Implementation
		@Override
		protected void loadUrl(String url) {
			urls.add(url);
			super.loadUrl(url);
		}
	}
}
