/*
 * Single-method listener notified through onChange when offline cache preferences change.
 */
package com.elmelia.offlinecache.events;

public interface OnOfflineCachePrefsChange {
	void onChange();
}
