/*
 * Listener contract with one no-argument method, onTimer.
 */
package com.elmelia;

public interface OnCheckMailTimer {
	void onTimer();
}
