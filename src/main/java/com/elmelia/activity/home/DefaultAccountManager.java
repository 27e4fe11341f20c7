/*
 * Reads from preferences the account that start-up opens by default. When the notifier reports an
 * account id that matches it ignoring case, the setting is cleared and preferences are saved at
 * once.
 */
package com.elmelia.activity.home;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.google.inject.Inject;
import com.elmelia.StringCallback;
import com.elmelia.eventing.EventBus2;
import com.elmelia.preferences.Preferences;

import app.events.IntPairEvent;

public class DefaultAccountManager {
	private EventBus2 changes = new EventBus2();

	private IntPairEvent notifier;

	@Inject
	public DefaultAccountManager() {
		this.notifier = DependencyLocator.getInstance3(IntPairEvent.class);
		subscribe();
	}

	private void subscribe() {
		notifier.register(changes, new StringCallback() {
			@Override
			public void onValue(String value) {
				clearIfDefault(value);
			}
		});
	}

	public String getDefaultAccount() {
		Preferences preferences = Preferences.getCopy();
		return preferences.defaultAccountToOpen;
	}

	/**
	 * Works on a copy of preferences, so the change takes effect only through save(). Nothing is
	 * written when the ids differ.
	 */
	protected void clearIfDefault(String accountId) {
		Preferences preferences = Preferences.getCopy();
		if (StringUtils.equalsIgnoreCase(preferences.defaultAccountToOpen, accountId)) {
			preferences.defaultAccountToOpen = null;
			preferences.save();
		}
	}
}
