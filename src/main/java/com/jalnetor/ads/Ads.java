/*
 * Static entry point that forwards activity, application and ad-creation calls to the IAdsCore
 * held in adsCore. Every method checks adsCore first, so until it is assigned the lifecycle calls
 * do nothing and the factory calls return null. append fills in a default Banner mode and
 * delegates to createBannerAdSlot, which resolves the container view before handing off to the
 * core.
 */
package com.jalnetor.ads;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import com.jalnetor.ads.mode.AdMode;
import com.jalnetor.ads.mode.IAdModeToggle;
import com.jalnetor.ui.Bindable;

public class Ads {

	/**
	 * Must be assigned before any call here has an effect. It is a plain static field.
	 */
	public static IAdsCore adsCore;

	public static void onStartActivity(Activity activity) {
		if (adsCore == null) {
			return;
		}

		adsCore.onStartActivity(activity);
	}

	public static void onStopActivity(Activity activity) {
		if (adsCore == null) {
			return;
		}

		adsCore.onStopActivity(activity);
	}

	public static IAdModeToggle createAdModeToggle(Bindable<AdMode> adMode) {
		if (adsCore == null) {
			return null;
		}

		return adsCore.createAdModeToggle(adMode);
	}

	public static Object createBannerAdSlot(Activity activity, int activityAdLayout, Bindable<AdMode> adMode, Bindable<Integer> refreshableInterval) {
		if (adsCore == null) {
			return null;
		}

		// findViewById returns null when the layout holds no view with this id, and that null is
		// passed on to the core.
		ViewGroup adViewGroup = (ViewGroup) activity.findViewById(activityAdLayout);
		return adsCore.createBannerAd(activity, adViewGroup, adMode, refreshableInterval);
	}

	/**
	 * Puts a banner into the activity's ad layout, shown while that layout is visible. The mode
	 * comes from args when set, else banner.
	 */
	public static Object append(Activity activity, int activityAdLayout, AdArgs args) {
		// A null adMode in args is replaced by a strongly held Banner bindable. adSize and
		// allowNativeAd are not read here.
		Bindable<AdMode> adMode = args.adMode != null ? args.adMode : Bindable.ofStrong(AdMode.Banner);
		return createBannerAdSlot(activity, activityAdLayout, adMode, Bindable.ofStrong(View.VISIBLE));
	}

	public static Object append(Activity activity, int activityAdLayout) {
		// Uses a fresh AdArgs, so the mode defaults to Banner.
		return append(activity, activityAdLayout, new AdArgs());
	}

	public static NativeAdsControlling createNativeAds(Activity activity, Bindable<Integer> refreshableInterval) {
		if (adsCore == null) {
			return null;
		}

		return adsCore.createNativeAd(activity, refreshableInterval);
	}

	public static void onCreateApplication(Application application) {
		if (adsCore == null) {
			return;
		}

		adsCore.onCreateApplication(application);
	}
}
