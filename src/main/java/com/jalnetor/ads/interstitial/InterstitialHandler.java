/*
 * Interstitial source that loads with a callbacks object, shows, and is destroyed.
 */
package com.jalnetor.ads.interstitial;

public interface InterstitialHandler {

	void load(InterstitialHandlerCallbacks listener);

	void show();

	void destroy();

}
