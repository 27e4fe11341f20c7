// Stand-in for com.flurry.android.ads.FlurryAdNative (Flurry ads SDK, not served): fetches fail with no fill.
package com.flurry.android.ads;

import android.content.Context;

public class FlurryAdNative {
	private FlurryAdNativeListener listener;
	private FlurryAdTargeting targeting;

	public FlurryAdNative(Context context, String adSpaceName) {
	}

	public void setListener(FlurryAdNativeListener listener) {
		this.listener = listener;
	}

	public void setTargeting(FlurryAdTargeting targeting) {
		this.targeting = targeting;
	}

	public void fetchAd() {
		final FlurryAdNativeListener l = listener;
		if (l != null) {
			new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					l.onError(FlurryAdNative.this, FlurryAdErrorType.FETCH, 20);
				}
			});
		}
	}

	public FlurryAdNativeAsset getAsset(String name) {
		return null;
	}

	public void setTrackingView(android.view.View view) {
	}

	public boolean isReady() {
		return false;
	}

	public void destroy() {
		listener = null;
	}
}
