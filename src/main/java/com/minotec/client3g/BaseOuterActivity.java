/*
 * Base for outer screens: hides the window title and gives subclasses a connectivity check, which
 * WelcomeActivity and CheckNetworkActivity both use.
 */
package com.minotec.client3g;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Window;

/**
 * 外页基类：不显示窗口标题，由布局自带顶栏
 */
public class BaseOuterActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this runs before any
		// subclass reaches setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	/**
	 * 网络是否连接
	 */
	protected boolean isConnection() {
		ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		// A null active network counts as not connected, as does one that is present but
		// unavailable.
		return networkInfo != null && networkInfo.isAvailable();
	}
}
