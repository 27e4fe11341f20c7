package com.jalnetor.commons.sdcard;

import android.os.Environment;

/**
 * Reads the shared storage's current state.
 */
public class SdcardState {

	public SdCardState get() {
		String state = Environment.getExternalStorageState();
		SdCardState s = new SdCardState();
		s.writable = Environment.MEDIA_MOUNTED.equals(state);
		s.mounted = s.writable || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
		return s;
	}
}
