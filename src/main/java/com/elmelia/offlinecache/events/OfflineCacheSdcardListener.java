/*
 * Listener with two callbacks, onInject and onEject, for offline cache card events.
 */
package com.elmelia.offlinecache.events;

public interface OfflineCacheSdcardListener {
	void onInject();
	void onEject();
}
