/*
 * Callback for one auto-save tick: MessageComposeAutoSave registers it on the bus, and
 * MessageComposeAutoSaveTimer calls it.
 */
package com.elmelia.activity.messagecompose;

public interface OnAutoSaveTimer {
	void onTimer();
}
