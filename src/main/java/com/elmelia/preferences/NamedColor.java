/*
 * Pairs a display name with an int color value.
 */
package com.elmelia.preferences;

public class NamedColor {
	public String colorName;
	public int color;
	
	NamedColor(String colorName, int color) {
		this.colorName = colorName;
		this.color = color;
	}
}
