/*
 * Shows the welcome layout without blocking the main thread, and reads connectivity only when the
 * delay ends, so the result reflects the state two seconds after launch.
 */
package com.minotec.client3g;

import android.os.Bundle;
import android.os.Handler;

import com.minotec.client3g.wwwfantongypcom.R;

/**
 * 欢迎界面：显示两秒后返回，0 表示网络正常，1 表示无网络
 */
public class WelcomeActivity extends BaseOuterActivity {

	public static final long SHOW_MILLIS = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		// A Handler built with no looper attaches to the current thread's looper, which here is
		// the main thread in onCreate.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				setResult(isConnection() ? 0 : 1);
				finish();
			}
		}, SHOW_MILLIS);
	}
}
