/*
 * Callback pair fired when the external storage card is mounted or unmounted.
 */
package com.elmelia.sdcard;

public interface SdcardListener {
	void onUnmounted();

	void onMounted();
}
