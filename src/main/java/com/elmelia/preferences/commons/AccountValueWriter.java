/*
 * Stores one setting's new value into an account's preferences object.
 */
package com.elmelia.preferences.commons;

public interface AccountValueWriter<AccountPreferences> {
	void setAccountValue(AccountPreferences preferences, Object value);
}
