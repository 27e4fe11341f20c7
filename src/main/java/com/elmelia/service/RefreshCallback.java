/*
 * Single-method callback with no arguments, used for a refresh signal.
 */
package com.elmelia.service;

public interface RefreshCallback {
	void onRefresh();
}
