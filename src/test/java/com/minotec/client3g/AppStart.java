package com.minotec.client3g;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.Toast;

import com.minotec.client3g.wwwfantongypcom.MainActivity;
import com.minotec.client3g.wwwfantongypcom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start: Android launches MainActivity, the welcome screen ends, and what the screen then
 * shows is printed. Run with the README's start command, with the stand-in site running.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		MainActivity main = Host.launch();
		System.out.println("welcome screen ended; main screen: " + main.getTitle());
		Thread.sleep(2000);
		Host.waitFor(() -> false);
		WebView web = (WebView) main.findViewById(R.id.mywebview);
		System.out.println("page loaded: " + shadowOf(web).getLastLoadedUrl());
		Dialog dialog = ShadowDialog.getLatestDialog();
		System.out.println("dialog: " + (dialog != null && dialog.isShowing() ? shadowOf(dialog).getTitle() : "none"));
		Toast toast = ShadowToast.getLatestToast();
		System.out.println("toast: " + (toast != null ? ShadowToast.getTextOfLatestToast() : "none"));
	}
}
