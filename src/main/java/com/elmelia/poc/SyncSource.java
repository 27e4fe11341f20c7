/*
 * Per-account message store that ExchangeSource and ImapSource implement: sync saves a record,
 * contains checks for a uid.
 */
package com.elmelia.poc;

public interface SyncSource {
	String getAccount();
	void sync(MessageRecord message);
	boolean contains(String uid);
}
