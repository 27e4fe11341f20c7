/*
 * Receives the outcome of a banner load.
 */
package com.jalnetor.ads.v2;

public interface IBannerCallbacks {
	void onAdFailedToLoad();

	void onAdLoaded();
}
