// Stand-in for com.adsdk.sdk.nativeads.NativeAdListener (MobFox ad SDK, not served): told what became of a native request.
package com.adsdk.sdk.nativeads;

public interface NativeAdListener {

	void adLoaded(NativeAd ad);

	void adFailedToLoad();

	void impression();

	void adClicked();
}
