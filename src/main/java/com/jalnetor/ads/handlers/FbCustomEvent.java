/*
 * Serves one banner request for the AdWhirl rotation through the Facebook ads SDK. handle creates
 * a 50-high banner and tags it with a destroy handler. Then, on the layout's handler, it pushes
 * the banner into the layout, builds a load config with a listener, counts the request and starts
 * loading. Load and error callbacks report success or failure to AdWhirlUtils through a weak
 * reference to the layout, and error codes also go to FacebookErrorsHandling.
 */
package com.jalnetor.ads.handlers;

import android.app.Activity;

import com.adwhirl.AdWhirlLayoutController;
import com.adwhirl.util.AdWhirlUtils;
import com.adwhirl.util.FacebookErrorsHandling;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.jalnetor.ads.diagnostics.statistics.AdStatistic;
import com.jalnetor.ads.AdsConstants;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.Utils;

import java.lang.ref.WeakReference;

public class FbCustomEvent {

	private static final String ID = "Fb";

	public static final String PlacementId = AdsConstants.fb.placementId;

	private static void track(String message, Object... arguments) {
		AdWhirlUtils.track(ID, message, arguments);
	}

	public static void handle(final int id, Activity activity, final AdWhirlLayoutController adWhirlLayout) {
		track("handle");

		final AdView adView = new AdView(activity, PlacementId, AdSize.BANNER_HEIGHT_50);
		// Cleanup is stored on the view itself under tagAdViewDestroyHandler, so whoever removes
		// the view can run it.
		adView.setTag(AdsConstants.tagAdViewDestroyHandler, new Runnable() {
			@Override
			public void run() {
				onViewRemovalOrActivityDestroy(adView);
			}
		});

		// This work runs on the layout's handler rather than the caller's thread, and the view is
		// added to the layout before loadAd, so it is already in place when loading starts.
		adWhirlLayout.handler.post(new Runnable() {
			@Override
			public void run() {
				// Literally 'presentAdView(adView)'
				new AdWhirlLayoutController.PushSubViewRunnable(adWhirlLayout, adView).run();

				setupOptions(adView);

				AdListener listener = createListener(id, Utils.weakRef(adWhirlLayout), adView);
				AdView.AdViewLoadConfig config =
						adView.buildLoadAdConfig().withAdListener(listener).build();

				// Counted under the literal Fb, which equals ID, so requests and clicks share one
				// statistics entry.
				AdStatistic.request("Fb");

				adView.loadAd(config);
			}
		});
	}

	private static AdListener createListener(final int id, final WeakReference<AdWhirlLayoutController> adWhirlLayoutReference, final AdView adView) {
		return new AdListener() {
			@Override
			public void onAdLoaded(Ad ad) {
				handleAdLoaded(id, adView, adWhirlLayoutReference);
			}

			@Override
			public void onError(Ad ad, AdError error) {
				handleError(id, adView, adWhirlLayoutReference, error);
			}

			@Override
			public void onAdClicked(Ad ad) {
				AdStatistic.clicked("Fb");
			}

			@Override
			public void onLoggingImpression(Ad ad) {
				track("onLoggingImpression");
			}
		};
	}

	private static void handleAdLoaded(int id, AdView adView, WeakReference<AdWhirlLayoutController> adWhirlLayoutReference) {
		track("onAdLoaded");
		AdWhirlUtils.onSuccess(id, ID, adWhirlLayoutReference);
	}

	private static void handleError(int id, AdView adView, WeakReference<AdWhirlLayoutController> adWhirlLayoutReference, AdError error) {
		track("onError, %s, %s", error.getErrorCode(), error.getErrorMessage());

		FacebookErrorsHandling.banner.onFacebookError(error.getErrorCode());

		AdWhirlUtils.onFailed(id, ID, adWhirlLayoutReference);
	}

	private static void onViewRemovalOrActivityDestroy(AdView adView) {
		track("Cleanup on 'view removal' OR 'activity destroy'");
		// Destroy failures are only logged, so cleanup cannot throw into its caller.
		try {
			adView.destroy();
		} catch (Exception e) {
			Track.it(e);
		}
	}

	private static void setupOptions(AdView adView) {
	}

}
