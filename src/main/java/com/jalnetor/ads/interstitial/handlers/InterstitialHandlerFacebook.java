/*
 * Loads and shows one Facebook interstitial ad for an activity and passes the ad's events to the
 * caller's callbacks. load creates a fresh ad with the configured placement, attaches a listener
 * and starts loading. show and destroy act on that ad, so load has to run first.
 */
package com.jalnetor.ads.interstitial.handlers;

import android.app.Activity;

import com.adwhirl.util.AdWhirlUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.jalnetor.ads.AdsConstants;
import com.jalnetor.ads.interstitial.InterstitialHandler;
import com.jalnetor.ads.interstitial.InterstitialHandlerCallbacks;
import com.jalnetor.commons.diagnostic.Track;

public class InterstitialHandlerFacebook implements InterstitialHandler {

	private Activity _activity;
	private InterstitialAd _ad;

	public InterstitialHandlerFacebook(Activity activity) {
		_activity = activity;
	}

	@Override
	public void load(final InterstitialHandlerCallbacks callbacks) {
		track("handle");
		_ad = new InterstitialAd(_activity, AdsConstants.fb.placementId);

		InterstitialAdListener listener = createListener(callbacks);
		_ad.setAdListener(listener);

		_ad.loadAd();
	}

	@Override
	public void show() {
		_ad.show();
	}

	/**
	 * Load errors become onFailed, a loaded ad becomes onLoaded, display becomes onShown and
	 * dismissal becomes onClosed; clicks are only logged.
	 */
	private static InterstitialAdListener createListener(final InterstitialHandlerCallbacks callbacks) {
		return new InterstitialAdListener() {
			@Override
			public void onError(Ad ad, AdError error) {
				track("onError");

				callbacks.onFailed();
			}

			@Override
			public void onAdLoaded(Ad ad) {
				track("onAdLoaded");

				callbacks.onLoaded();
			}

			@Override
			public void onAdClicked(Ad ad) {
				track("onAdClicked");
			}

			@Override
			public void onInterstitialDisplayed(Ad ad) {
				track("onInterstitialDisplayed");

				callbacks.onShown();
			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
				track("onInterstitialDismissed");

				callbacks.onClosed();
			}
		};
	}

	static void track(String f, Object... args) {
		if (!Track.isDisabled("Ads")) {
			// The message is formatted first and then passed as a %s argument, so a percent sign
			// in the result is not read as a format code again.
			Track.me("Ads", "[Interstitial Facebook] %s", String.format(f, args));
			AdWhirlUtils.log("[Interstitial Facebook] %s", String.format(f, args));
		}
	}

	@Override
	public void destroy() {
		_ad.destroy();
	}
}
