package com.jalnetor.commons.protection;

/**
 * Fired on the app-wide bus when a new license record has been saved.
 */
public interface LicenseChangedEvent {
	void onChanged();
}
