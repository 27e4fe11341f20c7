/*
 * Turns an sp size into whole pixels by truncating the float that DisplayUtils.spToPx returns.
 */
package com.jalnetor.commons.utils;

public class DensityUtils {

	public static int spToPixels(int sp) {
		float px = DisplayUtils.spToPx(sp);
		// The int cast drops the fraction toward zero, so 12.9 px becomes 12.
		return (int) px;
	}

}
