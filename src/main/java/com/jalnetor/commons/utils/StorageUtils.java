package com.jalnetor.commons.utils;

import android.os.Environment;

/**
 * State of the shared (external) storage.
 */
public class StorageUtils {

	/**
	 * Whether the shared storage is mounted for reading and writing.
	 */
	public static boolean isReady() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
