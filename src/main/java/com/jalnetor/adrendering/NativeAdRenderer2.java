package com.jalnetor.adrendering;

import android.view.View;
import android.view.ViewGroup;

import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryAdNativeAsset;
import com.jalnetor.commons.NativeAdIds;
import com.jalnetor.commons.utils.AppUtils;

/**
 * Fills the native ad layout with a fetched Flurry ad and appends it to parent. A missing asset
 * hides its view.
 */
public class NativeAdRenderer2 {

	public static void render(ViewGroup parent, FlurryAdNative ad) {
		View view = View.inflate(parent.getContext(), NativeAdIds.Layout.NATIVE_AD, null);

		loadAsset(ad, "headline", view, NativeAdIds.Views.TITLE);
		loadAsset(ad, "summary", view, NativeAdIds.Views.DESCRIPTION);
		loadAsset(ad, "secImage", view, NativeAdIds.Views.ICON);
		loadAsset(ad, "callToAction", view, NativeAdIds.Views.CTA);

		ad.setTrackingView(view);
		parent.addView(view);
	}

	private static void loadAsset(FlurryAdNative ad, String name, View view, int viewId) {
		View assetView = view.findViewById(viewId);
		if (assetView == null)
			return;

		FlurryAdNativeAsset asset = ad.getAsset(name);
		if (asset == null) {
			AppUtils.setGone(assetView);
			return;
		}
		asset.loadAssetIntoView(assetView);
	}
}
