/*
 * Events an interstitial handler reports back: loaded, failed, shown and closed.
 */
package com.jalnetor.ads.interstitial;

public interface InterstitialHandlerCallbacks {

	void onLoaded();

	void onFailed();

	void onShown();

	void onClosed();

}
