/*
 * Queries the PackageManager of AppUtils.getContext() for package info; an unknown name yields
 * null instead of an exception, and isPackageInstalled and isInstalled turn that into false.
 */
package com.jalnetor.commons.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtils {
	public static PackageInfo getPackageInfo(String s) {
		PackageManager manager = AppUtils.getContext().getPackageManager();
		try {
			return manager.getPackageInfo(s, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getPackageName2() {
		return AppUtils.getContext().getPackageName();
	}

	public static boolean isPackageInstalled(String s) {
		return getPackageInfo(s) != null;
	}

	public static boolean isInstalled(String packageName) {
		return isPackageInstalled(packageName);
	}
}
