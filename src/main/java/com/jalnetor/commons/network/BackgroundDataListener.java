/*
 * Receives the background-data flag each time BackgroundDataSettingMonitor applies the setting.
 */
package com.jalnetor.commons.network;

public interface BackgroundDataListener {
	void onBackgroundDataChanged(boolean isBackgroundData);
}
