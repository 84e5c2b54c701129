/*
 * Lazily created singleton that holds each activity passed to pushActivity. On exit it finishes
 * those still running and empties the list.
 */
package com.misatix.lenglian.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开过的界面，退出时统一关闭
 */
public class ActivityManager {
	private static ActivityManager instance = null;
	private List<Activity> activities = new ArrayList<Activity>();

	private ActivityManager() {

	}

	public static ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * 关闭所有记录的界面
	 */
	public void exit() {
		for (Activity a : activities) {
			// isFinishing skips screens already closing, including an activity pushed twice.
			if (!a.isFinishing()) {
				a.finish();
			}
		}
		activities.clear();
	}
}
