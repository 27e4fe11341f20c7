// Stand-in for com.google.android.gms.ads.AdLoader (Google Mobile Ads SDK, not served): native ad loads report no fill to the listener.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {
	private final AdListener adListener;

	AdLoader(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		final AdListener listener = adListener;
		if (listener != null) {
			NoFill.post(new Runnable() {
				@Override
				public void run() {
					listener.onAdFailedToLoad(LoadAdError.noFill());
				}
			});
		}
	}

	public boolean isLoading() {
		return false;
	}

	public static class Builder {
		private AdListener adListener;

		public Builder(Context context, String adUnitId) {
		}

		public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
			return this;
		}

		public Builder withAdListener(AdListener listener) {
			adListener = listener;
			return this;
		}

		public Builder withNativeAdOptions(NativeAdOptions options) {
			return this;
		}

		public AdLoader build() {
			return new AdLoader(adListener);
		}
	}
}
