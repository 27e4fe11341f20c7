package com.jalnetor.filebrowser.helpers;

import android.graphics.Bitmap;

import app.background.task.ImageTask;
import app.state.SharedState;
import browser.BrowserListener;
import com.jalnetor.commonslibrary.R;
import com.jalnetor.filebrowser.commons.DateFormatter;
import com.jalnetor.filebrowser.utils.FileNameUtils;

import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The texts and icon of a local file row. Image files show a thumbnail made by the background
 * worker: icon 0 means the thumbnail is ready, -1 that it could not be made.
 */
public class FileDisplayHelper {
	private final Map<String, Bitmap> thumbnails = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private volatile boolean active = true;
	private File file;

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isActive() {
		return active;
	}

	public void bind(File file) {
		this.file = file;
	}

	public String getSize() {
		return file.isDirectory() ? null : FileNameUtils.formatSize(file.length());
	}

	public String getDate() {
		return DateFormatter.formatDate(new Date(file.lastModified()));
	}

	public String getTime() {
		return DateFormatter.formatTime(new Date(file.lastModified()));
	}

	public int getIconRes() {
		if (file.isDirectory()) {
			return R.drawable.fbrowse_type_folder;
		}
		if (!FileNameUtils.getMimeType(file.getName()).startsWith("image/")) {
			return R.drawable.fbrowse_type_unknown;
		}
		String key = file.getPath();
		if (thumbnails.containsKey(key)) {
			return thumbnails.get(key) == null ? -1 : 0;
		}
		return R.drawable.fbrowse_type_image;
	}

	public Bitmap getThumbnail() {
		return thumbnails.get(file.getPath());
	}

	/** Stores a made thumbnail; null marks a file whose thumbnail can't be made. */
	public void putThumbnail(File file, Bitmap bitmap) {
		thumbnails.put(file.getPath(), bitmap);
	}

	public void loadThumbnail(BrowserListener listener) {
		SharedState.backgroundService.post(new ImageTask(file, listener));
	}
}
