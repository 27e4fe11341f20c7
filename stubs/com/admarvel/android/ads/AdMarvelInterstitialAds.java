// Stand-in for com.admarvel.android.ads.AdMarvelInterstitialAds (AdMarvel SDK, not served): interstitial requests report no fill.
package com.admarvel.android.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class AdMarvelInterstitialAds {

	public interface AdMarvelInterstitialAdListener {
		void onRequestInterstitialAd(AdMarvelInterstitialAds ads);

		void onReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork sdkAdNetwork, AdMarvelInterstitialAds ads, AdMarvelAd adMarvelAd);

		void onInterstitialDisplayed(AdMarvelInterstitialAds ads);

		void onFailedToReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork sdkAdNetwork, AdMarvelInterstitialAds ads, int errorCode,
				AdMarvelUtils.ErrorReason errorReason);

		void onCloseInterstitialAd(AdMarvelInterstitialAds ads);

		void onClickInterstitialAd(String clickUrl, AdMarvelInterstitialAds ads);

		void onAdmarvelActivityLaunched(AdMarvelActivity adMarvelActivity, AdMarvelInterstitialAds ads);

		void onAdMarvelVideoActivityLaunched(AdMarvelVideoActivity adMarvelVideoActivity, AdMarvelInterstitialAds ads);
	}

	private AdMarvelInterstitialAdListener listener;

	public AdMarvelInterstitialAds(Context context, int textFontColor, int textBorderColor, int textBackgroundColor,
			int backgroundColor) {
	}

	public static void setEnableClickRedirect(boolean enabled) {
	}

	public void setListener(AdMarvelInterstitialAdListener listener) {
		this.listener = listener;
	}

	public String getAdNetworkPubId() {
		return null;
	}

	public void requestNewInterstitialAd(Context context, Map<String, Object> targetParams, String partnerId, String siteId) {
		final AdMarvelInterstitialAdListener l = listener;
		if (l == null) {
			return;
		}
		l.onRequestInterstitialAd(this);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onFailedToReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork.ADMARVEL, AdMarvelInterstitialAds.this, 204,
						AdMarvelUtils.ErrorReason.NO_AD_FOUND);
			}
		});
	}

	public boolean displayInterstitial(Activity activity, AdMarvelUtils.SDKAdNetwork sdkAdNetwork, String publisherId,
			AdMarvelAd adMarvelAd) {
		return false;
	}
}
