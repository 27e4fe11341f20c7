/*
 * Keeps the app's version name and code in one lazily created shared instance read from the
 * package manager, and caches the platform SDK level in a static field. Both can be overridden
 * through setVersion and setSdkVersion.
 */
package com.jalnetor.commons.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class AppVersion {
	public int versionCode;
	public String versionName;

	private static AppVersion instance;
	private static int sdkVersion = -1;

	private AppVersion() {
	}

	/**
	 * Looks up this app's own package; a NameNotFoundException is rethrown unchecked.
	 */
	private void loadPackageInfo() {
		PackageInfo x;
		try {
			final Context context = AndroidUtils.getContext();
			x = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException(e);
		}
		versionName = x.versionName;
		versionCode = x.versionCode;
	}

	/**
	 * Creates and fills the instance on the first call only; synchronized so concurrent first
	 * callers share one instance.
	 */
	public static synchronized AppVersion getInstance() {
		if (instance == null) {
			instance = new AppVersion();
			instance.loadPackageInfo();
		}
		return instance;
	}

	public static int getSdkVersion() {
		// -1 marks an empty cache, so setSdkVersion(-1) makes the next call read
		// Build.VERSION.SDK_INT again.
		if (sdkVersion == -1) {
			sdkVersion = Build.VERSION.SDK_INT;
		}
		return sdkVersion;
	}

	public static void resetSdkVersion() {
		// Pins the cached level to 7 rather than re-reading the device level.
		setSdkVersion(7);
	}

	public static void setSdkVersion(int sdkVersion) {
		AppVersion.sdkVersion = sdkVersion;
	}

	public final static int SDK_11 = 11;
	public final static int SDK_14 = 14;

	public static synchronized void setVersion(String versionName, int versionCode) {
		// Replaces the shared instance with one holding only these values; package info is not
		// read, and getInstance returns this object from then on.
		instance = new AppVersion();
		instance.versionName = versionName;
		instance.versionCode = versionCode;
	}

	public static int getSdkInt() {
		return getSdkVersion();
	}
}
