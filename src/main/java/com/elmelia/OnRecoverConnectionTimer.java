/*
 * Listener contract with one no-argument method, onTimer.
 */
package com.elmelia;

public interface OnRecoverConnectionTimer {
	void onTimer();
}
