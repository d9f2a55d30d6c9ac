/*
 * Starts or stops the push service from the intent that DataApplication holds, copied so the
 * shared template is never changed.
 */
package com.minotec.client3g.notification;

import android.content.Context;
import android.content.Intent;

import com.minotec.client3g.util.DataApplication;

/**
 * 启动、停止推送服务
 */
public class ServiceTool {

	private final Context context;

	public ServiceTool(Context context) {
		this.context = context;
	}

	private Intent serviceIntent() {
		DataApplication app = (DataApplication) context.getApplicationContext();
		// Limiting the copy to this package makes the intent explicit enough for current Android,
		// which rejects implicit service intents.
		return new Intent(app.getServiceIntent()).setPackage(context.getPackageName());
	}

	public void start() {
		context.startService(serviceIntent());
	}

	public void stop() {
		context.stopService(serviceIntent());
	}
}
