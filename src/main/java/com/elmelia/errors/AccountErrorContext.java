/*
 * Holds an account's protocol, domain, preferences and rule settings, which
 * ErrorContext.describeSettings reads.
 */
package com.elmelia.errors;

import com.elmelia.preferences.AccountPreferences;
import com.elmelia.rules.RuleSettings;

public class AccountErrorContext {
	public String protocol;
	public String domain;
	public AccountPreferences accountPreferences;
	public RuleSettings rules;
}
