// Stand-in for com.admarvel.android.ads.AdMarvelView (AdMarvel SDK, not served): an empty banner view whose requests report no fill.
package com.admarvel.android.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;

import java.util.Map;

public class AdMarvelView extends LinearLayout {

	public interface AdMarvelViewListener {
		void onClickAd(AdMarvelView adMarvelView, String clickUrl);

		void onFailedToReceiveAd(AdMarvelView adMarvelView, int errorCode, AdMarvelUtils.ErrorReason errorReason);

		void onReceiveAd(AdMarvelView adMarvelView);

		void onRequestAd(AdMarvelView adMarvelView);

		void onClose(AdMarvelView adMarvelView);

		void onExpand(AdMarvelView adMarvelView);
	}

	private AdMarvelViewListener listener;

	public AdMarvelView(Context context) {
		super(context);
	}

	public void setEnableClickRedirect(boolean enabled) {
	}

	public void setDisableAnimation(boolean disabled) {
	}

	public void setEnableAutoScaling(boolean enabled) {
	}

	public void setListener(AdMarvelViewListener listener) {
		this.listener = listener;
	}

	public void requestNewAd(Map<String, Object> targetParams, String partnerId, String siteId) {
		final AdMarvelViewListener l = listener;
		if (l == null) {
			return;
		}
		l.onRequestAd(this);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onFailedToReceiveAd(AdMarvelView.this, 204, AdMarvelUtils.ErrorReason.NO_AD_FOUND);
			}
		});
	}

	public void destroy() {
		listener = null;
	}
}
