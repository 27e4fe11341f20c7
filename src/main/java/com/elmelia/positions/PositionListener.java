package com.elmelia.positions;

/**
 * The index of the shown message in its list is known.
 */
public interface PositionListener {
	void onPosition(int index);
}
