// Stand-in for com.facebook.ads.AdView (Facebook Audience Network SDK, not served): an empty banner frame whose loads report no fill.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {
	private AdListener listener;

	public AdView(Context context, String placementId, AdSize adSize) {
		super(context);
	}

	public static class AdViewLoadConfig {
		final AdListener listener;

		AdViewLoadConfig(AdListener listener) {
			this.listener = listener;
		}
	}

	public static class AdViewLoadConfigBuilder {
		private AdListener listener;

		public AdViewLoadConfigBuilder withAdListener(AdListener adListener) {
			listener = adListener;
			return this;
		}

		public AdViewLoadConfig build() {
			return new AdViewLoadConfig(listener);
		}
	}

	public AdViewLoadConfigBuilder buildLoadAdConfig() {
		return new AdViewLoadConfigBuilder();
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdViewLoadConfig config) {
		if (config.listener != null) {
			listener = config.listener;
		}
		loadAd();
	}

	@Override
	public void loadAd() {
		final AdListener l = listener;
		if (l != null) {
			new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					l.onError(AdView.this, AdError.NO_FILL);
				}
			});
		}
	}

	@Override
	public void destroy() {
		listener = null;
	}
}
