package com.minotec.client3g;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import com.minotec.client3g.setting.SettingsActivity;
import com.minotec.client3g.wwwfantongypcom.MainActivity;
import com.minotec.client3g.wwwfantongypcom.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ServiceTest extends SiteTest {

	@After
	public void resetSite() {
		site.config.setProperty("www.fantongyp.com.hasMember", "1");
		site.config.setProperty("versionCode", "1");
	}

	@Test
	public void siteWithoutMembersClearsTheMember() throws Exception {
		site.config.setProperty("www.fantongyp.com.hasMember", "0");
		prefs("settings").edit().putString("member_account", "m1").putString("member_password", "p1").commit();
		launch();
		assertTrue(waitFor(() -> prefs("settings").getInt("has_member", -1) == 0));
		assertEquals("", prefs("settings").getString("member_account", null) + prefs("settings").getString("member_password", null));
		assertEquals("#CC3333", prefs("settings").getString("theme_app_color", ""));
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
		site.config.setProperty("versionCode", "2");
		MainActivity main = launch();
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		var notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.update_title), shadowOf(notice).getTitle().toString());
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.update_progress) != null));
		Intent[] install = { null };
		assertTrue(waitFor(() -> (install[0] = shadowOf(main).getNextStartedActivity()) != null
				&& Intent.ACTION_VIEW.equals(install[0].getAction())));
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertEquals(Files.readString(new File("stubs/server/data/site/app.apk").toPath()),
				Files.readString(new File(install[0].getData().getPath()).toPath()));
	}

	@Test
	public void settingsSaysUpToDateWhenNothingNewerOrServiceDown() throws Exception {
		launch();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.findViewById(R.id.setting_update).performClick();
		assertEquals("已经是最新的版本", ShadowToast.getTextOfLatestToast());
		site.stop();
		try {
			ShadowToast.reset();
			settings.findViewById(R.id.setting_update).performClick();
			assertEquals("已经是最新的版本", ShadowToast.getTextOfLatestToast());
		} finally {
			startSite();
		}
	}
}
