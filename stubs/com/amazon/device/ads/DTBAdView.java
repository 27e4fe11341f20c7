// Stand-in for com.amazon.device.ads.DTBAdView (Amazon Publisher Services / Mobile Ads SDK, not served): an empty banner frame whose fetches fail.
package com.amazon.device.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class DTBAdView extends FrameLayout {
	private final DTBAdBannerListener listener;

	public DTBAdView(Context context, DTBAdBannerListener listener) {
		super(context);
		this.listener = listener;
	}

	public void fetchAd(String bidInfo) {
		MainThread.post(new Runnable() {
			@Override
			public void run() {
				listener.onAdFailed(DTBAdView.this);
			}
		});
	}

	public void destroy() {
	}
}
