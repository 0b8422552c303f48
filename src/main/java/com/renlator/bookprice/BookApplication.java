/*
 * Sets the download directory and the version in Cache when the process starts, and keeps a list
 * of registered screens that exit() finishes together.
 */
package com.renlator.bookprice;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps every screen that registers itself, so that exit() can finish them all.
 */
public class BookApplication extends Application {
	public static boolean isTest = false;
	private final List<Activity> activityList = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		File dir = getExternalFilesDir(null);
		// Falls back to internal storage when external storage is unavailable; the trailing
		// separator lets callers append a file name directly.
		Cache.path = (dir != null ? dir : getFilesDir()).getPath() + File.separator;
		Cache.VERSION = getVersionName();
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}

	public String getVersionName() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Keeps the default already in Cache if the package can't be found.
			return Cache.VERSION;
		}
	}
}
