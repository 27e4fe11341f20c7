/*
 * Single-method callback with no arguments, called to signal that an action is done.
 */
package com.elmelia.service;

public interface ActionCallback {
	void onDone();
}
