/*
 * Tests the push feature on top of SiteTest. A member login made through the page bridge saves an
 * account and token, and the push service then polls the local site and shows each message once.
 * The settings push switch asks for confirmation before stopping the service, and turning it back
 * on starts the service with the push symbol action.
 */
package com.minotec.client3g;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;

import com.minotec.client3g.notification.PushService;
import com.minotec.client3g.setting.SettingsActivity;
import com.minotec.client3g.wwwfantongypcom.MainActivity;
import com.minotec.client3g.wwwfantongypcom.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PushTest extends SiteTest {

	/** Launches the app and sets aside the push service start of its background check. */
	private static MainActivity start() throws Exception {
		MainActivity main = launch();
		// The startup check starts the push service; consuming that start here lets later
		// getNextStartedService calls see only new starts.
		assertTrue(waitFor(() -> shadowOf(main.getApplication()).getNextStartedService() != null));
		return main;
	}

	@Test
	public void memberGetsEachPushMessageOnce() throws Exception {
		MainActivity main = start();
		var app = main.getApplication();
		// Calls the page bridge the way page script would, with account m1.
		js(main, "receivePush", "receivePushInfoFront", "m1", "p1");
		assertTrue(waitFor(() -> "m1".equals(prefs("settings").getString("member_account", ""))));
		// The login also leaves a non-empty token in yjk_data, which PushService sends with each
		// poll.
		assertFalse(prefs("yjk_data").getString("token", "").isEmpty());
		var start = shadowOf(app).getNextStartedService();
		// Resolving the started intent confirms it reaches PushService within this package.
		assertEquals(PushService.class.getName(), app.getPackageManager().resolveService(start, 0).serviceInfo.name);
		// create starts the poll thread; the start command itself does nothing more.
		var service = Robolectric.buildService(PushService.class, start).create().startCommand(0, 1);
		// The site queues one message for this app's systemCode.
		site.sendPush(main.getString(R.string.push_info_systemCode), "新品上架", "今日特价");
		var manager = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		assertTrue(waitFor(() -> manager.size() == 1));
		var shown = manager.getAllNotifications().get(0);
		// The icon is the one stored through ServiceManager's notification icon setting.
		assertEquals(R.drawable.yjk_logo, shown.getSmallIcon().getResId());
		assertEquals("新品上架", shadowOf(shown).getContentTitle());
		assertEquals("今日特价", shadowOf(shown).getContentText());
		// Waiting longer than one poll interval forces at least one more poll, yet the count stays
		// 1 because the id is already in the received list.
		Thread.sleep(PushService.POLL_MILLIS + 500);
		waitFor(() -> true);
		assertEquals(1, manager.size());
		// Destroying the service stops the poll thread so it cannot keep running into later tests.
		service.destroy();
	}

	@Test
	public void pushSwitchAsksBeforeTurningOff() throws Exception {
		MainActivity main = start();
		var app = shadowOf(main.getApplication());
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		CheckBox push = (CheckBox) settings.findViewById(R.id.setting_push);
		// The switch starts checked because push is on after launch.
		assertTrue(push.isChecked());
		// The first pass answers Cancel and the second OK, so exactly one stop is expected.
		for (int button : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE }) {
			push.setChecked(true);
			// Turning the switch off is what raises the confirmation dialog.
			push.setChecked(false);
			var confirm = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("确定要关闭吗？", shadowOf(confirm).getMessage().toString());
			confirm.getButton(button).performClick();
			waitFor(() -> true);
			// Only the positive button stops the service.
			assertEquals(button == DialogInterface.BUTTON_POSITIVE, app.getNextStoppedService() != null);
		}
		// After OK the receive_push_info preference is 0.
		assertEquals(0, prefs("settings").getInt("receive_push_info", 1));
		// No service start happened during either pass.
		assertNull(app.getNextStartedService());
		// Turning the switch on needs no confirmation and writes 1 at once.
		push.setChecked(true);
		assertEquals(1, prefs("settings").getInt("receive_push_info", 0));
		// The started intent's action is the push_info_symbol string, and a success toast follows.
		assertEquals(main.getString(R.string.push_info_symbol), app.getNextStartedService().getAction());
		assertEquals("成功开启接收推送信息", ShadowToast.getTextOfLatestToast());
	}
}
