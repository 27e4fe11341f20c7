package com.jalnetor.adviews;

import android.view.View;
import android.view.ViewGroup;

import com.adsdk.sdk.nativeads.NativeAd;
import com.adsdk.sdk.nativeads.NativeAdManager;
import com.adsdk.sdk.nativeads.NativeViewBinder;
import com.jalnetor.commons.NativeAdIds;

/**
 * Has the manager that loaded the ad build its view from the native ad layout and appends it to
 * parent.
 */
public class MobFoxAdRenderer {

	public static View render(ViewGroup parent, NativeAd nativeAd, NativeAdManager manager) {
		NativeViewBinder binder = new NativeViewBinder(NativeAdIds.Layout.NATIVE_AD);
		binder.bindTextAsset("headline", NativeAdIds.Views.TITLE);
		binder.bindTextAsset("description", NativeAdIds.Views.DESCRIPTION);
		binder.bindImageAsset("icon", NativeAdIds.Views.ICON);

		View view = manager.getNativeAdView(nativeAd, binder);
		parent.addView(view);
		return view;
	}
}
