package com.elmelia;

/**
 * Event: the application finished its start-up and screens may run work they postponed.
 */
public interface OnAppReady {
	void onReady();
}
