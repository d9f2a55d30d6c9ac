/*
 * Wraps one named, private SharedPreferences file that holds the notification icon resource id,
 * and exposes the same object so PushService can also read its "token" key.
 */
package com.minotec.client3g.notification;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 推送客户端设置，保存在指定的 SharedPreferences 文件中
 */
public class ServiceManager {

	private static final String NOTIFICATION_ICON = "notification_icon";
	private final SharedPreferences sharedPrefs;

	public ServiceManager(Context context, String prefsName) {
		sharedPrefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}

	public void setNotificationIcon(int iconId) {
		// commit writes synchronously before returning.
		sharedPrefs.edit().putInt(NOTIFICATION_ICON, iconId).commit();
	}

	public int getNotificationIcon() {
		// Returns 0 when no icon was ever stored.
		return sharedPrefs.getInt(NOTIFICATION_ICON, 0);
	}

	public SharedPreferences getSharedPrefs() {
		return sharedPrefs;
	}
}
