// Stand-in for com.facebook.ads.AdListener (Facebook Audience Network SDK, not served): told what became of an ad.
package com.facebook.ads;

public interface AdListener {

	void onError(Ad ad, AdError adError);

	void onAdLoaded(Ad ad);

	void onAdClicked(Ad ad);

	default void onLoggingImpression(Ad ad) {
	}
}
