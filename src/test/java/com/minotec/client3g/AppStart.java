package com.minotec.client3g;

import static org.robolectric.Shadows.shadowOf;

import com.minotec.client3g.wwwfantongypcom.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The app's start, with the stand-in site running: Android launches MainActivity and the screen is printed. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		MainActivity main = SiteTest.launch();
		System.out.println("welcome screen ended, result handed to " + main.getTitle());
		Thread.sleep(2000);
		SiteTest.waitFor(() -> false);
		System.out.println("page loaded: " + shadowOf(SiteTest.web(main)).getLastLoadedUrl());
		var dialog = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("dialog: " + (dialog == null ? "none" : shadowOf(dialog).getTitle()));
		System.out.println("theme colour from the site: " + SiteTest.prefs("settings").getString("theme_app_color", "none"));
	}
}
