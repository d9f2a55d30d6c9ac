/*
 * Retry screen: each tap on the check button reads connectivity again, finishing with result 2
 * once a network is available and otherwise staying open with a toast.
 */
package com.minotec.client3g;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.minotec.client3g.wwwfantongypcom.R;

/**
 * 网络故障界面：网络恢复后返回 2，由主界面重新加载当前页面
 */
public class CheckNetworkActivity extends BaseOuterActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_network);
		findViewById(R.id.check_network).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// isConnection comes from BaseOuterActivity, so a missing active network counts as
				// offline here.
				if (isConnection()) {
					setResult(2);
					finish();
				} else {
					Toast.makeText(CheckNetworkActivity.this, "网络仍未连接,请检查网络设置", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
