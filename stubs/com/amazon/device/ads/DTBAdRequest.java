// Stand-in for com.amazon.device.ads.DTBAdRequest (Amazon Publisher Services / Mobile Ads SDK, not served): bid requests end in no fill.
package com.amazon.device.ads;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DTBAdRequest {
	private final List<DTBAdSize> sizes = new ArrayList<DTBAdSize>();

	public void setSizes(DTBAdSize... adSizes) {
		sizes.clear();
		sizes.addAll(Arrays.asList(adSizes));
	}

	public void loadAd(final DTBAdCallback callback) {
		MainThread.post(new Runnable() {
			@Override
			public void run() {
				callback.onFailure(AdError.noFill());
			}
		});
	}

	public void stop() {
	}

	public void pauseAutoRefresh() {
		// Requests are never refreshed on their own.
	}
}
