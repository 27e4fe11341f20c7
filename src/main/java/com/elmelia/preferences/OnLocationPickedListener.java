package com.elmelia.preferences;

import com.elmelia.offlinecache.OfflineCacheLocation;

/**
 * Receives the cache location chosen by the user.
 */
public interface OnLocationPickedListener {
	void onLocationPicked(OfflineCacheLocation pickedLocation);
}
