/*
 * Background poller: onCreate starts one thread that calls the getPushInfo web method every
 * POLL_MILLIS until onDestroy clears running and interrupts it. Each reply is split into message
 * blocks, and each id is checked against the application's received-id list, so a message is
 * notified at most once while the process lives. New messages become notifications that open
 * MainActivity. The request parameters come from DataApplication, its ServiceManager and its
 * preferences, so those must already be set when the service is created.
 */
package com.minotec.client3g.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.minotec.client3g.util.DataApplication;
import com.minotec.client3g.webservices.WebServicesUtils;
import com.minotec.client3g.wwwfantongypcom.MainActivity;

import java.util.LinkedHashMap;

/**
 * 推送服务：运行期间每隔几秒向 Web 服务查询本设备的推送信息，新信息以通知显示
 */
public class PushService extends Service {

	public static final long POLL_MILLIS = 3000;
	private Thread pollThread;
	/**
	 * volatile so the poll thread sees the false written by onDestroy on another thread.
	 */
	private volatile boolean running;

	@Override
	public void onCreate() {
		super.onCreate();
		running = true;
		pollThread = new Thread() {
			@Override
			public void run() {
				while (running) {
					poll();
					try {
						Thread.sleep(POLL_MILLIS);
					} catch (InterruptedException e) {
						// An interrupt during the sleep ends the thread at once, rather than after
						// the next poll.
						return;
					}
				}
			}
		};
		pollThread.start();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Polling is driven by onCreate, so start commands add nothing; not-sticky means the
		// system does not recreate the service after killing it.
		return START_NOT_STICKY;
	}

	private void poll() {
		DataApplication app = (DataApplication) getApplicationContext();
		ServiceManager serviceManager = app.getServiceManager();
		LinkedHashMap<String, Object> param = new LinkedHashMap<String, Object>();
		param.put("systemCode", app.getPushInfoSystemCode());
		param.put("symbol", app.getPushInfoSymbol());
		param.put("token", serviceManager.getSharedPrefs().getString("token", ""));
		param.put("account", app.getPrefs().getString("member_account", ""));
		String result = WebServicesUtils.executeMethod("getPushInfo", param);
		// A null reply means the call failed; the thread just waits for the next round.
		if (result == null) {
			return;
		}
		// Everything before the first message tag lands at index 0, so the loop starts at 1; for
		// example "<r><message>a</message><message>b</message></r>" splits into three parts, of
		// which parts 1 and 2 are messages.
		String[] messages = result.split("<message>");
		for (int i = 1; i < messages.length; i++) {
			String id = WebServicesUtils.getXmlStringValue(messages[i], "id");
			if (!app.getReceivePushinfoList().contains(id)) {
				app.getReceivePushinfoList().add(id);
				// The hash of the message id is the notification id, and it is also the
				// PendingIntent request code, so each notification gets its own PendingIntent.
				showNotification(id.hashCode(), serviceManager.getNotificationIcon(),
						WebServicesUtils.getXmlStringValue(messages[i], "title"),
						WebServicesUtils.getXmlStringValue(messages[i], "content"));
			}
		}
	}

	private void showNotification(int id, int icon, String title, String text) {
		// A service has no activity task of its own, so the launch intent needs NEW_TASK.
		Intent open = new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(icon)
				.setContentTitle(title)
				.setContentText(text)
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(this, id, open, PendingIntent.FLAG_IMMUTABLE))
				.build();
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
	}

	@Override
	public void onDestroy() {
		running = false;
		pollThread.interrupt();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
