/*
 * Chooses between native and banner ads by a random draw against a native share, and returns
 * banner on pre-Lollipop devices.
 */
package com.jalnetor.ads;

import android.os.Build;

import com.jalnetor.ads.mode.AdMode;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;

public class AdUtils {

	public static AdMode calculateMode(double nativePercentage) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return AdMode.Banner;
		}

		// -1.0 marks an unset share and routes to a fixed 0.5 draw. Any other value is used as it
		// is.
		if (nativePercentage != -1.0) {
			return throwDart(nativePercentage);
		}

		return throw50x50Dart();
	}

	private static AdMode throw50x50Dart() {
		track("throw50x50Dart()");

		double profitableNative = 0.50;
		return throwDart(profitableNative);
	}

	private static AdMode throwDart(double nativePercentage) {
		float random = AndroidUtils.nextFloat();
		AdMode adMode;

		// Native when the draw is below the share. With 0.3, a draw of 0.25 gives Native and a
		// draw of 0.7 gives Banner.
		if (random < nativePercentage) {
			adMode = AdMode.Native;
		} else {
			adMode = AdMode.Banner;
		}

		track("throwDart(random = %s, nativePercentage = %s) = %s", random, nativePercentage, adMode);
		return adMode;
	}

	private static void track(String message, Object... arguments) {
		if (Track.isDisabled("AdWhirl")) {
			return;
		}

		message = String.format(message, arguments);
		Track.me("AdWhirl", "[AdModeUtils] %s", message);
	}
}
