/*
 * Builds Android Uri values from file paths, giving a bare absolute path the file scheme before
 * Uri.parse.
 */
package com.elmelia.extsd;

import android.content.Context;
import android.net.Uri;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.ContentUtils;

import java.io.File;

public class ExternalStorageUris extends ContentUtils {

	public static final String getFileUriString(Context context, String fileName) {
		File file = context.getFileStreamPath(fileName);
		return String.format("file://%s", file.getAbsolutePath());
	}

	public static final Uri fromFile(File file) {
		return parseUri(AndroidUtils.getFilePath(file));
	}

	public static final Uri parseUri(String uriString) {
		if (uriString == null) {
			return null;
		}
		if (uriString.startsWith("/")) { // path to file.
			uriString = "file://" + uriString;
		}
		Uri uri = Uri.parse(uriString);
		if (uri == null) {
			throw new RuntimeException(uriString);
		}
		return uri;
	}
}
