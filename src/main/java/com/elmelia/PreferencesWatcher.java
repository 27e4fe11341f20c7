/*
 * Keeps a snapshot of the preferences and compares a fresh copy against it each time the PGP
 * service signals a change on its bus. Only a difference in either show-sent flag replaces the
 * snapshot and notifies ShowSentChangeListener.
 */
package com.elmelia;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.eventing.EventBus2;
import com.elmelia.preferences.Preferences;
import com.elmelia.utils.AppUtils;

public class PreferencesWatcher {
	private EventBus2 bus = AndroidUtils.newEventBus();
	private Preferences preferences = Preferences.getCopy();

	public PreferencesWatcher() {
		registerListener();
	}

	private void registerListener() {
		AppUtils.getPgpService().register(bus, new ChangeListener3() {
			@Override
			public void onChanged() {
				reload();
			}
		});
	}

	private boolean hasRelevantChange(Preferences copy) {
		if (preferences.showSentHavingReports != copy.showSentHavingReports) {
			return true;
		}

		if (preferences.showSentInConversations != copy.showSentInConversations) {
			return true;
		}

		return false;
	}

	protected void reload() {
		Preferences copy = Preferences.getCopy();

		// The comparison and swap happen under the lock, but the listener is called after the lock
		// is released. Changes to any other field leave the old snapshot in place.
		boolean isChanged = false;
		synchronized (this) {
			if (hasRelevantChange(copy)) {
				preferences = copy;
				isChanged = true;
			}
		}

		if (isChanged) {
			AppUtils.getInstance(ShowSentChangeListener.class).onChanged();
		}
	}
}
