/*
 * Obtains a setting's new value for an account, answering through the callback.
 */
package com.elmelia.preferences.commons;

import com.elmelia.ValueCallback2;

public interface AccountValueChanger<AccountIdentity> {
	void changeAccountValue(String key, AccountIdentity identity, Object value, ValueCallback2 callback);
}
