// Stand-in for com.facebook.ads.InterstitialAd (Facebook Audience Network SDK, not served): loads report no fill.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
	private InterstitialAdListener listener;

	public InterstitialAd(Context context, String placementId) {
	}

	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	@Override
	public void loadAd() {
		final InterstitialAdListener l = listener;
		if (l != null) {
			new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					l.onError(InterstitialAd.this, AdError.NO_FILL);
				}
			});
		}
	}

	public boolean isAdLoaded() {
		return false;
	}

	public boolean show() {
		return false;
	}

	@Override
	public void destroy() {
		listener = null;
	}
}
