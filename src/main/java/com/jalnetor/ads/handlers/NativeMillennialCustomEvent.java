/*
 * Requests a native ad for a fixed placement and reports the outcome to an ad layout controller.
 * handle creates the ad, attaches a listener, records a request statistic and starts loading. An
 * MMException thrown during that setup is reported as a failure at once. Load results arrive later
 * in the listener, which hands its work to AdWhirlUtils.post. On success it reports success and
 * renders the ad into the container; on failure it reports failure and renders an upgrade banner.
 * Clicks add a click statistic, and the other events are only tracked.
 */
package com.jalnetor.ads.handlers;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.adwhirl.AdWhirlAdRendering;
import com.adwhirl.AdWhirlLayoutController;
import com.adwhirl.util.AdWhirlUtils;
import com.jalnetor.ads.diagnostics.statistics.AdStatistic;
import com.jalnetor.ads.AdsConstants;
import com.jalnetor.commons.utils.CommonUtils;
import com.jalnetor.nativeads.NativeAdRenderer;
import com.jalnetor.nativeads.AdBanners;
import com.millennialmedia.MMException;
import com.millennialmedia.NativeAd;

import java.lang.ref.WeakReference;

public class NativeMillennialCustomEvent {

	private static final String PLACEMENT_ID = AdsConstants.mmAol.nativePlacementId;
	private static final String ID = "Native MM";

	/**
	 * Passes the format and its arguments to AdWhirlUtils.track under this handler's ID.
	 */
	static void track(String fmt, Object... kv) {
		AdWhirlUtils.track(ID, fmt, kv);
	}

	public static void handle(final Activity context, final AdWhirlLayoutController adWhirlLayout) {
		track("handle");

		try {
			final NativeAd nativeAd = NativeAd.createInstance(PLACEMENT_ID, "inline");
			// The listener gets only a weak reference, so it does not by itself keep the
			// controller reachable while the load is pending.
			nativeAd.setListener(createListener(CommonUtils.weakRef(adWhirlLayout)));

			NativeAd.NativeAdMetadata nativeAdMetadata = new NativeAd.NativeAdMetadata();
			AdStatistic.request(ID);
			// Only exceptions thrown synchronously reach the catch below; a failure that happens
			// during the load arrives through onLoadFailed instead.
			nativeAd.load(context, nativeAdMetadata);
		} catch (MMException e) {
			track("exception / %s", CommonUtils.exceptionText(e));
			AdWhirlUtils.onFailed(ID, adWhirlLayout);
		}
	}

	private static NativeAd.NativeListener createListener(final WeakReference<AdWhirlLayoutController> adWhirlLayoutReference) {
		final NativeAd.NativeListener l = new NativeAd.NativeListener() {
			@Override
			public void onLoaded(final NativeAd nativeAd) {
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						track("onLoaded()");

						// Success is reported before the rendering is handed over, matching the
						// order used in the failure path.
						AdWhirlUtils.onSuccess(ID, adWhirlLayoutReference);

						AdWhirlAdRendering rendering = new AdWhirlAdRendering() {
							@Override
							public void render(ViewGroup container) {
								try {
									NativeAdRenderer.render(container, nativeAd);
								} catch (MMException e) {
									// render cannot throw the checked MMException, so it is
									// wrapped and propagates to whatever invokes render.
									throw new RuntimeException(e);
								}
							}
						};
						AdWhirlUtils.render(adWhirlLayoutReference, rendering);
					}
				};

				AdWhirlUtils.post(adWhirlLayoutReference, runnable);
			}

			@Override
			public void onLoadFailed(NativeAd nativeAd, final NativeAd.NativeErrorStatus errorStatus) {
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						track("onFailedToReceiveAd() / %s", NativeAdRenderer.describeError(errorStatus));

						AdWhirlUtils.onFailed(ID, adWhirlLayoutReference);

						AdWhirlAdRendering rendering = new AdWhirlAdRendering() {
							@Override
							public void render(ViewGroup view) {
								// On failure the slot shows an upgrade banner rather than staying
								// empty.
								AdBanners.showUpgradeBanner(view);
							}
						};
						AdWhirlUtils.render(adWhirlLayoutReference, rendering);
					}
				};

				AdWhirlUtils.post(adWhirlLayoutReference, runnable);
			}

			@Override
			public void onClicked(NativeAd nativeAd, NativeAd.ComponentName componentName, int res) {
				track("onClickedAd()");
				AdStatistic.clicked(ID);
			}

			@Override
			public void onAdLeftApplication(NativeAd nativeAd) {
				track("onAdLeftApplication()");
			}

			@Override
			public void onExpired(NativeAd nativeAd) {
				track("onExpired()");
			}
		};

		return l;
	}

}
