// Stand-in for com.flurry.android.ads.FlurryAdNativeListener (Flurry ads SDK, not served): told what became of a native ad.
package com.flurry.android.ads;

public interface FlurryAdNativeListener {

	void onFetched(FlurryAdNative adNative);

	void onError(FlurryAdNative adNative, FlurryAdErrorType adErrorType, int errorCode);

	void onShowFullscreen(FlurryAdNative adNative);

	void onCloseFullscreen(FlurryAdNative adNative);

	void onAppExit(FlurryAdNative adNative);

	void onClicked(FlurryAdNative adNative);

	void onImpressionLogged(FlurryAdNative adNative);

	default void onExpanded(FlurryAdNative adNative) {
	}

	default void onCollapsed(FlurryAdNative adNative) {
	}
}
