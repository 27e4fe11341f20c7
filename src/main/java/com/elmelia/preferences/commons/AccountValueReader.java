/*
 * Reads one setting's value from an account's preferences object.
 */
package com.elmelia.preferences.commons;

public interface AccountValueReader<AccountPreferences> {
	Object getAccountValue(AccountPreferences preferences);
}
