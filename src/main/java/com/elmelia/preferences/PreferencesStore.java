/*
 * Holds the app's current Preferences, loading them from the DAO on first read, and replaces the
 * cached object with a copy whenever a different set is saved. Each write goes to the DAO either
 * on the calling thread or through the background scheduler. A change event fires after every save
 * that actually changed something. getPreferences hands out the shared cached object, while
 * getPreferencesCopy returns a copy that callers can edit and pass back to a save method.
 */
package com.elmelia.preferences;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AndroidUtils;
import com.google.inject.Inject;
import com.elmelia.ChangeListener3;
import com.elmelia.background.Task;
import com.elmelia.background.TaskScheduler;

import app.events.IntPairEvent;

public class PreferencesStore {
	private PreferencesDao storage;
	private TaskScheduler background;
	private Preferences preferences;

	@Inject
	public PreferencesStore() {
		storage = DependencyLocator.getInstance3(PreferencesDao.class);
		background = DependencyLocator.getInstance3(TaskScheduler.class);
	}

	/**
	 * clone is shallow, so the lists are copied to keep the copy from sharing them with the
	 * original.
	 */
	private Preferences copyPreferences(final Preferences preferences) {
		Preferences copy = (Preferences) preferences.clone();
		copy.itemClassesToHide = AndroidUtils.copyList(copy.itemClassesToHide);
		copy.itemClassesToShow = AndroidUtils.copyList(copy.itemClassesToShow);
		copy.notificationActions = AndroidUtils.copyList(copy.notificationActions);
		return copy;
	}

	private void notifyChanged() {
		DependencyLocator.getInstance3(IntPairEvent.class).getListener(ChangeListener3.class).onChanged();
	}

	private void applyPreferences(final Preferences newPreferences, boolean async) {
		synchronized (this) {
			// no need to change?
			if (newPreferences.equals(preferences)) {
				return;
			}
			// The cache holds a copy rather than the caller's object, so the caller's later edits
			// do not change what is cached or saved.
			final Preferences saved = copyPreferences(newPreferences);
			preferences = saved;
			Task task = new Task() {
				@Override
				public void execute() {
					// The task captures this copy, so an async save writes this call's values even
					// if another save replaces the field first.
					storage.save(saved);
				}
			};
			if (async) {
				background.schedule(task);
			} else {
				task.execute();
			}
		}
		// The event fires outside the lock, so listeners do not hold it; with async saving it can
		// fire before the write finishes.
		notifyChanged();
	}

	public synchronized Preferences getPreferencesCopy() {
		if (preferences == null) {
			// Loading under the instance lock means concurrent first reads load only once.
			preferences = storage.load();
		}
		return copyPreferences(preferences);
	}

	public synchronized Preferences getPreferences() {
		if (preferences == null) {
			preferences = storage.load();
		}
		// This returns the cached object itself; if a caller edits it and passes it to a save
		// method, equals finds it equal to itself and the save is skipped.
		return preferences;
	}

	public void saveAsync(Preferences newPreferences) {
		applyPreferences(newPreferences, true);		
	}

	public void saveNow(Preferences newPreferences) {
		applyPreferences(newPreferences, false);		
	}

}
