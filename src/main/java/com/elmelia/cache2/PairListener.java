package com.elmelia.cache2;

/**
 * Receives an account and the folder whose cached counts are no longer valid.
 */
public interface PairListener {
	void onPair(String key, String value);
}
