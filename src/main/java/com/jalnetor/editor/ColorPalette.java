package com.jalnetor.editor;

/**
 * A fixed list of colors offered by a color grid.
 */
public class ColorPalette {
	public final int[] colors;

	public ColorPalette(int... colors) {
		this.colors = colors;
	}
}
