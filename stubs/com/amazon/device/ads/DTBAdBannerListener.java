// Stand-in for com.amazon.device.ads.DTBAdBannerListener (Amazon Publisher Services / Mobile Ads SDK, not served): told what became of a DTBAdView's ad.
package com.amazon.device.ads;

import android.view.View;

public interface DTBAdBannerListener {

	void onAdLoaded(View view);

	void onAdFailed(View view);

	void onAdClicked(View view);

	void onAdLeftApplication(View view);

	void onAdOpen(View view);

	void onAdClosed(View view);

	void onImpressionFired(View view);
}
