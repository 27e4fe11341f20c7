package com.jalnetor.ads;

import com.jalnetor.ads.mode.AdMode;

public class AdModeCalculator {

	/**
	 * A screen that allows no native ad always gets a banner; otherwise AdUtils throws the dart.
	 */
	public static AdMode calculate(boolean allowNativeAdOnThisScreen, double nativePercentage) {
		if (!allowNativeAdOnThisScreen) {
			return AdMode.Banner;
		}

		return AdUtils.calculateMode(nativePercentage);
	}
}
