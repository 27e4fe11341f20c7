package com.elmelia.preferences;

/**
 * Receives the chosen color, which may be null.
 */
public interface OnColorPickedListener {
	void onColorPicked(Integer pickedColor);
}
