/*
 * Pins a bound AdMode to Banner. toggle reads the configured native percentage and draws a mode
 * from AdUtils, but it always writes Banner into the shared bindable.
 */
package com.jalnetor.ads;

import com.jalnetor.ads.config.AdsConfigProvider;
import com.jalnetor.ads.config.model.AdsConfig;
import com.jalnetor.ads.mode.AdMode;
import com.jalnetor.ads.mode.IAdModeToggle;
import com.jalnetor.ui.Bindable;
import com.jalnetor.commons.diagnostic.Track;

public class AdModeToggle implements IAdModeToggle {

	private Bindable<AdMode> _adMode;

	public AdModeToggle(Bindable<AdMode> adMode) {
		super();
		_adMode = adMode;
	}

	private AdsConfig adConfig() {
		return AdsConfigProvider.adsConfig();
	}

	/**
	 * Returns before String.format runs when the AdWhirl channel is disabled, so argument
	 * formatting costs nothing then.
	 */
	private static void track(String message, Object... arguments) {
		if (Track.isDisabled("AdWhirl")) {
			return;
		}

		message = String.format(message, arguments);
		Track.me("AdWhirl", "[AdModeToggle] %s", message);
	}

	@Override
	public void toggle() {
		double nativePercentage = adConfig().nativePercentage;

		// The calculated mode is not applied; banner mode is always used.
		@SuppressWarnings("unused")
		AdMode m = AdUtils.calculateMode(nativePercentage);

		AdMode adMode = _adMode.get();
		AdMode newAdMode = AdMode.Banner;

		track("[toggle] %s -> %s (native: %s)", adMode, newAdMode, nativePercentage);

		// The bindable is written only when its current value is not already Banner, so a second
		// toggle leaves it untouched.
		if (newAdMode != adMode) {
			track("[toggle] adMode.set(%s)", newAdMode);
			_adMode.set(newAdMode);
		}
	}
}
