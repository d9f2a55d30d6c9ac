/*
 * Runs one full launch through SiteTest, waits until the site's theme colour is stored in
 * settings, then prints the last loaded URL, the latest dialog, the latest toast and the saved
 * colour for reading, without asserting anything.
 */
package com.minotec.client3g;

import static org.robolectric.Shadows.shadowOf;

import com.minotec.client3g.wwwfantongypcom.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The app's start, with the stand-in site running: Android launches MainActivity and the screen is printed. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		MainActivity main = SiteTest.launch();
		System.out.println("welcome screen ended, result handed to " + main.getTitle());
		SiteTest.waitFor(() -> SiteTest.prefs("settings").contains("theme_app_color"));
		// The fixed one-second pause gives later background results time to arrive before the
		// final readings.
		Thread.sleep(1000);
		SiteTest.waitFor(() -> true);
		System.out.println("page loaded: " + shadowOf(SiteTest.web(main)).getLastLoadedUrl());
		var dialog = ShadowAlertDialog.getLatestAlertDialog();
		// getLatestAlertDialog returns null when no dialog was shown, which prints "none".
		System.out.println("dialog: " + (dialog == null ? "none" : shadowOf(dialog).getTitle()));
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		System.out.println("theme colour from the site: " + SiteTest.prefs("settings").getString("theme_app_color", "none"));
	}
}
