package com.jalnetor.editor;

/**
 * A fixed list of colors offered by a color grid.
 */
public class ColorPalette {
	public static final ColorPalette standard = new ColorPalette(0xFF000000, 0xFF444444, 0xFF888888, 0xFFCC0000, 0xFFFF8800,
			0xFF008800, 0xFF008888, 0xFF0000CC, 0xFF000088, 0xFF880088);
	public static final ColorPalette highlight = new ColorPalette(0xFFFFFF00, 0xFFAAFFAA, 0xFF88FFFF, 0xFFFFAACC, 0xFFFFCC88,
			0xFFAACCFF, 0xFFDDDDDD, 0xFFFFFFFF, 0xFFCCAAFF, 0xFFFFDDAA);

	public final int[] colors;

	public ColorPalette(int... colors) {
		this.colors = colors;
	}
}
