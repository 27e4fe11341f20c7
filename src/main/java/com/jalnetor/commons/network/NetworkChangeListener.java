/*
 * Fired through the settings-provider event bus whenever NetworkStatus records up or down.
 */
package com.jalnetor.commons.network;

public interface NetworkChangeListener {
	void onChanged();
}
