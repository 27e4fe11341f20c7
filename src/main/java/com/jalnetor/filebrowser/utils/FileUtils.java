package com.jalnetor.filebrowser.utils;

import android.content.Intent;
import android.net.Uri;

import com.jalnetor.commons.utils.AppUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FileUtils {

	/** Creates the folder; an existing name or a name the file system refuses throws. */
	public static boolean createFolder(File folder) throws IOException {
		if (folder.exists()) {
			throw new IOException("Already exists: " + folder);
		}
		if (!folder.mkdir()) {
			throw new IOException("Cannot create folder: " + folder);
		}
		return true;
	}

	/** Deletes a file, or a folder with everything in it. */
	public static boolean delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		return file.delete();
	}

	/** Renames the file within its folder. */
	public static boolean rename(File file, String newName) {
		File target = new File(file.getParentFile(), newName);
		if (target.exists()) {
			return false;
		}
		return file.renameTo(target);
	}

	/** A null value is written as "null", which the cloud uri reader takes as no password. */
	public static String urlEncode(String s) {
		try {
			return URLEncoder.encode(String.valueOf(s), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/** Gives back a persisted storage grant for the tree uri. */
	public static void releaseUri(Uri treeUri) {
		try {
			AppUtils.getContext().getContentResolver().releasePersistableUriPermission(treeUri,
					Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		} catch (SecurityException e) {
			// nothing was held
		}
	}
}
