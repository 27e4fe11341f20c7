/*
 * Puts the AdMarvel interstitial SDK behind the InterstitialHandler interface. load initializes
 * the SDK, creates the interstitial object, attaches a listener and requests an ad using partner
 * and site ids plus optional geolocation. When an ad arrives, the listener stores its network,
 * publisher id and ad object in this handler's fields, and show later passes exactly those to
 * displayInterstitial, so show depends on a prior load that succeeded. The listener also remembers
 * whichever AdMarvel activity is launched to display the ad and finishes it on close, forwarding
 * each event to the callbacks. destroy does nothing.
 */
package com.jalnetor.ads.interstitial.handlers;

import android.app.Activity;
import android.graphics.Color;
import android.location.Location;

import com.admarvel.android.ads.AdMarvelActivity;
import com.admarvel.android.ads.AdMarvelAd;
import com.admarvel.android.ads.AdMarvelInterstitialAds;
import com.admarvel.android.ads.AdMarvelUtils;
import com.admarvel.android.ads.AdMarvelVideoActivity;
import com.adwhirl.AdWhirlTargeting;
import com.adwhirl.util.AdWhirlUtils;
import com.jalnetor.ads.AdsConstants;
import com.jalnetor.ads.interstitial.InterstitialHandler;
import com.jalnetor.ads.interstitial.InterstitialHandlerCallbacks;
import com.jalnetor.commons.diagnostic.Track;

import java.util.HashMap;
import java.util.Map;

public class InterstitialHandlerAdMarvel implements InterstitialHandler {

	/**
	 * These three fields are written only by onReceiveInterstitialAd and read by show. They stay
	 * null until an ad is received.
	 */
	AdMarvelUtils.SDKAdNetwork _sdkAdNetwork;
	String _publisherId;
	AdMarvelAd _adMarvelAd;

	private Activity _activity;
	/**
	 * This is the targeting-map key under which the "latitude,longitude" string is sent.
	 */
	private static final String GEOLOCATION = "GEOLOCATION";
	private AdMarvelInterstitialAds _interstitialAds;

	/**
	 * Formats the text once and passes the result as the argument of a "%s" pattern, so percent
	 * signs in it are not reinterpreted. Output goes to Track and to the AdWhirl log, and nothing
	 * happens when "Ads" tracking is disabled.
	 */
	static void track(String text, Object... values) {
		if (!Track.isDisabled("Ads")) {
			Track.me("Ads", "[Interstitial AdMarvel] %s", String.format(text, values));
			AdWhirlUtils.log("[Interstitial AdMarvel] %s", String.format(text, values));
		}
	}

	public InterstitialHandlerAdMarvel(Activity activity) {
		_activity = activity;
	}

	@Override
	public void load(final InterstitialHandlerCallbacks callbacks) {
		track("load");

		// Init.
		AdMarvelUtils.initialize(_activity, null);
		if (Track.isEnabled("Ads"))
			AdMarvelUtils.enableLogging(true);

		// Create ad object...
		_interstitialAds = new AdMarvelInterstitialAds(_activity, -1, -1, Color.BLACK, Color.BLACK);

		// Prepares Listener.
		AdMarvelInterstitialAds.AdMarvelInterstitialAdListener listener = createListener(_interstitialAds, _activity, callbacks);
		// The listener is attached before the request, so callbacks produced by the request reach
		// it.
		_interstitialAds.setListener(listener);

		// Loads ad.
		Map<String, Object> customTargetingOptions = setupOptions();

		String partnerId = AdsConstants.adMarvel.partnerId;
		String siteId = AdsConstants.adMarvel.siteId;
		// Click redirect is a static setting on the SDK class and is set before each request.
		AdMarvelInterstitialAds.setEnableClickRedirect(true);
		_interstitialAds.requestNewInterstitialAd(_activity, customTargetingOptions, partnerId, siteId);
	}

	@Override
	public void show() {
		// Uses the network, publisher id and ad captured when the ad was received. If no ad was
		// received, these are still null.
		_interstitialAds.displayInterstitial(_activity, _sdkAdNetwork, _publisherId, _adMarvelAd);
	}

	@Override
	public void destroy() {
	}

	// ******* Helpers *******

	private AdMarvelInterstitialAds.AdMarvelInterstitialAdListener createListener(
			AdMarvelInterstitialAds interstitialAds,
			final Activity activity, final InterstitialHandlerCallbacks callbacks) {

		return new AdMarvelInterstitialAds.AdMarvelInterstitialAdListener() {

			// These hold the activities the SDK launches to display the ad, kept per listener so
			// that closing can finish whichever one was opened.
			private AdMarvelActivity _adMarvelActivity;
			private AdMarvelVideoActivity _adMarvelVideoActivity;

			@Override
			public void onRequestInterstitialAd(AdMarvelInterstitialAds ads) {
				track("onRequestInterstitialAd");
			}

			@Override
			public void onReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork sdkAdNetwork, AdMarvelInterstitialAds ads, AdMarvelAd adMarvelAd) {
				track("onReceiveInterstitialAd, sdkAdNetwork = %s, adNetworkPubId = %s", sdkAdNetwork, ads.getAdNetworkPubId());
				_sdkAdNetwork = sdkAdNetwork;
				_publisherId = ads.getAdNetworkPubId();
				_adMarvelAd = adMarvelAd;
				// The fields are stored before onLoaded fires, so a caller that calls show from
				// inside onLoaded already sees them.
				callbacks.onLoaded();
			}

			@Override
			public void onInterstitialDisplayed(AdMarvelInterstitialAds ads) {
			}

			@Override
			public void onFailedToReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork sdkAdNetwork, AdMarvelInterstitialAds ads, int errorCode,
					AdMarvelUtils.ErrorReason errorReason) {
				track("onFailedToReceiveInterstitialAd, sdkAdNetwork = %s, errorCode = %s, errorReason = %s", sdkAdNetwork, errorCode,
						errorReason);
				callbacks.onFailed();
			}

			@Override
			public void onCloseInterstitialAd(AdMarvelInterstitialAds ads) {
				track("onCloseInterstitialAd");
				// Each reference is null-checked because only the plain activity, only the video
				// activity, or neither may have been launched.
				if (_adMarvelActivity != null)
					_adMarvelActivity.finish();
				if (_adMarvelVideoActivity != null)
					_adMarvelVideoActivity.finish();
				callbacks.onClosed();
			}

			@Override
			public void onClickInterstitialAd(String clickUrl, AdMarvelInterstitialAds ads) {
				track("onClickInterstitialAd, clickUrl = %s", clickUrl);
			}

			@Override
			public void onAdmarvelActivityLaunched(AdMarvelActivity adMarvelActivity, AdMarvelInterstitialAds ads) {
				track("onAdmarvelActivityLaunched");
				_adMarvelActivity = adMarvelActivity;
				// onShown fires when a display activity launches. onInterstitialDisplayed is left
				// empty.
				callbacks.onShown();
			}

			@Override
			public void onAdMarvelVideoActivityLaunched(AdMarvelVideoActivity adMarvelVideoActivity,
					AdMarvelInterstitialAds ads) {
				track("onAdMarvelVideoActivityLaunched");
				_adMarvelVideoActivity = adMarvelVideoActivity;
				callbacks.onShown();
			}
		};
	}

	/**
	 * Turns the targeting location into "latitude,longitude" using Double.toString. For example,
	 * 51.5 and -0.12 give "51.5,-0.12" under GEOLOCATION. With no location the map is returned
	 * empty.
	 */
	private static Map<String, Object> setupOptions() {
		Map<String, Object> customTargetingOptions = new HashMap<String, Object>();

		Location location = AdWhirlTargeting.getLocation();
		if (location != null) {
			String locationValue = Double.toString(location.getLatitude()) + "," + Double.toString(location.getLongitude());
			customTargetingOptions.put(GEOLOCATION, locationValue);
			track("location: latitude = %s, longitude = %s", location.getLatitude(), location.getLongitude());
		} else {
			track("location: null");
		}
		return customTargetingOptions;
	}
}
