/*
 * Shows an Amazon 320x50 banner for an AdWhirl layout controller. handle registers the app key,
 * optionally enables SDK logging, creates the ad layout and tags it with a cleanup Runnable that
 * destroys it. Work posted to the controller's handler then attaches the layout, builds targeting
 * options, sets the listener and loads the ad. The listener reports loads and failures to
 * AdWhirlUtils through a weak reference and ignores expand, collapse and dismiss events.
 */
package com.jalnetor.ads.handlers;

import android.app.Activity;
import android.content.Context;

import com.adwhirl.AdWhirlLayoutController;
import com.adwhirl.AdWhirlLayoutController.ViewAdRunnable;
import com.adwhirl.util.AdWhirlUtils;
import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdSize;
import com.amazon.device.ads.AdTargetingOptions;
import com.jalnetor.ads.diagnostics.statistics.AdStatistic;
import com.jalnetor.ads.AdsConstants;
import com.jalnetor.ads.Json1Reader;
import com.jalnetor.ads.xxx.CountryCode;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;

import java.lang.ref.WeakReference;

public class AmazonCustomEvent {

	private static final String ID = "Amazon";

	static void track(String message, Object... params) {
		AdWhirlUtils.track(ID, message, params);
	}

	public static void handle(final Activity activity, final AdWhirlLayoutController controller) {
		track("handle");

		// The app key is registered before the AdLayout is created and loaded.
		AdRegistration.setAppKey(AdsConstants.amazon.appKey);

		if (Track.isEnabled("Ads"))
			AdRegistration.enableLogging(true);

		final AdLayout layout = new AdLayout(activity, AdSize.SIZE_320x50);

		// The tag holds the Runnable that removal or activity-destroy code can run to destroy this
		// layout.
		layout.setTag(AdsConstants.tagAdViewDestroyHandler, new Runnable() {
			@Override
			public void run() {
				onViewRemovalOrActivityDestroy(layout);
			}
		});

		// On the handler, the layout is attached before its listener is set and loadAd is called.
		controller.handler.post(new Runnable() {
			@Override
			public void run() {
				new ViewAdRunnable(controller, layout).run();

				AdTargetingOptions options = createOptions(activity);
				AdListener listener = createListener(controller);
				layout.setListener(listener);

				AdStatistic.request(ID);
				layout.loadAd(options);
			}
		});

	}

	/**
	 * The listener keeps only a weak reference to the controller.
	 */
	static AdListener createListener(AdWhirlLayoutController controller) {
		final WeakReference<AdWhirlLayoutController> reference = new WeakReference<AdWhirlLayoutController>(
				controller);

		return new AdListener() {

			@Override
			public void onAdFailedToLoad(Ad ad, AdError error) {
				// Both the SDK's message and its error code are logged before the failure is
				// reported.
				track("Amazon error: %s (%s)", error.getMessage(), error.getCode());
				AdWhirlUtils.onFailed(ID, reference);
			}

			@Override
			public void onAdLoaded(Ad ad, AdProperties properties) {
				track("onAdLoaded");
				AdWhirlUtils.onSuccess(ID, reference);
			}

			// Expand, collapse and dismiss events are deliberately no-ops.
			@Override
			public void onAdCollapsed(Ad ad) {
			}

			@Override
			public void onAdDismissed(Ad ad) {
			}

			@Override
			public void onAdExpanded(Ad ad) {
			}
		};
	}

	/**
	 * Geo-location targeting depends only on the resolved country code.
	 */
	static AdTargetingOptions createOptions(Context context) {
		AdTargetingOptions options = new AdTargetingOptions();

		// If reading the config fails, the key stays null and getCountryCode is still called with
		// it.
		String ipinfodbKey = null;
		try {
			ipinfodbKey = Json1Reader.getValue().ipinfodbKey;
		} catch (Exception e) {
			Track.it(e);
		}

		String countryCode = CountryCode.getCountryCode(ipinfodbKey);

		// Geo-location targeting only for the US
		if (CollectionUtils.isEqual("US", countryCode))
			options.enableGeoLocation(true);
		else
			options.enableGeoLocation(false);

		return options;
	}

	/**
	 * Destroys the layout when the tagged cleanup Runnable runs.
	 */
	static void onViewRemovalOrActivityDestroy(AdLayout layout) {
		track("Cleanup on 'view removal' OR 'activity destroy'");
		layout.destroy();
	}
}
