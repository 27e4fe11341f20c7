package com.jalnetor.logging;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnetor.commons.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/**
 * The user's logging choices, kept in the "log_settings" preferences: whether logging is on and the
 * tracks (log categories) to write, which are the logcat tags picked in LogcatTagsDialog. Changes
 * are written by commit.
 */
public class LogSettings {
	private static final String PREFS = "log_settings";
	private static LogSettings instance;

	private boolean enabled;
	private List<String> tracks;

	public static synchronized LogSettings getInstance() {
		if (instance == null) {
			instance = new LogSettings();
			instance.load();
		}
		return instance;
	}

	public static LogSettings get() {
		return getInstance();
	}

	private SharedPreferences prefs() {
		return AppUtils.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private void load() {
		SharedPreferences p = prefs();
		enabled = p.getBoolean("enabled", false);
		tracks = new ArrayList<String>(p.getStringSet("tracks", new HashSet<String>()));
	}

	public synchronized void commit() {
		prefs().edit()
				.putBoolean("enabled", enabled)
				.putStringSet("tracks", new HashSet<String>(tracks))
				.apply();
	}

	public synchronized boolean isEnabled() {
		return enabled;
	}

	public synchronized void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public synchronized List<String> getTracks() {
		return new ArrayList<String>(tracks);
	}

	/**
	 * The categories are the tracks written while logging is on.
	 */
	public synchronized void setCategories(Collection<String> categories) {
		tracks = new ArrayList<String>(categories);
	}

	public synchronized List<String> getSelectedTags() {
		return getTracks();
	}

	public synchronized void setSelectedTags(Collection<String> tags) {
		setCategories(tags);
	}
}
