/*
 * Fills a view group with one banner built from the shared banner layout. It is either an upgrade
 * prompt whose button passes a fixed package id to IntentUtils.openMarketPage, or a loading
 * placeholder with the button hidden. Both methods look up the same four views by AdResourceIds
 * ids, set the two texts and hide the icon. They then replace everything in the target with the
 * new view. getAdStyle loads the ListSettings that NativeAdRenderer uses for text sizes and
 * colours.
 */
package com.jalnetor.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.widget.settings.ListSettings;
import app.widget.settings.ListSettingsLoader;

import com.jalnetor.commons.AdResourceIds;
import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commons.utils.IntentUtils;

public class AdBanners {

	public static ListSettings getAdStyle(Context c) {
		return ListSettingsLoader.load(c);
	}

	public static void showUpgradeBanner(ViewGroup vp) {
		Context c = vp.getContext();
		final Context context = c;

		// Inflated without a parent, so the group's default layout params apply when it is added
		// below.
		View view = View.inflate(c, AdResourceIds.AdLayoutIds.banner, null);

		TextView tvAppNameAd = (TextView) view.findViewById(AdResourceIds.AdViewIds.appName);
		TextView tvDescriptionAd = (TextView) view.findViewById(AdResourceIds.AdViewIds.description);
		ImageView imgIconAd = (ImageView) view.findViewById(AdResourceIds.AdViewIds.icon);
		Button btnBannerAd = (Button) view.findViewById(AdResourceIds.AdViewIds.button);

		AppUtils.setTextIfChanged(tvAppNameAd, "ElmeLia Pro");
		AppUtils.setTextIfChanged(tvDescriptionAd, "Upgrade to ElmeLia Pro to Remove Ads");
		AppUtils.setGone(imgIconAd);
		AppUtils.showViews(tvDescriptionAd);

		AppUtils.showViews(btnBannerAd);

		btnBannerAd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String packageId = "com.elmelia.pro";
				IntentUtils.openMarketPage(context, packageId);
			}
		});

		// Clearing first means repeated calls leave exactly one banner in vp.
		vp.removeAllViews();
		vp.addView(view);
	}

	public static void showLoadingBanner(ViewGroup vp) {
		Context c = vp.getContext();
		final Context context = c;

		// Same layout and lookups as the upgrade banner; only the texts and button visibility
		// differ.
		View view = View.inflate(c, AdResourceIds.AdLayoutIds.banner, null);

		TextView tvAppNameAd = (TextView) view.findViewById(AdResourceIds.AdViewIds.appName);
		TextView tvDescriptionAd = (TextView) view.findViewById(AdResourceIds.AdViewIds.description);
		ImageView imgIconAd = (ImageView) view.findViewById(AdResourceIds.AdViewIds.icon);
		Button btnBannerAd = (Button) view.findViewById(AdResourceIds.AdViewIds.button);

		AppUtils.setTextIfChanged(tvAppNameAd, "Ad");
		AppUtils.setTextIfChanged(tvDescriptionAd, "Loading...");
		AppUtils.setGone(imgIconAd);
		AppUtils.showViews(tvDescriptionAd);

		AppUtils.setGone(btnBannerAd);

		// The listener is attached even though the button is hidden, so it has an effect only if
		// the button is shown later.
		btnBannerAd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String packageId = "com.elmelia.pro";
				IntentUtils.openMarketPage(context, packageId);
			}
		});

		vp.removeAllViews();
		vp.addView(view);
	}
}
