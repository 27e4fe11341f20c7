// Stand-in for com.mopub.nativeads.MoPubStaticNativeAdRenderer (MoPub SDK, not served): renders static native ads with a ViewBinder.
package com.mopub.nativeads;

public class MoPubStaticNativeAdRenderer {
	private final ViewBinder viewBinder;

	public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
		this.viewBinder = viewBinder;
	}

	public ViewBinder getViewBinder() {
		return viewBinder;
	}
}
