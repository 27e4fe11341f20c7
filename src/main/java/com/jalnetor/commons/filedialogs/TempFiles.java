/*
 * Keeps scratch files in a "tmp" folder inside the app's files directory, found through the
 * Context registered with Dependencies and cached on first use.
 */
package com.jalnetor.commons.filedialogs;

import android.content.Context;

import com.jalnetor.commons.dependency.Dependencies;
import com.jalnetor.commons.utils.Utils;

import java.io.File;

public class TempFiles {

	private static File tempDir;

	public static File createTempFile() {
		File file = new File(getTempDir(), Utils.uniqueName());
		Utils.createFile(file);
		return file;
	}

	/**
	 * Only builds the path; nothing is created on disk.
	 */
	public static String getPath(String fileName) {
		return new File(getTempDir(), fileName).getPath();
	}

	private static Context getContext() {
		return Dependencies.getInstance3(Context.class);
	}

	private static File getTempDir() {
		if (tempDir == null)
			tempDir = new File(getContext().getFilesDir(), "tmp");
		return tempDir;
	}

	public static void clearTempDir() {
		Utils.deleteRecursive(getTempDir());
	}
}
