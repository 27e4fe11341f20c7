/*
 * Sends LightFlow integration broadcasts. Each event becomes an intent with action
 * com.elmelia.LIGHTFLOW_EVENT and a command extra, and the per-account events also carry
 * accountId. Broadcasts go out only while the integrateWithLightFlow preference is on. The log
 * line is written either way, unless Notifications tracking is disabled. notifyCleared and
 * notifyNew simply call sendCleared and sendNew.
 */
package com.elmelia.service;

import android.content.Intent;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.models.AccountModel;
import com.elmelia.preferences.Preferences;

public class LightFlowServiceUtils {

	private static final String COMMAND_EXTRA = "command";

	private static Intent newCommandIntent(String command) {
		Intent result = new Intent();
		result.setAction("com.elmelia.LIGHTFLOW_EVENT");
		result.putExtra(COMMAND_EXTRA, command);
		return result;
	}

	public static void notifyAccountsChanged() {
		Intent intent = newCommandIntent("accounts_changed");
		broadcastIfEnabled(intent);
		logNotification("fireAccountsChanged()");
	}

	public static void sendCleared(String accountId) {
		Intent intent = newCommandIntent("cleared_notification");
		intent.putExtra("accountId", accountId);
		broadcastIfEnabled(intent);
		logNotification("fireCleared(%s)", accountId);
	}

	public static void sendNew(String accountId) {
		Intent intent = newCommandIntent("new_notification");
		intent.putExtra("accountId", accountId);
		broadcastIfEnabled(intent);
		logNotification("fireNew(%s)", accountId);
	}

	/**
	 * A null account gives null; otherwise the id is turned into a string, or null, by
	 * AndroidUtils.toStringOrNull.
	 */
	public static String accountIdOf(AccountModel account) {
		if (account == null) {
			return null;
		}

		return AndroidUtils.toStringOrNull(account.id);
	}

	public static void notifyCleared(String accountId) {
		sendCleared(accountId);
	}

	public static void notifyNew(String accountId) {
		sendNew(accountId);
	}

	/**
	 * The preference is read on every send, so switching it takes effect from the next event on.
	 */
	private static void broadcastIfEnabled(Intent intent) {
		if (Preferences.getCurrent().integrateWithLightFlow) {
			AndroidUtils.getContext().sendBroadcast(intent);
		}
	}

	private static void logNotification(String message, Object... args) {
		if (Track.isDisabled("Notifications")) {
			return;
		}
		Track.me("Notifications", "[LightFlowServiceUtils] " + message, args);
	}
}
