// Stand-in for com.nordenor.android.sdk.nativeads.ClientNativeAdListener (AdClient ad SDK, not served): native ad callbacks.
package com.nordenor.android.sdk.nativeads;

public interface ClientNativeAdListener {
	void onReceivedAd(AdClientNativeAd adClientNativeAd, boolean callbackFromUIThread);

	void onLoadingAd(AdClientNativeAd adClientNativeAd, String message, boolean callbackFromUIThread);

	void onFailedToReceiveAd(AdClientNativeAd adClientNativeAd, boolean callbackFromUIThread);

	void onClickedAd(AdClientNativeAd adClientNativeAd, boolean callbackFromUIThread);
}
