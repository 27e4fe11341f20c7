/*
 * Shows the combined inbox only when the preference is on and more than one account is visible;
 * for example, the preference on with one account gives false.
 */
package com.elmelia;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.elmelia.models.AccountStore;
import com.elmelia.preferences.Preferences;

public class CombinedInboxPolicy {
	public static boolean isCombinedInboxEnabled() {
		boolean show = Preferences.getCopy().showCombinedInbox;
		if (!show) {
			return false;
		}
		int count = DependencyLocator.getInstance3(AccountStore.class).getVisibleAccounts().size();
		return count > 1;
	}
}
