package com.jalnetor.filebrowser.entity.model;

import com.jalnetor.filebrowser.entity.FileBrowserOptions;

/** What the browser was opened with, and the row measures it uses. */
public class BrowserSettings {
	public final FileBrowserOptions options;
	public final ItemMetrics metrics = new ItemMetrics();

	public BrowserSettings(FileBrowserOptions options) {
		this.options = options;
	}
}
