/*
 * Maps each palette color to its localized name, treating null and 0 as no color and throwing for
 * any other value.
 */
package com.elmelia.preferences;

import android.graphics.Color;

import com.elmelia.Strings;

public class ColorNames {

	public static String getColorName(Integer color) {
		// Null is tested first, so the unboxing in color == 0 cannot throw.
		if (color == null || color == 0) {
			return Strings.noColorName();
		}
		if (color == Color.RED) {
			return Strings.redName();
		}
		if (color == Color.YELLOW) {
			return Strings.yellowName();
		}
		if (color == Color.GREEN) {
			return Strings.greenName();
		}
		if (color == Color.BLUE) {
			return Strings.blueName();
		}
		if (color == Color.MAGENTA) {
			return Strings.magentaName();
		}
		if (color == Color.CYAN) {
			return Strings.cyanName();
		}
		if (color == 0xFF9800) {
			return Strings.orangeName();
		}
		throw new RuntimeException("Unknown color: " + color);
	}
}
