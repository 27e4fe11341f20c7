/*
 * Holds one swipe-to-select gesture in screen coordinates: start point from the touch down, end
 * point updated on each move, and done set when the gesture finishes.
 */
package com.elmelia.swipe;

public class SwipeToSelectState {

	public boolean done;

	public float startX;
	public float startY;

	public float endX;
	public float endY;

	public boolean isDownward() {
		// No vertical movement counts as downward, so isUpward needs endY strictly above startY.
		return endY >= startY;
	}

	public boolean isUpward() {
		return !isDownward();
	}
}
