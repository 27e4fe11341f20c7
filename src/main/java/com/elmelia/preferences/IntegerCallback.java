/*
 * Receives a picked color, or null when no color was chosen.
 */
package com.elmelia.preferences;

public interface IntegerCallback {
	void onColorPicked(Integer color);
}
