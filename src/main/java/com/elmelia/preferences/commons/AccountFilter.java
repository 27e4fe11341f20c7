/*
 * Decides whether one account identity gets rows for a setting.
 */
package com.elmelia.preferences.commons;

public interface AccountFilter<AccountIdentity> {
	boolean matches(AccountIdentity identity);
}
