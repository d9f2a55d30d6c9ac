package com.minotec.client3g;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebView;

import com.minotec.client3g.wwwfantongypcom.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stub.SiteServer;

/** Runs the app against the stand-in site, started in this process. */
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

	/** Calls a bridge object as the page's script does. */
	protected static void js(Activity main, String name, String method, String... args) throws Exception {
		Object bridge = shadowOf(web(main)).getJavascriptInterface(name);
		Class<?>[] types = new Class<?>[args.length];
		java.util.Arrays.fill(types, String.class);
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
