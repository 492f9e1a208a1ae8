/*
 * Singleton enum that keeps a stack of activities in creation order. It is used to find the newest
 * one, to finish activities one at a time, by exact class or all together, and to end the app.
 * BaseActivity pushes each instance on create and removes it on destroy.
 */
package com.fenrilio.helper.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.ArrayList;
import java.util.Stack;

public enum AppManager {

	INSTANCE;

	private final Stack<Activity> ACTIVITYS = new Stack<>();

	public static AppManager getAppManager() {
		return INSTANCE;
	}

	public final void addActivity(Activity activity) {
		ACTIVITYS.add(activity);
	}

	public final Activity currentActivity() {
		// Throws NoSuchElementException when no activity is held; finishActivity() does the same.
		return ACTIVITYS.lastElement();
	}

	public final void finishActivity() {
		finishActivity(ACTIVITYS.lastElement());
	}

	public final void finishActivity(Activity activity) {
		if (activity != null) {
			// Removes the first entry equal to the activity, then asks it to finish.
			ACTIVITYS.remove(activity);
			activity.finish();
		}
	}

	public final void finishActivity(Class<?>... clazz) {
		for(int i = 0; i < clazz.length; i++)
			finishActivity(clazz[i]);
	}
	
	public final void finishActivity(Class<?> clazz) {
		// iterate over a copy, finishActivity(Activity) removes from the stack
		for (Activity activity : new ArrayList<>(ACTIVITYS)) {
			// Matches the exact class only, so an instance of a subclass is not finished.
			if (activity.getClass().equals(clazz))
				finishActivity(activity);
		}
	}

	/**
	 * Matches the exact class only, like finishActivity(Class).
	 */
	public final boolean isHas(Class<?> clazz) {
		for (Activity activity : ACTIVITYS) {
			if (activity.getClass().equals(clazz))
				return true;
		}
		return false;
	}

	public final void finishAllActivity() {
		// finish() does not remove entries here, so the indexes stay valid; the stack is emptied
		// in one step afterwards.
		int length = ACTIVITYS.size();
		for (int i = 0; i < length; i++)
			if (ACTIVITYS.get(i) != null)
				ACTIVITYS.get(i).finish();
		
		ACTIVITYS.clear();
	}

	public int getActivityStackSize() {
		return ACTIVITYS.size();
	}

	public final void AppExit(Context context) {
		// Any exception along the way is printed and swallowed.
		try {
			finishAllActivity();
			ActivityManager activityMgr = (ActivityManager) context.getSystemService(android.content.Context.ACTIVITY_SERVICE);
			activityMgr.restartPackage(context.getPackageName());
			android.os.Process.killProcess(android.os.Process.myPid());

			// Above API level 7 this sends the user to the home screen and exits the VM; otherwise
			// it only restarts the package again.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
				Intent startMain = new Intent(Intent.ACTION_MAIN);
				startMain.addCategory(Intent.CATEGORY_HOME);
				startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(startMain);
				System.exit(0);
			} else {
				ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
				am.restartPackage(context.getPackageName());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
