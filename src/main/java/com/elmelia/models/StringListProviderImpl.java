/*
 * Answers every email lookup with a new FlaggedUidTable for that email; nothing is kept between
 * calls.
 */
package com.elmelia.models;

public class StringListProviderImpl implements AccountLookup {
	@Override
	public StringList findByEmail(String email) {
		return new FlaggedUidTable(email);
	}
}
