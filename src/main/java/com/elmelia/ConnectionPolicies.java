/*
 * String names for the message-sync, reader and unit-testing connection policies.
 */
package com.elmelia;

public interface ConnectionPolicies {
	String SYNC_MESSAGES = "SyncMessages";
	String READER = "Reader";
	String UNIT_TESTING = "UnitTesting";
}
