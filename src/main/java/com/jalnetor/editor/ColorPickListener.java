package com.jalnetor.editor;

/**
 * Receives the color picked in a color grid.
 */
public interface ColorPickListener {
	void onColorPicked(Integer color);
}
