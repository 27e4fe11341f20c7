/*
 * Horizontal swipe progress in raw screen coordinates: the start point of the down and the latest
 * x from moves.
 */
package com.elmelia.swipe;

public class SwipeTrack {

	public float startX;
	public float startY;

	public float currentX;

	/**
	 * With no horizontal movement both isRightward and isLeftward are false.
	 */
	public boolean isRightward() {
		return currentX > startX;
	}

	public boolean isLeftward() {
		return currentX < startX;
	}
}
