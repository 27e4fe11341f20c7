package com.elmelia;

/**
 * A message of a folder changed on the server or in the cache.
 */
public interface MessageChangedListener {
	void onChanged(String email, String path, MessageId change);
}
