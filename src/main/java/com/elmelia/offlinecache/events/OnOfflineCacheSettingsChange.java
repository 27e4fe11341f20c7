/*
 * Single-method listener notified through onChange when offline cache settings change.
 */
package com.elmelia.offlinecache.events;

public interface OnOfflineCacheSettingsChange {
	void onChange();
}
