package com.elmelia.models;

/**
 * Finds the per-account list of flagged uids.
 */
public interface AccountLookup {
	StringList findByEmail(String email);
}
