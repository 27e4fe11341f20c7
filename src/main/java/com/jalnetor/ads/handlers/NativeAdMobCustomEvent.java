/*
 * Serves one native ad request for the AdWhirl rotation through Google Mobile Ads. handle builds
 * an AdLoader for the native ad unit with a load listener and a failure listener, starts the load
 * and counts the request. On success, NativeAdRenderer renders the loaded NativeAd into the
 * layout. On failure, the layout is told of the failure and an upgrade banner is rendered in the
 * ad's place.
 */
package com.jalnetor.ads.handlers;

import android.app.Activity;
import android.view.ViewGroup;

import com.adwhirl.AdWhirlAdRendering;
import com.adwhirl.AdWhirlLayoutController;
import com.adwhirl.util.AdWhirlUtils;
import com.jalnetor.ads.diagnostics.statistics.AdStatistic;
import com.jalnetor.ads.AdsConstants;
import com.jalnetor.nativeads.AdBanners;
import com.jalnetor.nativeads.NativeAdRenderer;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import java.lang.ref.WeakReference;

public class NativeAdMobCustomEvent {

	private static final String ID = "Native AdMob";

	private static void track(String message, Object... arguments) {
		AdWhirlUtils.track(ID, message, arguments);
	}

	public static void handle(final int id, final Activity activity, AdWhirlLayoutController adWhirlLayoutController) {
		track("handle");

		// Only a weak reference reaches the callbacks, so an outstanding load does not keep the
		// layout controller alive.
		final WeakReference<AdWhirlLayoutController> adWhirlLayoutReference =
				new WeakReference<AdWhirlLayoutController>(adWhirlLayoutController);

		String adUnitId = getAdUnitId();

		track("handle / adUnitId = %s", adUnitId);

		final AdLoader.Builder builder = new AdLoader.Builder(activity, adUnitId);

		final NativeAd.OnNativeAdLoadedListener onNativeAdLoadedListener = new NativeAd.OnNativeAdLoadedListener() {
			@Override
			public void onNativeAdLoaded(NativeAd ad) {
				track("onNativeAdLoaded");
				onLoaded(id, adWhirlLayoutReference, ad);
			}
		};

		builder.forNativeAd(onNativeAdLoadedListener);
		builder.withAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(LoadAdError errorCode) {
				track("onAdFailedToLoad(errorCode = %s)", errorCode);
				onError(id, adWhirlLayoutReference);
			}
		});
		NativeAdOptions adOptions = new NativeAdOptions.Builder()
				// Methods in the NativeAdOptions.Builder class can be
				// used here to specify individual options settings.
				.setAdChoicesPlacement(2)
				.build();
		builder.withNativeAdOptions(adOptions);
		builder.build().loadAd(new AdRequest.Builder().build());

		// The request is counted right after loadAd starts the load, so it is recorded whether the
		// later callbacks report success or failure.
		AdStatistic.request(ID);
	}

	private static void onError(int id, WeakReference<AdWhirlLayoutController> adWhirlLayoutReference) {
		// Failure is reported first, and the slot still gets content: the upgrade banner is
		// rendered in place of the ad.
		AdWhirlUtils.onFailed(id, ID, adWhirlLayoutReference);

		AdWhirlUtils.renderNative(adWhirlLayoutReference, new AdWhirlAdRendering() {
			@Override
			public void render(ViewGroup parent) {
				AdBanners.showUpgradeBanner(parent);
			}
		});
	}

	private static void onLoaded(int id, WeakReference<AdWhirlLayoutController> adWhirlLayoutReference, final NativeAd ad) {
		AdWhirlUtils.onSuccess(id, ID, adWhirlLayoutReference);
		AdWhirlUtils.renderNative(adWhirlLayoutReference, new AdWhirlAdRendering() {
			@Override
			public void render(ViewGroup parent) {
				NativeAdRenderer.renderAd(parent, ad);
			}
		});
	}

	private static String getAdUnitId() {
		return AdsConstants.admobNative.adUnitId;
	}

}
