/*
 * Resolves app directories from the Context that AppUtils supplies, and picks the storage root by
 * the layout version StorageLayout holds.
 */
package com.jalnetor.commons.paths;

import android.content.Context;

import com.jalnetor.commons.utils.AppUtils;

import java.io.File;

public class AppPathProvider implements PathProvider {

	private Context getContext() {
		return AppUtils.getContext();
	}

	@Override
	public String getFilesDir2() {
		return getContext().getFilesDir().toString();
	}

	@Override
	public String getFilesDirParent() {
		return String.format("%s", getContext().getFilesDir().getParent());
	}

	@Override
	public String getDatabaseDir() {
		// The file name only yields a path inside the database directory; its parent is that
		// directory.
		return getContext().getDatabasePath("dummy.db").getParent();
	}

	@Override
	public File getExternalFilesDir2() {
		return getContext().getExternalFilesDir(null);
	}

	@Override
	public String getStorageRoot() {
		if (StorageLayout.getVersion() == StorageLayout.FilesV2Layout.version) {
			return StorageLayout.FilesV2Layout.getRoot();
		} else if (StorageLayout.getVersion() == StorageLayout.BaseV3Layout.version) {
			return StorageLayout.BaseV3Layout.getBaseDir();
		}
		// Reached for version 0, before loadVersion runs, or for version 1; the message is the
		// version.
		throw new RuntimeException("" + StorageLayout.getVersion());
	}
}
