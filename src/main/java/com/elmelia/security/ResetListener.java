/*
 * Declares one no-argument callback, onCleared, for implementers to receive.
 */
package com.elmelia.security;

public interface ResetListener {
	void onCleared();
}
