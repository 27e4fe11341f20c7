// Stand-in for com.google.android.gms.ads.nativead.NativeAdView (Google Mobile Ads SDK, not served): a frame that remembers which child shows which asset of its ad.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
	private View iconView;
	private View headlineView;
	private View bodyView;
	private View callToActionView;
	private View starRatingView;
	private View advertiserView;
	private NativeAd nativeAd;

	public NativeAdView(Context context) {
		super(context);
	}

	public NativeAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIconView(View view) {
		iconView = view;
	}

	public View getIconView() {
		return iconView;
	}

	public void setHeadlineView(View view) {
		headlineView = view;
	}

	public View getHeadlineView() {
		return headlineView;
	}

	public void setBodyView(View view) {
		bodyView = view;
	}

	public View getBodyView() {
		return bodyView;
	}

	public void setCallToActionView(View view) {
		callToActionView = view;
	}

	public View getCallToActionView() {
		return callToActionView;
	}

	public void setStarRatingView(View view) {
		starRatingView = view;
	}

	public View getStarRatingView() {
		return starRatingView;
	}

	public void setAdvertiserView(View view) {
		advertiserView = view;
	}

	public View getAdvertiserView() {
		return advertiserView;
	}

	public void setNativeAd(NativeAd nativeAd) {
		this.nativeAd = nativeAd;
	}

	public void destroy() {
		nativeAd = null;
	}
}
