// Stand-in for com.amazon.device.ads.AdListener (Amazon Publisher Services / Mobile Ads SDK, not served): told what became of an AdLayout's ad.
package com.amazon.device.ads;

public interface AdListener {

	void onAdLoaded(Ad ad, AdProperties adProperties);

	void onAdFailedToLoad(Ad ad, AdError error);

	void onAdExpanded(Ad ad);

	void onAdCollapsed(Ad ad);

	void onAdDismissed(Ad ad);
}
