package com.jalnetor.filebrowser.utils;

import android.webkit.MimeTypeMap;

import java.util.Locale;

public class FileNameUtils {

	/** The part after the last slash. */
	public static String getFileName(String path) {
		if (path == null) {
			return null;
		}
		int idx = path.lastIndexOf('/');
		return idx == -1 ? path : path.substring(idx + 1);
	}

	/** The mime type of the name's extension, or application/octet-stream when unknown. */
	public static String getMimeType(String name) {
		String mime = null;
		int idx = name == null ? -1 : name.lastIndexOf('.');
		if (idx != -1) {
			String ext = name.substring(idx + 1).toLowerCase(Locale.US);
			mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		}
		return mime == null ? "application/octet-stream" : mime;
	}

	public static String formatSize(long size) {
		if (size < 1024) {
			return size + " B";
		}
		String[] units = { "KB", "MB", "GB", "TB" };
		double value = size;
		int unit = -1;
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return String.format(Locale.US, "%.1f %s", value, units[unit]);
	}
}
