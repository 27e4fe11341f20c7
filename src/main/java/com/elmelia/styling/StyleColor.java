/*
 * Names four colors: Blue, Orange, and the primary and primary-dark colors.
 */
package com.elmelia.styling;

public enum StyleColor {
	Blue, Orange, ColorPrimary, ColorPrimaryDark,
}
