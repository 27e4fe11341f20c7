// Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads SDK, not served): told what became of an ad.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdFailedToLoad(LoadAdError error) {
	}

	public void onAdOpened() {
	}

	public void onAdClosed() {
	}

	public void onAdClicked() {
	}

	public void onAdImpression() {
	}

	public void onAdLeftApplication() {
	}
}
