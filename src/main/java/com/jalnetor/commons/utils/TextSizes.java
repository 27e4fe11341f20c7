package com.jalnetor.commons.utils;

import android.webkit.WebSettings;

/**
 * Text size settings given in percent.
 */
public class TextSizes {

	/**
	 * The web view text size nearest to the percentage (50, 75, 100, 150 or 200).
	 */
	public static WebSettings.TextSize toWebTextSize(int percent) {
		if (percent < 63) {
			return WebSettings.TextSize.SMALLEST;
		}
		if (percent < 88) {
			return WebSettings.TextSize.SMALLER;
		}
		if (percent < 125) {
			return WebSettings.TextSize.NORMAL;
		}
		if (percent < 175) {
			return WebSettings.TextSize.LARGER;
		}
		return WebSettings.TextSize.LARGEST;
	}
}
