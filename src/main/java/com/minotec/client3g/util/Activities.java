/*
 * Process-wide singleton that records activities in the order addActivity is called, in a plain
 * ArrayList with no locking.
 */
package com.minotec.client3g.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用中打开的 Activity 栈
 */
public class Activities {

	/**
	 * Created eagerly, so getInstance never returns null.
	 */
	private static final Activities instance = new Activities();
	private final List<Activity> activities = new ArrayList<Activity>();

	public static Activities getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}
}
