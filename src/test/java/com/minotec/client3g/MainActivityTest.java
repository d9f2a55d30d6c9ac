/*
 * Robolectric tests of MainActivity, built on SiteTest's launch and helpers: the startup check,
 * link routing, the no-network round trip through CheckNetworkActivity, back-key handling, the web
 * chrome callbacks, and the settings menu. Tests drive the web view clients, key events and
 * activity results directly through Robolectric shadows, then assert on loaded URLs, started
 * activities and saved preferences.
 */
package com.minotec.client3g;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minotec.client3g.setting.SettingsActivity;
import com.minotec.client3g.wwwfantongypcom.MainActivity;
import com.minotec.client3g.wwwfantongypcom.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends SiteTest {

	/**
	 * The page MainActivity is expected to load first, served locally on port 18080.
	 */
	private static final String HOME = "http://localhost:18080/index.html";

	@Test
	public void openingShowsWelcomeThenHomeAndRunsTheCheck() throws Exception {
		// Threads are captured before launch so the later check only looks at threads the launch
		// created.
		var earlier = Thread.getAllStackTraces().keySet();
		MainActivity main = launch();
		assertEquals(HOME, shadowOf(web(main)).getLastLoadedUrl());
		// has_member reaching 1 in the settings preferences shows the startup check has completed.
		assertTrue(waitFor(() -> prefs("settings").getInt("has_member", -1) == 1));
		// the check's thread ends when it is done (an earlier test's may still hang in Robolectric's reset prefs)
		assertTrue(waitFor(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(thread ->
				!earlier.contains(thread.getKey()) && Arrays.toString(thread.getValue()).contains("UpdateHandler"))));
	}

	@Test
	public void linksLoadInTheWebView() throws Exception {
		MainActivity main = launch();
		// A "newtab:" link to the local site still loads inside the web view.
		link(main, "newtab:http://localhost:18080/a.html");
		assertEquals("http://localhost:18080/a.html", shadowOf(web(main)).getLastLoadedUrl());
		link(main, "http://localhost:18080/bbs/index.jsp");
		// Opening the bbs page turns zoom support on.
		assertTrue(web(main).getSettings().supportZoom());
		link(main, "newtab:http://example.com/x.html");
		// A "newtab:" link to another host leaves the app, starting an activity with the bare URL
		// as its data.
		assertEquals(Uri.parse("http://example.com/x.html"), shadowOf(main).getNextStartedActivity().getData());
		shadowOf(web(main)).getWebViewClient().onPageFinished(web(main), HOME);
		shadowOf(web(main)).getWebViewClient().onPageStarted(web(main), "http://localhost:18080/b.html", null);
		// Once a page has finished, starting another page shows a loading dialog.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void withoutNetworkTheCheckScreenWaitsThenReloads() throws Exception {
		MainActivity main = launch();
		var connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		var network = connectivity.getActiveNetworkInfo();
		// The original network info is kept for restoring later; clearing it makes the next link
		// find no connection.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		link(main, "http://localhost:18080/c.html");
		CheckNetworkActivity check = open(main, CheckNetworkActivity.class);
		// With no network the link leads to the check screen, and the first tap must leave it open
		// with the warning toast.
		check.findViewById(R.id.check_network).performClick();
		assertFalse(check.isFinishing());
		assertEquals("网络仍未连接,请检查网络设置", ShadowToast.getTextOfLatestToast());
		shadowOf(connectivity).setActiveNetworkInfo(network);
		check.findViewById(R.id.check_network).performClick();
		// After the network is restored, the tap finishes with result 2.
		assertEquals(2, shadowOf(check).getResultCode());
		// The load record is cleared so only the reload triggered by the handed-back result is
		// counted.
		loaded(main).clear();
		handBack(main, check);
		// Handing result 2 back makes main load HOME once and nothing else.
		assertEquals(List.of(HOME), loaded(main));
	}

	@Test
	public void welcomeWithoutNetworkOpensTheCheckScreen() throws Exception {
		// The network is removed before launch, so the welcome step reports no connection.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		MainActivity main = launch();
		// No page loads at all; instead the check screen is started for a result.
		assertEquals(List.of(), loaded(main));
		assertEquals(CheckNetworkActivity.class.getName(),
				shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void backGoesBackThenWarnsThenExits() throws Exception {
		MainActivity main = launch();
		// The same ACTION_DOWN event is reused for all three presses.
		var back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		shadowOf(web(main)).setCanGoBack(true);
		// With web history available, back steps back in the web view.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(1, shadowOf(web(main)).getGoBackInvocations());
		shadowOf(web(main)).setCanGoBack(false);
		// Without history, the first press only warns and the process stays alive.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出客户端", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// A second press kills the process and also starts the home screen.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void videoTakesTheWebViewsPlaceAndPagePermissionsAreGiven() throws Exception {
		MainActivity main = launch();
		var web = web(main);
		var chrome = shadowOf(web).getWebChromeClient();
		var frame = (ViewGroup) main.findViewById(R.id.fullscreen_content);
		View video = new View(main);
		boolean[] hidden = { false };
		// A custom view replaces the web view as the single child of fullscreen_content.
		chrome.onShowCustomView(video, () -> hidden[0] = true);
		assertEquals(video, frame.getChildAt(0));
		assertEquals(1, frame.getChildCount());
		// Hiding restores the web view and calls the custom view's callback.
		chrome.onHideCustomView();
		assertEquals(web, frame.getChildAt(0));
		assertTrue(hidden[0]);
		boolean[] granted = { false };
		// Geolocation is granted for the local site's own origin and denied for another host.
		chrome.onGeolocationPermissionsShowPrompt(HOME, (origin, allow, retain) -> granted[0] = allow);
		assertTrue(granted[0]);
		chrome.onGeolocationPermissionsShowPrompt("http://example.com/", (origin, allow, retain) -> granted[0] = allow);
		assertFalse(granted[0]);
		long[] quota = { 0 };
		// The database quota is set to twice the estimated size: 300 becomes 600.
		chrome.onExceededDatabaseQuota(HOME, "db", 10, 300, 10, q -> quota[0] = q);
		assertEquals(600, quota[0]);
		// The app cache quota is set to twice the required storage: 400 becomes 800.
		chrome.onReachedMaxAppCacheSize(400, 100, q -> quota[0] = q);
		assertEquals(800, quota[0]);
	}

	@Test
	public void menuOpensSettingsWithVersionAndThemeColour() throws Exception {
		MainActivity main = launch();
		// Waiting for the theme colour means the settings screen reads a stored value.
		assertTrue(waitFor(() -> prefs("settings").contains("theme_app_color")));
		var menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		assertEquals(main.getString(R.string.config_label), menu.getItem(0).getTitle());
		main.onOptionsItemSelected(menu.getItem(0));
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The settings screen is built from the intent the menu item actually started.
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		// Shows the installed versionName, here 1.0.
		assertEquals("(当前版本:1.0)", ((TextView) settings.findViewById(R.id.setting_update_textView_2)).getText().toString());
		// The header background takes the colour the site saved in settings.
		assertEquals(0xFFCC3333, ((ColorDrawable) settings.findViewById(R.id.settintg_top).getBackground()).getColor());
		settings.findViewById(R.id.setting_back).performClick();
		// The back button finishes the settings screen.
		assertTrue(settings.isFinishing());
	}
}
