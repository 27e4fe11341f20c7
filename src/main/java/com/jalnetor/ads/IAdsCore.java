/*
 * Contract that Ads forwards to: application and activity lifecycle hooks, plus factories for the
 * ad-mode toggle, a banner slot in a given view group and native ad control.
 */
package com.jalnetor.ads;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

import com.jalnetor.ads.mode.AdMode;
import com.jalnetor.ads.mode.IAdModeToggle;
import com.jalnetor.ui.Bindable;

public interface IAdsCore {
	void onCreateApplication(Application application);

	void onStartActivity(Activity activity);

	void onStopActivity(Activity activity);

	IAdModeToggle createAdModeToggle(Bindable<AdMode> adMode);

	Object createBannerAd(Activity activity, ViewGroup adViewGroup, Bindable<AdMode> adMode, Bindable<Integer> refreshableInterval);

	NativeAdsControlling createNativeAd(Activity activity, Bindable<Integer> refreshableInterval);
}
