/*
 * Receives drag-to-select progress, from which the controller marks each row the gesture sweeps.
 */
package com.elmelia.swipe;

public interface ScrollListener {
	void onScroll(SwipeToSelectState scroll);
}
