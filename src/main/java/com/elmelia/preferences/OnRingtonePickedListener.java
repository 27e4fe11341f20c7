package com.elmelia.preferences;

import android.net.Uri;

/**
 * Receives the chosen ringtone URI, which may be null.
 */
public interface OnRingtonePickedListener {
	void onRingtonePicked(Uri pickedUri);
}
