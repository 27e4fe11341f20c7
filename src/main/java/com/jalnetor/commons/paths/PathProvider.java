package com.jalnetor.commons.paths;

import java.io.File;

/**
 * Directory lookups for the app; AppPathProvider answers them from the Android context.
 */
public interface PathProvider {
	// [ /data/data/<PACKAGE>/files ]
	// Equivalent to Android.Content.Context.getFilesDir().getPath().
	String getFilesDir2();

	// [ /data/data/<PACKAGE> ]
	String getFilesDirParent();

	// /data/data/<package_name>/databases
	String getDatabaseDir();

	// Context.getExternalFilesDir(null)
	File getExternalFilesDir2();

	// Storage root for the current storage layout version.
	String getStorageRoot();

	default File getExternalFilesDir() {
		return getExternalFilesDir2();
	}
}
