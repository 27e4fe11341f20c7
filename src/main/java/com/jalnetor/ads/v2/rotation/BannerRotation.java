/*
 * Drives timed banner refreshes: after an ad loads or fails, it marks a refresh as pending. A
 * combined subscription then runs the abstract refresh() on the UI thread once the pending flag,
 * window visibility and network state all allow it. onAdLoaded and onAdFailedToLoad set the flag,
 * either by a timer after the configured interval or at once when the network is down. Global
 * network-change events keep isNetworkUp current.
 */
package com.jalnetor.ads.v2.rotation;

import com.adwhirl.util.AdWhirlUtils;
import com.jalnetor.activity.ActivityHost;
import com.jalnetor.ads.config.AdsConfigProvider;
import com.jalnetor.ads.config.model.AdsConfig;
import com.jalnetor.ads.config.model.BannerAdsConfig;
import com.jalnetor.ui.Bindable;
import com.jalnetor.commons.network.NetworkChangeListener;
import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.commons.utils.AppUtils;
import com.elmelia.eventing.EventBus;
import com.elmelia.eventing.EventBus2;
import com.elmelia.Scheduler;

import java.util.Date;
import java.util.TimerTask;

public abstract class BannerRotation {

	// region Private

	private final String ID = "BannerRotation";

	private final ActivityHost visualContext;

	/**
	 * Within this class it is invoked only from evaluatePendingRefresh, on the UI thread, after
	 * the pending flag has been cleared.
	 */
	public abstract void refresh();

	/**
	 * Set true by the timers or by a failure while the network is down; cleared only in
	 * evaluatePendingRefresh just before refresh().
	 */
	private Bindable<Boolean> isRefreshPending = Bindable.ofStrong(false);
	private Bindable<Boolean> isNetworkUp;

	private EventBus2 _cookie = AppUtils.newEventBus();
	private EventBus _globalBus = AppUtils.getSettingsProvider();

	// endregion

	// region Public

	public BannerRotation(ActivityHost visualContext, Bindable<Integer> windowVisibility) {
		track("ctor()");

		this.visualContext = visualContext;

		isNetworkUp = Bindable.ofStrong(readIsNetworkUp());

		_globalBus.subscribe(_cookie, new NetworkChangeListener() {
			@Override
			public void onChanged() {
				onNetworkStatusChanged();
			}
		});

		Bindable.combine(isNetworkUp).subscribe(_cookie, () -> {
			track("[isNetworkUp] %s", isNetworkUp.get());
		});

		// Any change of the three values posts an evaluation to the UI thread; the values are read
		// with get() when the posted runnable runs, not when the change fired.
		Bindable.combine(isRefreshPending, windowVisibility, isNetworkUp).subscribe(_cookie, () -> {
			ui(() -> {
				evaluatePendingRefresh(isRefreshPending.get(), windowVisibility.get(), isNetworkUp.get());
			});
		});
	}

	public void onAdLoaded() {
		// The long interval from config is cast to int; with 5 minutes configured, the timer fires
		// 5 minutes after the load and only marks the refresh pending, leaving the actual refresh
		// to the combined subscription.
		int refreshIntervalMinutes = (int) refreshIntervalMinutes();

		Date refreshDate = DateUtils.certainMinutesLater(refreshIntervalMinutes);
		track("[onLoaded] Refresh in %s minute(s) / %s", refreshIntervalMinutes, refreshDate);

		Scheduler.schedule(new TimerTask() {
			@Override
			public void run() {
				track("[onLoaded] isRefreshPending = true");

				isRefreshPending.set(true);
			}
		}, refreshDate);
	}

	public void onAdFailedToLoad() {
		// With the network down no timer is set: the flag goes true at once and the combined
		// subscription holds the refresh until isNetworkUp turns true.
		if (AppUtils.getNetworkHelper().isDown()) {
			track("[onError] On network down we allow to retry immediately once it's back again");

			isRefreshPending.set(true);
		}
		else {
			int refreshIntervalMinutes = (int) refreshIntervalMinutes();

			Date retryDate = DateUtils.certainMinutesLater(refreshIntervalMinutes);
			track("[onError] Retry in %s minute(s) / %s", refreshIntervalMinutes, retryDate);

			Scheduler.schedule(new TimerTask() {
				@Override
				public void run() {
					track("[onError] isRefreshPending = true");

					isRefreshPending.set(true);
				}
			}, retryDate);
		}
	}

	// endregion

	// region Private

	private void evaluatePendingRefresh(Boolean isRefreshPending, Integer visibility, Boolean isNetworkUp) {
		track("[evaluatePendingRefresh]");
		indent();
		try {
			// Checks run in order pending, visibility, network, and only visibility 0 lets a
			// refresh proceed.
			if (!isRefreshPending) {
				track("[evaluatePendingRefresh] NOT pending / exit");
				return;
			}

			if (visibility != 0) {
				track("[evaluatePendingRefresh] window is NOT VISIBLE / exit");
				return;
			}

			if (!isNetworkUp) {
				track("[evaluatePendingRefresh] network is down / exit");
				return;
			}

			// The flag is cleared before refresh() so that a failure reported synchronously from
			// inside refresh(), which sets it true again, is not overwritten afterwards.
			this.isRefreshPending.set(false);

			track("[evaluatePendingRefresh] refresh()");

			refresh();
		}
		finally {
			// Runs on every exit path, including the early returns, so log indentation stays
			// balanced.
			unindent();
		}
	}

	private void onNetworkStatusChanged() {
		track("[onNetworkStatusChanged]");

		isNetworkUp.set(readIsNetworkUp());
	}

	private boolean readIsNetworkUp() {
		return AppUtils.getNetworkHelper().isUp();
	}

	private AdsConfig adsConfig() {
		return AdsConfigProvider.adsConfig();
	}

	private BannerAdsConfig bannerAdsConfig() {
		return adsConfig().bannerAds;
	}

	private long refreshIntervalMinutes() {
		return bannerAdsConfig().refreshIntervalMinutes;
	}

	private void track(String format, Object... args) {
		AdWhirlUtils.track(ID, format, args);
	}

	private static void indent() {
		AdWhirlUtils.indent();
	}

	private static void unindent() {
		AdWhirlUtils.unindent();
	}

	private void ui(Runnable r) {
		visualContext.post(r);
	}

	// endregion
}
