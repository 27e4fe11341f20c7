package com.elmelia;

/**
 * Told when the message display caches are flushed as a whole or for one folder of an account.
 */
public interface CacheListener {
	void onCacheFlush();

	void onCacheKeyChanged(String email, String path);
}
