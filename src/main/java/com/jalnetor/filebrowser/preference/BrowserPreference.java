package com.jalnetor.filebrowser.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnetor.commons.utils.AppUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * The file browser's settings and remembered state, kept in the "filebrowser" preferences.
 */
public class BrowserPreference {
	private static BrowserPreference instance;

	private final SharedPreferences prefs;

	private BrowserPreference(Context context) {
		prefs = context.getSharedPreferences("filebrowser", Context.MODE_PRIVATE);
	}

	public static synchronized BrowserPreference getInstance() {
		if (instance == null) {
			instance = new BrowserPreference(AppUtils.getContext());
		}
		return instance;
	}

	public boolean isSortEnabled() {
		return prefs.getBoolean("sort", true);
	}

	public boolean showThumbnails() {
		return prefs.getBoolean("thumbnails", true);
	}

	public float getTextSize() {
		return prefs.getFloat("textSize", 16f);
	}

	public float getNameTextSize() {
		return prefs.getFloat("nameTextSize", 16f);
	}

	public float getInfoTextSize() {
		return prefs.getFloat("infoTextSize", 12f);
	}

	public String getLastPath() {
		return prefs.getString("lastPath", null);
	}

	public void setLastPath(String path) {
		prefs.edit().putString("lastPath", path).apply();
	}

	/** Storage roots found by a scan or granted before; null when none is known. */
	public Set<String> getCachedStoragePaths() {
		Set<String> paths = prefs.getStringSet("storagePaths", null);
		return paths == null ? null : new HashSet<String>(paths);
	}

	public void setCachedStoragePaths(Set<String> paths) {
		prefs.edit().putStringSet("storagePaths", new HashSet<String>(paths)).apply();
	}

	public Set<String> getStorageRoots() {
		return getCachedStoragePaths();
	}

	/** The document tree uri the user granted for the external storage. */
	public String getTreeUri() {
		return prefs.getString("treeUri", null);
	}

	public void setTreeUri(String uri) {
		prefs.edit().putString("treeUri", uri).apply();
	}

	public String getGrantedPath() {
		return getTreeUri();
	}

	public void setExternalStoragePath(String path) {
		setTreeUri(path);
	}
}
