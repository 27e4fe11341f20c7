/*
 * Extends the purchase plugin cache with the user's spam-filter switch from preferences. The
 * switch is read on load and on each settings change, and it is merged into every state from
 * getState2 as enabledByUser.
 */
package com.elmelia.spam;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.plugins.purchase.PluginCache;
import com.jalnetor.plugins.purchase.PluginState;
import com.elmelia.ChangeListener3;
import com.elmelia.preferences.Preferences;

import java.util.List;

public class SpamPurchasePlugin extends PluginCache {
	private boolean spamEnabled;

	public SpamPurchasePlugin(List<String> attics) {
		super(attics);
	}

	@Override
	protected void load() {
		spamEnabled = Preferences.getCurrent().isSpamPluginEnabled;
		super.load();
	}

	@Override
	protected void subscribe() {
		super.subscribe();

		AndroidUtils.getSettingsProvider().addListener(bus, new ChangeListener3() {
			@Override
			public void onChanged() {
				onPreferencesChanged();
			}
		});
	}

	@Override
	public synchronized PluginState getState2() {
		PluginState state = super.getState2();
		state.enabledByUser = spamEnabled;
		return state;
	}

	/**
	 * The flag is updated under the same lock getState2 holds, and listeners are notified only
	 * after the lock is released.
	 */
	protected void onPreferencesChanged() {
		synchronized (this) {
			spamEnabled = Preferences.getCurrent().isSpamPluginEnabled;
		}
		notifyChanged();
	}
}
