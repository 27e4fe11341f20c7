/*
 * Requests a Flurry native ad and reports the result back to an AdWhirl layout controller. handle
 * posts work to the controller's handler: it releases any earlier ad held in the static field,
 * builds a new one with a listener and targeting, counts the request, then fetches. The listener
 * tells AdWhirlUtils whether the fetch succeeded or failed and gives the layout a rendering
 * callback. A fetched ad is drawn natively, and an error draws an upgrade banner instead.
 */
package com.jalnetor.ads.handlers;

import android.app.Activity;
import android.view.ViewGroup;

import com.adwhirl.AdWhirlAdRendering;
import com.adwhirl.AdWhirlLayoutController;
import com.adwhirl.util.AdWhirlUtils;
import com.jalnetor.adrendering.NativeAdRenderer2;
import com.jalnetor.ads.diagnostics.statistics.AdStatistic;
import com.jalnetor.ads.AdsConstants;
import com.jalnetor.ads.utils.AdProviderFactory;
import com.jalnetor.nativeads.AdBanners;
import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryAdNativeListener;

import java.lang.ref.WeakReference;

public class NativeFlurryCustomEvent {
	public static final String ID = "Native Flurry";

	private static void track(String format, Object... args) {
		AdWhirlUtils.track(ID, format, args);
	}

	public static void handle(final int adWhirlId, final Activity context, final AdWhirlLayoutController adsWhirlLayout) {
		track("handle");
		// Runs on the controller's handler, so calls replace the shared ad in the order they were
		// posted.
		adsWhirlLayout.handler.post(new Runnable() {
			public void run() {
				// The old ad is destroyed before the static field is overwritten, so at most one
				// fetched ad is kept.
				if (_ad != null) {
					_ad.destroy();
				}
				_ad = new FlurryAdNative(context, AdsConstants.flurry.adSpaceName_Native);
				_ad.setListener(createListener(adWhirlId, adsWhirlLayout));
				_ad.setTargeting(AdProviderFactory.createTargeting());
				AdStatistic.request(ID);
				_ad.fetchAd();
			}
		});
	}

	/**
	 * Shared by every call to handle; each call replaces it.
	 */
	private static FlurryAdNative _ad;

	private static FlurryAdNativeListener createListener(final int adWhirlId, AdWhirlLayoutController adsWhirlLayout) {
		// The weak reference lets the layout controller be collected while a fetch is still
		// pending.
		final WeakReference<AdWhirlLayoutController> layout = new WeakReference<AdWhirlLayoutController>(adsWhirlLayout);
		return new FlurryAdNativeListener() {
			@Override
			public void onCloseFullscreen(FlurryAdNative fan) {
				track("onCloseFullscreen");
			}

			@Override
			public void onAppExit(FlurryAdNative fan) {
				track("onAppExit");
			}

			@Override
			public void onClicked(FlurryAdNative fan) {
				track("onClicked");
				AdStatistic.clicked(ID);
			}

			@Override
			public void onCollapsed(FlurryAdNative fan) {
				track("onCollapsed");
			}

			@Override
			public void onError(FlurryAdNative fan, FlurryAdErrorType errorType, int errorCode) {
				track("onError, %s, %s", errorType, errorCode);
				// The failure is reported first, then the fallback banner is handed to the same
				// layout.
				AdWhirlUtils.onFailed(adWhirlId, ID, layout);
				AdWhirlAdRendering render = new AdWhirlAdRendering() {
					public void render(ViewGroup wrapper) {
						AdBanners.showUpgradeBanner(wrapper);
					}
				};
				AdWhirlUtils.renderNative(layout, render);
			}

			@Override
			public void onExpanded(FlurryAdNative fan) {
				track("onExpanded");
			}

			@Override
			public void onFetched(final FlurryAdNative adNative) {
				track("onFetched");

				// Success is recorded before the render callback is queued, and the fetched ad is
				// captured for it.
				AdWhirlUtils.onSuccess(adWhirlId, ID, layout);

				AdWhirlAdRendering render = new AdWhirlAdRendering() {
					public void render(ViewGroup wrapper) {
						NativeAdRenderer2.render(wrapper, adNative);
					}
				};
				AdWhirlUtils.renderNative(layout, render);
			}

			@Override
			public void onImpressionLogged(FlurryAdNative fan) {
				track("onImpressionLogged");
				AdStatistic.impression(ID);
			}

			@Override
			public void onShowFullscreen(FlurryAdNative fan) {
				track("onShowFullscreen");
			}
		};
	}
}
