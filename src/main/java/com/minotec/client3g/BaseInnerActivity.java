/*
 * Base for inner screens: adds one options-menu entry with id Menu.FIRST, opens SettingsActivity
 * when it is chosen, and passes every other item to the default Activity handling.
 */
package com.minotec.client3g;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.minotec.client3g.setting.SettingsActivity;
import com.minotec.client3g.wwwfantongypcom.R;

/**
 * 内页基类：菜单中的“设置”打开设置界面
 */
public class BaseInnerActivity extends Activity {

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, R.string.config_label);
		// The entry's title is the config_label string; the default implementation returns true,
		// which is what lets the menu show.
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == Menu.FIRST) {
			startActivity(new Intent(this, SettingsActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
