// Stand-in for com.google.android.gms.ads.nativead.NativeAd (Google Mobile Ads SDK, not served): a native ad's assets; the stand-in SDK never loads one.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.ResponseInfo;

public abstract class NativeAd {

	public interface OnNativeAdLoadedListener {
		void onNativeAdLoaded(NativeAd nativeAd);
	}

	public abstract static class Image {
		public abstract Drawable getDrawable();

		public abstract Uri getUri();
	}

	public abstract String getHeadline();

	public abstract String getBody();

	public abstract String getCallToAction();

	public abstract Image getIcon();

	public abstract Double getStarRating();

	public abstract String getAdvertiser();

	public abstract ResponseInfo getResponseInfo();

	public abstract void destroy();
}
