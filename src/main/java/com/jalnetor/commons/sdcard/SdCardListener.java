package com.jalnetor.commons.sdcard;

/**
 * Fired on the app-wide bus when the shared storage was mounted, unmounted or ejected.
 */
public interface SdCardListener {
	void onChanged();
}
