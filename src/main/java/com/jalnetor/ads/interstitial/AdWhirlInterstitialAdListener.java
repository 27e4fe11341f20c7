/*
 * Callbacks for an interstitial ad being shown, closed or failing to load.
 */
package com.jalnetor.ads.interstitial;

public interface AdWhirlInterstitialAdListener {
	void onShown();

	void onClosed();

	void onFailedToLoad();
}
