/*
 * Tracks the on-disk layout version of the app's files and computes each layout's root. The
 * version lives in a text file in internal storage: loadVersion reads it, defaulting to 2 when the
 * file is absent, and sets migrationPending, while saveVersion writes it. Layouts 1 and 2 share a
 * root on external storage, built from the id from AppUtils.getPackageName3 and the current user's
 * serial, and differ only in subfolder. Layout 3 uses the app's external files directory.
 */
package com.jalnetor.commons.paths;

import android.os.Environment;

import androidx.annotation.NonNull;

import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commons.utils.ReflectionUtils;
import com.jalnetor.commons.utils.StreamUtils;

import java.io.File;
import java.io.IOException;

public class StorageLayout {

	public static boolean verbose = true;
	private static int version;
	/**
	 * Set by loadVersion when the stored layout is older than the current one, so the files still
	 * have to be moved.
	 */
	public static boolean migrationPending;
	// Root of layouts v1 and v2
	static File getLegacyRoot() {
		return getStorageRoot();
	}
	// Root of layout v3
	static File getExternalFilesRoot() {
		return getAppExternalFilesDir();
	}
	public static class FilesV1Layout {
		public static final int version = 1;
		private static String getRoot() {
			File root = getLegacyRoot();
			return root.getAbsolutePath();
		}
		public static String getFilesPath() {
			return String.format("%s/files", getRoot());
		}
	}
	public static class FilesV2Layout {
		public static final int version = 2;
		public static String getRoot() {
			File root = getLegacyRoot();
			return root.getAbsolutePath();
		}
		public static String getFilesPath() {
			return String.format("%s/files_v2", getRoot());
		}
	}

	public static class BaseV3Layout {
		public static final int version = 3;
		public static String getBaseDir() {
			File root = getExternalFilesRoot();
			return AppUtils.newChildFile(root, "base").getAbsolutePath();
		}
	}

	@NonNull
	private static File getVersionFile() {
		File filesDir = AppUtils.getContext().getFilesDir();
		AppUtils.mkdirs2(filesDir);
		// Creating the internal files directory first keeps the write from depending on it already
		// existing.
		return AppUtils.newChildFile(filesDir, "filesystemSchemeVersion.txt");
	}

	private static File getStorageRoot() {
		String filesystemId = AppUtils.getPackageName3();
		return resolveRoot(filesystemId, true);
	}

	private static File getAppExternalFilesDir() {
		return AppUtils.getContext().getExternalFilesDir(null);
	}

	/**
	 * With quiet the root is external storage plus the id rather than Android/data/<id>;
	 * getStorageRoot always passes true.
	 */
	private static File resolveRoot(String filesystemId, boolean quiet) {
		File appFilesRoot = Environment.getExternalStorageDirectory();

		Object o = AppUtils.getSystemService("user");
		// Without the object for "user" no serial is available, so no users subfolder is added.
		if (o == null) {
			if (quiet) {
				return new File(appFilesRoot, filesystemId);
			}
			return new File(appFilesRoot, "Android/data/" + filesystemId);
		}
		// Reads the current user's serial number reflectively; -1 is rejected.
		Object userHandle = ReflectionUtils.invokeStatic(android.os.Process.class, "myUserHandle");
		long x = 0;
		x = (Long) ReflectionUtils.invoke(o, "getSerialNumberForUser", userHandle.getClass(), userHandle);
		if (x == -1) {
			throw new RuntimeException();
		}
		String y = String.format("/%s", x);
		// Example: serial 0 with root /storage/emulated/0 contains "/0", giving <root>/<id>;
		// serial 10 does not match, giving <root>/<id>/users/10.
		if (appFilesRoot.getPath().contains(y)) {
			if (quiet) {
				return new File(appFilesRoot, filesystemId);
			}
			return new File(appFilesRoot, "Android/data/" + filesystemId);
		}

		if (quiet) {
			return new File(appFilesRoot, String.format("%s/users/%s", filesystemId, x));
		}
		return new File(appFilesRoot, String.format("Android/data/%s/users/%s", filesystemId, x));
	}

	public static void loadVersion() throws IOException {
		File file = getVersionFile();

		// A marker file forces the stored version to be dropped.
		File simulateFile = AppUtils.newChildFile(AppUtils.getContext().getExternalFilesDir(null), "simulate-v2-filesystem-migration.txt");
		// The marker deletes itself once used, so the reset to version 2 happens on a single load
		// only.
		if (simulateFile.exists()) {
			simulateFile.delete();
			file.delete();
		}

		if (file.exists()) {
			String data = StreamUtils.readFileText(file);
			version = Integer.parseInt(data);
		} else {
			// Legacy.
			version = FilesV2Layout.version;
		}
		// Versions 1 and 2 both still need moving to layout 3.
		migrationPending = version < BaseV3Layout.version;
	}

	public static void saveVersion(int newVersion) throws IOException {
		String text = "" + newVersion;
	    // The field changes only after the write succeeds, so a failed write leaves the in-memory
	    // version as it was.
	    StreamUtils.writeStringToFile(text, getVersionFile());
	    version = newVersion;
	}

	public static int getVersion() {
		return version;
	}

}
