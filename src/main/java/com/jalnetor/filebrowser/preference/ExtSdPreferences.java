package com.jalnetor.filebrowser.preference;

/**
 * The external SD card's granted tree, stored with the browser's other settings.
 */
public class ExtSdPreferences {
	private static final ExtSdPreferences INSTANCE = new ExtSdPreferences();

	public static ExtSdPreferences instance() {
		return INSTANCE;
	}

	public String getExtSdTreePath() {
		return BrowserPreference.getInstance().getTreeUri();
	}

	public void setExtSdTreePath(String path) {
		BrowserPreference.getInstance().setTreeUri(path);
	}
}
