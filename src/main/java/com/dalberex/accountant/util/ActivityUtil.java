/*
 * Keeps a static list of pushed activities so they can be closed together. killAllActivity
 * finishes every tracked one, and clearAllActivity finishes them only when asked. Both then drop
 * the list, so the next push starts a fresh one.
 */
package com.dalberex.accountant.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity管理类
 */
public class ActivityUtil {
	private static List<Activity> listActivity;

	/**
	 * 添加Activity到管理器
	 * 
	 * @param activity
	 */
	public static void pushActivity(Activity activity) {
		// The list is created lazily on the first push, so it is null before that and after every
		// clear.
		listActivity = listActivity == null ? new ArrayList<Activity>()
				: listActivity;
		listActivity.add(activity);
	}

	/**
	 * 关闭所有Activity
	 */
	public static void killAllActivity() {
		for (int i = 0; listActivity != null && i < listActivity.size(); i++) {
			listActivity.get(i).finish();
		}
		if (listActivity != null) {
			listActivity.clear();
		}
		listActivity = null;
	}

	/**
	 * 清空所有Activity缓存，但不一定全部finish
	 */
	public static void clearAllActivity(boolean finish) {
		if (finish) {
			for (int i = 0; listActivity != null && i < listActivity.size(); i++) {
				listActivity.get(i).finish();
			}
		}
		if (listActivity != null) {
			listActivity.clear();
		}
		listActivity = null;
	}
}
