package com.jalnetor.filebrowser;

import com.jalnetor.commons.diagnostic.Track;

/** The file browser's log lines. */
public class AppLog {
	public static final String TAG = "FileBrowser";

	public static void log(String format, Object... args) {
		Track.me(TAG, format, args);
	}
}
