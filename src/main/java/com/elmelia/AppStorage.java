package com.elmelia;

import com.elmelia.dependency.Di;

import java.io.File;

/**
 * The folder whose files the app hands to other apps as content://com.elmelia/ URIs: the
 * relative paths that AttachmentService saves (Paths.getFilePath) resolve under it.
 */
public class AppStorage {
	public static File getFilesFolder() {
		return Di.getAppContext().getFilesDir();
	}
}
