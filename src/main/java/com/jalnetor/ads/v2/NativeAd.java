/*
 * Loads one Google Mobile Ads native ad per load() call and publishes how to draw it through the
 * rendering binding, which starts as a loading banner. On success the previously held ad is
 * destroyed, a renderer for the new ad is published, the retry sequence is reset, and
 * isRefreshPending is set to true after the configured refresh interval. On failure the last
 * successful renderer, or an upgrade banner if none exists, is published, and the flag is set
 * after the next progressive retry interval. This class never calls load() again itself; callers
 * watch isRefreshPending. Activity destruction destroys the held ad.
 */
package com.jalnetor.ads.v2;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.adwhirl.AdWhirlAdRendering;
import com.adwhirl.util.AdWhirlUtils;
import com.jalnetor.activity.ActivityCallbacks;
import com.jalnetor.ads.config.AdsConfigProvider;
import com.jalnetor.ads.config.model.AdsConfig;
import com.jalnetor.ads.config.model.NativeAdsConfig;
import com.jalnetor.ads.diagnostics.statistics.AdStatistic;
import com.jalnetor.ui.Bindable;
import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.nativeads.AdBanners;
import com.jalnetor.nativeads.NativeAdRenderer;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.elmelia.eventing.EventBus2;
import com.elmelia.Scheduler;

import java.util.Date;
import java.util.TimerTask;

public class NativeAd {
	/**
	 * Starts with a renderer that draws the loading banner into the given container.
	 */
	public Bindable<AdWhirlAdRendering> rendering = Bindable.ofStrong(c -> AdBanners.showLoadingBanner(c));
	/**
	 * This class only ever sets the flag to true; resetting it to false is left to observers.
	 */
	public Bindable<Boolean> isRefreshPending = Bindable.ofStrong(Boolean.FALSE);

	private static final String ID = "NativeAdMob";

	/**
	 * The ad currently shown; it is destroyed when replaced or when the activity is destroyed.
	 */
	private com.google.android.gms.ads.nativead.NativeAd nativeAd;
	/**
	 * Kept so that an error after a success keeps showing the last ad instead of the upgrade
	 * banner.
	 */
	private AdWhirlAdRendering successfulResponseRenderer;
	private ProgressiveRetryAfterErrorIntervals progressiveRetryAfterErrorIntervals = new ProgressiveRetryAfterErrorIntervals();

	private EventBus2 cookie = AppUtils.newEventBus();

	private AdsConfig adsConfig() {
		return AdsConfigProvider.adsConfig();
	}

	private void bindToBus(Activity activity) {
		AppUtils.getActivityHelper(activity).subscribe(cookie, new ActivityCallbacks() {
			@Override
			public void onBefore(Activity activity) {
			}

			@Override
			public void onAfter(Activity activity) {
				NativeAd.this.onActivityDestroy();
			}
		});
	}

	private String getAdUnitId() {
		return nativeAdsConfig().adUnitId;
	}

	private NativeAdsConfig nativeAdsConfig() {
		return adsConfig().nativeAds;
	}

	private void onActivityDestroy() {
		if (nativeAd != null) {
			nativeAd.destroy();
		}
	}

	private void onError() {
		AdStatistic.failed(ID);

		AdWhirlAdRendering errorRendering = new AdWhirlAdRendering() {
			@Override
			public void render(ViewGroup container) {
				AdBanners.showUpgradeBanner(container);
			}
		};

		if (successfulResponseRenderer != null) {
			rendering.set(successfulResponseRenderer);
		} else {
			rendering.set(errorRendering);
		}

		// Consecutive errors give waits of 1, 2, 5, 15, 15 and so on minutes until a success
		// resets the sequence.
		int intervalInMinutes = progressiveRetryAfterErrorIntervals.takeNextIntervalInMinutes();
		Date openAt = DateUtils.certainMinutesLater(intervalInMinutes);

		track("[onError] Progressive retry in %s minute(s) / %s", intervalInMinutes, openAt);

		Scheduler.schedule(new TimerTask() {
			@Override
			public void run() {
				track("[onError] isRefreshPending = true");
				isRefreshPending.set(true);
			}
		}, openAt);
	}

	private void onLoaded(Activity activity, com.google.android.gms.ads.nativead.NativeAd nativeAd) {
		AdStatistic.fetched(ID);

		// An ad that arrives after the activity is destroyed, finishing or being recreated is
		// destroyed at once, and no refresh is scheduled for it.
		if (activity.isDestroyed() || activity.isFinishing() || activity.isChangingConfigurations()) {
			nativeAd.destroy();
			return;
		}

		// The previous ad is released before the new one replaces it.
		if (this.nativeAd != null) {
			this.nativeAd.destroy();
		}

		this.nativeAd = nativeAd;

		render(nativeAd);

		// Resetting means the next error waits 1 minute again.
		progressiveRetryAfterErrorIntervals.reset();
		// Narrows the configured long to int; for example, a value of 30 sets the flag 30 minutes
		// from now.
		int refreshIntervalMinutes = (int) refreshIntervalMinutes();
		Date openAt = DateUtils.certainMinutesLater(refreshIntervalMinutes);

		track("[onLoaded] Refresh in %s minute(s) / %s", refreshIntervalMinutes, openAt);

		Scheduler.schedule(new TimerTask() {
			@Override
			public void run() {
				track("[onLoaded] isRefreshPending = true");
				isRefreshPending.set(true);
			}
		}, openAt);
	}

	private long refreshIntervalMinutes() {
		return nativeAdsConfig().refreshIntervalMinutes;
	}

	private void render(com.google.android.gms.ads.nativead.NativeAd nativeAd) {
		// The anonymous renderer captures this ad, so each render call draws the same ad into
		// whatever container it is given.
		successfulResponseRenderer = new AdWhirlAdRendering() {
			@Override
			public void render(ViewGroup container) {
				NativeAdRenderer.renderAd(container, nativeAd);
			}
		};

		rendering.set(successfulResponseRenderer);
	}

	private static void track(String format, Object... args) {
		AdWhirlUtils.track(ID, format, args);
	}

	public void load(Activity activity) {
		track("[load]");

		String adUnitId = getAdUnitId();

		track("[load] / adUnitId = %s", adUnitId);

		AdLoader.Builder builder = new AdLoader.Builder(activity, adUnitId);
		builder.forNativeAd(new com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener() {
			@Override
			public void onNativeAdLoaded(@NonNull com.google.android.gms.ads.nativead.NativeAd nativeAd) {
				track("onNativeAdLoaded");
				onLoaded(activity, nativeAd);
			}
		});
		builder.withAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(@NonNull LoadAdError errorCode) {
				track("onAdFailedToLoad(errorCode = %s)", errorCode);
				onError();
			}
		});
		// The AdChoices placement value is passed through as given.
		builder.withNativeAdOptions(new NativeAdOptions.Builder().setAdChoicesPlacement(2).build());

		track("[load] loadAd()");

		AdLoader adLoader = builder.build();
		adLoader.loadAd(new AdRequest.Builder().build());

		AdStatistic.request(ID);

		// Adds an activity-destruction subscription under the cookie on every load call.
		bindToBus(activity);
	}
}
