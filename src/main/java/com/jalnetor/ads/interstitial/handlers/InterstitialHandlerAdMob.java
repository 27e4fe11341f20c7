/*
 * Puts Google Mobile Ads' InterstitialAd behind the InterstitialHandler interface. Each load
 * creates a new ad object, attaches a listener that forwards failure, load, open and close to the
 * callbacks, sets the ad unit id and loads a request. That request may carry a test device and a
 * location. show displays the object from the most recent load, so load must come first. destroy
 * does nothing.
 */
package com.jalnetor.ads.interstitial.handlers;

import android.app.Activity;
import android.location.Location;

import com.adwhirl.AdWhirlTargeting;
import com.adwhirl.util.AdWhirlUtil;
import com.adwhirl.util.AdWhirlUtils;
import com.jalnetor.ads.AdsConstants;
import com.jalnetor.ads.interstitial.InterstitialHandler;
import com.jalnetor.ads.interstitial.InterstitialHandlerCallbacks;
import com.jalnetor.commons.diagnostic.Track;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialHandlerAdMob implements InterstitialHandler {

	private Activity _activity;
	private InterstitialAd _ad;

	/**
	 * Formats the text once and logs it as a "%s" argument to both Track and the AdWhirl log, only
	 * when "Ads" tracking is not disabled.
	 */
	static void track(String text, Object... values) {
		if (!Track.isDisabled("Ads")) {
			Track.me("Ads", "[Interstitial AdMob] %s", String.format(text, values));
			AdWhirlUtils.log("[Interstitial AdMob] %s", String.format(text, values));
		}
	}

	public InterstitialHandlerAdMob(Activity activity) {
		_activity = activity;
	}

	@Override
	public void load(final InterstitialHandlerCallbacks callbacks) {
		track("load");

		// A new InterstitialAd replaces any earlier one on each load, and show always acts on the
		// latest.
		_ad = new InterstitialAd(_activity);
		AdRequest request = createRequest();

		AdListener listener = createListener(callbacks, _ad);
		_ad.setAdListener(listener);

		// The listener and ad unit id are set before loadAd, so the request has both.
		_ad.setAdUnitId(AdsConstants.admob.adUnitId);
		_ad.loadAd(request);
	}

	@Override
	public void show() {
		_ad.show();
	}

	@Override
	public void destroy() {
	}

	private AdListener createListener(final InterstitialHandlerCallbacks callbacks, final InterstitialAd ad) {
		return new AdListener() {

			@Override
			public void onAdFailedToLoad(int errorCode) {
				track("onAdFailedToLoad, errorCode = %s", errorCode);
				callbacks.onFailed();
			}

			@Override
			public void onAdLoaded() {
				track("onAdLoaded");
				callbacks.onLoaded();
			}

			@Override
			public void onAdOpened() {
				track("onAdOpened");
				// Opening the ad is what the callbacks treat as shown.
				callbacks.onShown();
			}

			@Override
			public void onAdClosed() {
				track("onAdClosed");
				callbacks.onClosed();
			}
		};
	}

	/**
	 * The test device is added only when test mode is on and an activity exists. Its id is encoded
	 * from the application context.
	 */
	private AdRequest createRequest() {
		AdRequest.Builder builder = new AdRequest.Builder();

		// Test mode: register this device as a test device.
		if (AdWhirlTargeting.getTestMode() && _activity != null)
			builder.addTestDevice(AdWhirlUtil.getEncodedDeviceId(_activity.getApplicationContext()));

		// Location
		Location location = AdWhirlTargeting.getLocation();
		// Location is attached only when targeting has one. Otherwise the request carries none.
		if (location != null)
			builder.setLocation(location);
		return builder.build();
	}
}
