/*
 * Fetches one Flurry native ad for an AdWhirl layout controller and renders it, or renders a blank
 * view on error. handle posts the work to the controller's handler. There a new FlurryAdNative is
 * stored in the static _ad, given a listener and targeting, counted as a request and fetched. The
 * listener reports success or failure, renders the matching view and counts clicks and
 * impressions; the fullscreen and app-exit callbacks are only traced.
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
import com.jalnetor.ads.utils.AdProviderFactory;
import com.jalnetor.adrendering.NativeAdRenderer2;
import com.jalnetor.adviews.BlankAdRenderer;
import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryAdNativeListener;

import java.lang.ref.WeakReference;

public class NativeFlurryCustomEventOld {

	public static final String ID = "Native Flurry";

	/**
	 * Shared by every call: each handle replaces it, so only the latest ad stays referenced here.
	 */
	static FlurryAdNative _ad;

	static void track(String text, Object... args) {
		AdWhirlUtils.track(ID, text, args);
	}

	public static void handle(final Activity activity, final AdWhirlLayoutController controller) {
		track("handle");

		controller.handler.post(new Runnable() {

			public void run() {
				_ad = new FlurryAdNative(activity, AdsConstants.flurry.adSpaceName_Native);
				// The listener and targeting are set before fetchAd, so both apply to this
				// request.
				_ad.setListener(createListener(controller));
				_ad.setTargeting(AdProviderFactory.createTargeting());
				AdStatistic.request(ID);
				_ad.fetchAd();
			}
		});
	}

	static FlurryAdNativeListener createListener(final AdWhirlLayoutController controller) {
		final WeakReference<AdWhirlLayoutController> reference = new WeakReference<AdWhirlLayoutController>(controller);

		FlurryAdNativeListener listener = new FlurryAdNativeListener() {

			@Override
			public void onClicked(FlurryAdNative adNative) {
				track("onClicked");
				AdStatistic.clicked(ID);
			}

			@Override
			public void onImpressionLogged(FlurryAdNative adNative) {
				track("onImpressionLogged");
				AdStatistic.impression(ID);
			}

			@Override
			public void onFetched(final FlurryAdNative ad) {
				track("onFetched");
				// Success is reported before the rendering is handed over; the rendering uses the
				// ad passed to this callback, not the static _ad.
				AdWhirlUtils.onSuccess(ID, reference);

				controller.render(new AdWhirlAdRendering() {
					public void render(ViewGroup parent) {
						NativeAdRenderer2.render(parent, ad);
					}
				});
			}

			@Override
			public void onError(FlurryAdNative adNative, FlurryAdErrorType adErrorType, int errorCode) {
				track("onError, %s, %s", adErrorType, errorCode);
				// On failure the controller still receives a rendering, one that draws the blank
				// placeholder.
				AdWhirlUtils.onFailed(ID, reference);

				controller.render(new AdWhirlAdRendering() {
					public void render(ViewGroup parent) {
						BlankAdRenderer.render(parent);
					}
				});
			}

			@Override
			public void onAppExit(FlurryAdNative adNative) {
				track("onAppExit");
			}

			@Override
			public void onCloseFullscreen(FlurryAdNative adNative) {
				track("onCloseFullscreen");
			}

			@Override
			public void onShowFullscreen(FlurryAdNative adNative) {
				track("onShowFullscreen");
			}
		};

		return listener;
	}
}
