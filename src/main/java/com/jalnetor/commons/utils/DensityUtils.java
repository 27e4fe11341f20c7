package com.jalnetor.commons.utils;

public class DensityUtils {

	/**
	 * Goes through DisplayUtils.spToPx, and the fractional pixel is dropped.
	 */
	public static int dipToPixels(int dip) {
		float px = DisplayUtils.spToPx(dip);
		return (int) px;
	}

}
