// Stand-in for com.google.android.gms.ads.AdView (Google Mobile Ads SDK, not served): an empty banner view whose loads report no fill to its listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	private AdListener adListener;
	private AdSize adSize;
	private String adUnitId;

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public AdListener getAdListener() {
		return adListener;
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public AdSize getAdSize() {
		return adSize;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public String getAdUnitId() {
		return adUnitId;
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

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
		adListener = null;
	}
}
