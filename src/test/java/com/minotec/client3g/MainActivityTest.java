package com.minotec.client3g;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.minotec.client3g.setting.SettingsActivity;
import com.minotec.client3g.wwwfantongypcom.MainActivity;
import com.minotec.client3g.wwwfantongypcom.R;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends SiteTest {

	private static final String HOME = "http://localhost:18080/index.html";

	@Test
	public void openTheAppShowsWelcomeThenHomeAndChecksConfig() {
		MainActivity main = Host.launch();
		assertEquals(HOME, shadowOf(web(main)).getLastLoadedUrl());
		assertTrue(Host.waitFor(() -> "#CC3333".equals(prefs("settings").getString("theme_app_color", ""))));
		assertEquals(1, prefs("settings").getInt("has_member", -1));
	}

	@Test
	public void linksLoadInTheWebView() {
		MainActivity main = Host.launch();
		WebViewClient client = shadowOf(web(main)).getWebViewClient();
		client.shouldOverrideUrlLoading(web(main), "newtab:http://localhost:18080/a.html");
		assertEquals("http://localhost:18080/a.html", shadowOf(web(main)).getLastLoadedUrl());
		client.shouldOverrideUrlLoading(web(main), "http://localhost:18080/bbs/index.jsp");
		assertTrue(web(main).getSettings().supportZoom());
		client.onPageFinished(web(main), HOME);
		client.onPageStarted(web(main), "http://localhost:18080/b.html", null);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void withoutNetworkTheCheckScreenOpensAndReloadsOnceBack() {
		MainActivity main = Host.launch();
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		shadowOf(web(main)).getWebViewClient().shouldOverrideUrlLoading(web(main), "http://localhost:18080/c.html");
		CheckNetworkActivity check = Host.open(main, CheckNetworkActivity.class);
		check.findViewById(R.id.check_network).performClick();
		assertFalse(check.isFinishing());
		assertEquals("网络仍未连接,请检查网络设置", ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(network);
		check.findViewById(R.id.check_network).performClick();
		assertEquals(2, shadowOf(check).getResultCode());
		loaded(main).clear();
		Host.handBack(main, check);
		assertEquals(HOME, loaded(main).get(0));
	}

	@Test
	public void backGoesBackThenWarnsThenExits() {
		MainActivity main = Host.launch();
		shadowOf(web(main)).setCanGoBack(true);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(web(main)).getGoBackInvocations());
		shadowOf(web(main)).setCanGoBack(false);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出客户端", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void videoTakesTheWebViewsPlaceAndPagePermissionsAreGiven() {
		MainActivity main = Host.launch();
		android.webkit.WebView web = web(main);
		WebChromeClient chrome = shadowOf(web).getWebChromeClient();
		ViewGroup frame = (ViewGroup) main.findViewById(R.id.fullscreen_content);
		View video = new View(main);
		boolean[] hidden = { false };
		chrome.onShowCustomView(video, () -> hidden[0] = true);
		assertEquals(video, frame.getChildAt(0));
		assertNull(web.getParent());
		chrome.onHideCustomView();
		assertEquals(web, frame.getChildAt(0));
		assertTrue(hidden[0]);
		boolean[] granted = { false };
		chrome.onGeolocationPermissionsShowPrompt("http://localhost:18080", new GeolocationPermissions.Callback() {
			public void invoke(String origin, boolean allow, boolean retain) {
				granted[0] = allow;
			}
		});
		assertTrue(granted[0]);
		long[] quota = { 0 };
		WebStorage.QuotaUpdater updater = q -> quota[0] = q;
		chrome.onExceededDatabaseQuota(HOME, "db", 10, 300, 10, updater);
		assertEquals(600, quota[0]);
		chrome.onReachedMaxAppCacheSize(400, 100, updater);
		assertEquals(800, quota[0]);
	}

	@Test
	public void menuOpensSettingsWithVersionAndThemeColour() {
		MainActivity main = Host.launch();
		assertTrue(Host.waitFor(() -> prefs("settings").contains("theme_app_color")));
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		MenuItem item = menu.getItem(0);
		assertEquals(main.getString(R.string.config_label), item.getTitle());
		main.onOptionsItemSelected(item);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
		SettingsActivity settings = org.robolectric.Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		assertEquals("(当前版本:1.0)", ((TextView) settings.findViewById(R.id.setting_update_textView_2)).getText().toString());
		assertEquals(0xFFCC3333, ((ColorDrawable) settings.findViewById(R.id.settintg_top).getBackground()).getColor());
		settings.findViewById(R.id.setting_back).performClick();
		assertTrue(settings.isFinishing());
	}
}
