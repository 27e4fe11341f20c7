/*
 * Horizontal swipe phases: drag updates the offset, release opens rows, settle snaps them.
 */
package com.elmelia.swipe;

public interface SwipeListener {
	void onDrag(SwipeTrack track);

	void onRelease(SwipeTrack track);

	void onSettle(SwipeTrack track);
}
