package com.jalnetor.editor;

import java.util.List;

import com.jalnetor.commons.utils.AppUtils;

/**
 * A text size offered by the font size grid, in dip.
 */
public class FontSize {
	public static final List<FontSize> all = AppUtils.toList(new FontSize(10), new FontSize(12), new FontSize(14),
			new FontSize(16), new FontSize(18), new FontSize(20), new FontSize(24), new FontSize(28), new FontSize(32));

	public final int size;

	public FontSize(int size) {
		this.size = size;
	}
}
