/*
 * Runs one Amazon banner request and display for an AdWhirl layout. handle sends a DTBAdRequest
 * sized from AdsConstants. On success it turns the response into bid info and fetches a DTBAdView
 * with it; only when that view reports loaded is it pushed into the layout and success reported to
 * AdWhirl. A failure at either stage reports failure instead. The layout is held through a weak
 * reference so pending callbacks do not keep it alive, and each callback is logged under the
 * Amazon tag.
 */
package com.jalnetor.ads.handlers;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.adwhirl.AdWhirlLayoutController;
import com.adwhirl.util.AdWhirlUtils;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdBannerListener;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.DTBAdView;
import com.amazon.device.ads.SDKUtilities;
import com.jalnetor.ads.AdsConstants;
import com.jalnetor.ads.diagnostics.statistics.AdStatistic;
import com.jalnetor.commons.utils.AndroidUtils;

import java.lang.ref.WeakReference;

public class AmazonAPSCustomEvent {

	private static final String ID = "Amazon";

	// //////////////
	// Parameters //
	// //////////////

	private static final int SLOT_WIDTH;
	private static final int SLOT_HEIGHT;

	static {
		// The slot size is copied into ints once, when the class is initialized, so later changes
		// to AdsConstants.amazon do not reach it.
		AdsConstants.Amazon amazon = AdsConstants.amazon;
		SLOT_WIDTH = amazon.width;
		SLOT_HEIGHT = amazon.height;
	}

	/**
	 * Forwards an explicit argument array to the varargs track, so the array is spread out as the
	 * format's arguments.
	 */
	static void trackFormatted(String format, Object[] arguments) {
		track(format, arguments);
	}

	public static void handle(int adNetworkID, final Activity context,
			final AdWhirlLayoutController adWhirlLayout) {
		track("handle");
		final WeakReference<AdWhirlLayoutController> adWhirlLayoutReference = AndroidUtils
				.weakRefOf(adWhirlLayout);

		DTBAdRequest adLoader = new DTBAdRequest();

		final int id = adNetworkID;

		DTBAdSize dtbAdSize = new DTBAdSize(SLOT_WIDTH, SLOT_HEIGHT, AdsConstants.amazon.slotID);
		adLoader.setSizes(dtbAdSize);
		adLoader.loadAd(new DTBAdCallback() {

			@Override
			public void onFailure(AdError e) {
				trackFormatted("[DBTAdRequest] onFailure(%s, %s)",
						new Object[] { e.getCode(), e.getMessage() });

				AdWhirlUtils.onFailed(id, ID, adWhirlLayoutReference);
			}

			@Override
			public void onSuccess(DTBAdResponse dtbAdResponse) {
				trackFormatted("[DBTAdRequest] onSuccess", new Object[0]);

				SDKUtilities.getPricePoint(dtbAdResponse);
				String bidInfo = SDKUtilities.getBidInfo(dtbAdResponse);

				trackFormatted("[DBTAdRequest] onSuccess / bidInfo: %s", new Object[] { bidInfo });

				// A one-element holder lets the listener, which is created before the view exists,
				// read the view later. It is filled before fetchAd, so onAdLoaded sees it.
				final DTBAdView[] view = { null };

				DTBAdBannerListener adListener = new DTBAdBannerListener() {
					@Override
					public void onAdLoaded(View adView) {
						trackFormatted("onAdLoaded", new Object[0]);

						// The view pushed is the one built below, not the adView argument.
						AdWhirlUtils.pushAdView(adWhirlLayoutReference, view[0]);

						AdWhirlUtils.onSuccess(id, ID, adWhirlLayoutReference);
					}

					@Override
					public void onAdOpen(View adView) {
						trackFormatted("onAdOpen", new Object[0]);
					}

					@Override
					public void onAdLeftApplication(View adView) {
						trackFormatted("onAdLeftApplication", new Object[0]);
					}

					@Override
					public void onAdFailed(View view) {
						trackFormatted("onAdFailed", new Object[0]);

						AdWhirlUtils.onFailed(id, ID, adWhirlLayoutReference);
					}

					@Override
					public void onAdClosed(View adView) {
						trackFormatted("onAdClosed", new Object[0]);
					}

					@Override
					public void onAdClicked(View adView) {
						trackFormatted("onAdClicked", new Object[0]);
					}

					@Override
					public void onImpressionFired(View adView) {
						trackFormatted("onImpressionFired", new Object[0]);
					}
				};

				view[0] = new DTBAdView(context, adListener);
				view[0].setLayoutParams(new LinearLayout.LayoutParams(//
						LinearLayout.LayoutParams.WRAP_CONTENT, //
						LinearLayout.LayoutParams.WRAP_CONTENT));
				view[0].fetchAd(bidInfo);
			}
		});

		// Counted once loadAd has been called, whatever the outcome of the request.
		AdStatistic.request("Amazon");
	}

	// ////////
	// Track //
	// ////////

	private static void track(String format, Object... args) {
		AdWhirlUtils.track(ID, format, args);
	}

}
