// Stand-in for com.amazon.device.ads.AdLayout (Amazon Publisher Services / Mobile Ads SDK, not served): an empty banner frame whose loads report no fill.
package com.amazon.device.ads;

import android.app.Activity;
import android.widget.FrameLayout;

public class AdLayout extends FrameLayout implements Ad {
	private AdListener listener;

	public AdLayout(Activity activity, AdSize adSize) {
		super(activity);
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	public boolean loadAd(AdTargetingOptions options) {
		final AdListener l = listener;
		if (l != null) {
			MainThread.post(new Runnable() {
				@Override
				public void run() {
					l.onAdFailedToLoad(AdLayout.this, AdError.noFill());
				}
			});
		}
		return true;
	}

	public boolean loadAd() {
		return loadAd(new AdTargetingOptions());
	}

	public void destroy() {
		listener = null;
	}
}
