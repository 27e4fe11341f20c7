/*
 * Loads and shows one MoPub interstitial ad for an activity and passes its events to the caller's
 * callbacks. load builds a new interstitial with the configured ad unit, sets the listener and
 * starts loading. show and destroy use that interstitial, so load must come first.
 */
package com.jalnetor.ads.interstitial.handlers;

import android.app.Activity;

import com.adwhirl.util.AdWhirlUtils;
import com.jalnetor.ads.AdsConstants;
import com.jalnetor.ads.interstitial.InterstitialHandler;
import com.jalnetor.ads.interstitial.InterstitialHandlerCallbacks;
import com.jalnetor.commons.diagnostic.Track;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

public class InterstitialHandlerMoPub implements InterstitialHandler {

	private Activity _activity;
	private MoPubInterstitial _ad;

	public InterstitialHandlerMoPub(Activity activity) {
		_activity = activity;
	}

	@Override
	public void load(final InterstitialHandlerCallbacks callbacks) {
		track("load");

		_ad = new MoPubInterstitial(_activity, AdsConstants.mopub.adUnitId);

		MoPubInterstitial.InterstitialAdListener listener = createListener(callbacks);
		_ad.setInterstitialAdListener(listener);

		_ad.load();
	}

	@Override
	public void show() {
		_ad.show();
	}

	@Override
	public void destroy() {
		_ad.destroy();
	}

	/**
	 * Shown, loaded, failed and dismissed events map to onShown, onLoaded, onFailed and onClosed;
	 * clicks are only logged.
	 */
	private static MoPubInterstitial.InterstitialAdListener createListener(final InterstitialHandlerCallbacks callbacks) {
		return new MoPubInterstitial.InterstitialAdListener() {

			@Override
			public void onInterstitialShown(MoPubInterstitial interstitial) {
				track("onInterstitialShown");

				callbacks.onShown();
			}

			@Override
			public void onInterstitialLoaded(MoPubInterstitial interstitial) {
				track("onInterstitialLoaded");

				callbacks.onLoaded();
			}

			@Override
			public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
				// The error code only reaches the log; onFailed gets no detail about the cause.
				track("onInterstitialFailed, errorCode = %s", errorCode);

				callbacks.onFailed();
			}

			@Override
			public void onInterstitialDismissed(MoPubInterstitial interstitial) {
				track("onInterstitialDismissed");

				callbacks.onClosed();
			}

			@Override
			public void onInterstitialClicked(MoPubInterstitial interstitial) {
				track("onInterstitialClicked");
			}
		};
	}

	static void track(String f, Object... args) {
		// Nothing is logged while tracking is disabled for the "Ads" category; otherwise the same
		// message goes to both Track and AdWhirlUtils.
		if (!Track.isDisabled("Ads")) {
			Track.me("Ads", "[Interstitial MoPub] %s", String.format(f, args));
			AdWhirlUtils.log("[Interstitial MoPub] %s", String.format(f, args));
		}
	}

}
