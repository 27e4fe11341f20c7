/*
 * Keeps the current ad mode for one screen and tells bus listeners when it changes. Setting a
 * native percentage recomputes the mode from that percentage and the screen's native-ad
 * permission, stores it with a timestamp and fires OnXxxMode.onModeChanged. aboutToRotateAd logs
 * how long the current mode has been in place.
 */
package com.jalnetor.ads;

import com.jalnetor.ads.mode.AdMode;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.DateUtils;
import com.elmelia.eventing.EventBus;

public class AdModeLogic {

	private EventBus _bus;
	private boolean _allowNativeAdOnThisScreen;
	private AdMode _mode;
	private long _timestamp;

	/**
	 * Static, so a percentage set through any instance is shared by all instances; it stays -1
	 * until first set.
	 */
	private static double _nativePercentage = -1;

	public AdModeLogic(EventBus bus, boolean allowNativeAdOnThisScreen) {

		_bus = bus;
		_allowNativeAdOnThisScreen = allowNativeAdOnThisScreen;
	}

	public synchronized void setNativePercentage(double nativePercentage) {
		track("setNativePercentage(%s)", nativePercentage);

		_nativePercentage = nativePercentage;
		setMode(calculateMode());
	}

	private AdMode calculateMode() {
		return AdModeCalculator.calculate(_allowNativeAdOnThisScreen, _nativePercentage);
	}

	public void setMode(AdMode mode) {
		track("setMode(%s)", mode);

		_mode = mode;
		// The timestamp marks when the mode was set, so that aboutToRotateAd can measure how long
		// the mode has held.
		_timestamp = getCurrentTimeMillis();

		fire().onModeChanged();
	}

	public synchronized void aboutToRotateAd() {

		long duration = getCurrentTimeMillis() - _timestamp;
		long elapsedSeconds = DateUtils.millisecondsToSeconds(duration);

		// With 181 elapsed seconds this is true; exactly 180 gives false.
		boolean canUpdate = elapsedSeconds > 180;
		track("[aboutToRotateAd] elapsedSeconds = %s, canUpdate = %s", elapsedSeconds, canUpdate);
	}

	private long getCurrentTimeMillis() {
		return System.currentTimeMillis();
	}

	private OnXxxMode fire() {
		return _bus.get(OnXxxMode.class);
	}

	private static void track(String message, Object... arguments) {
		if (Track.isDisabled("AdWhirl")) {
			return;
		}
		Track.me("AdWhirl", "[Mode] %s", String.format(message, arguments));
	}

	public synchronized AdMode getMode() {
		return _mode;
	}
}
