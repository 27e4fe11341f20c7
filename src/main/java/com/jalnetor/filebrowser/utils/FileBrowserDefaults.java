package com.jalnetor.filebrowser.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.jalnetor.commons.utils.AppUtils;

import java.io.File;

public class FileBrowserDefaults {

	public static int sdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static DisplayMetrics getDisplayMetrics() {
		return AppUtils.getContext().getResources().getDisplayMetrics();
	}

	public static int getDensityDpi() {
		return getDisplayMetrics().densityDpi;
	}

	/** The device's own shared storage. */
	public static File getInternalMemory() {
		return Environment.getExternalStorageDirectory();
	}

	public static File getExternalRoot() {
		return Environment.getExternalStorageDirectory();
	}

	/** Asks for the storage permission before the local files are listed. */
	public static void prepareNewCloud(Activity activity) {
		if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			activity.requestPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE }, 0);
		}
	}
}
