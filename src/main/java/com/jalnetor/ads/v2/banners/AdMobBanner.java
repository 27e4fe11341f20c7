/*
 * Shows an AdMob banner in a given container and reports the outcome to the caller. addViewAndLoad
 * creates the AdView, attaches it to the container, sets the ad unit from the shared ads config
 * and starts loading with a request that carries Amazon bidding extras. The anonymous AdListener
 * then turns AdMob events into statistics and IBannerCallbacks calls. The adView field is shared
 * by loading, the listener's log lines and destroy, and each addViewAndLoad call replaces it.
 */
package com.jalnetor.ads.v2.banners;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.adwhirl.util.AdWhirlUtils;
import com.amazon.admob_adapter.APSAdMobCustomEvent;
import com.amazon.device.ads.DTBAdUtil;
import com.jalnetor.ads.config.AdsConfigProvider;
import com.jalnetor.ads.config.model.AdsConfig;
import com.jalnetor.ads.diagnostics.statistics.AdStatistic;
import com.jalnetor.ads.v2.IBanner;
import com.jalnetor.ads.v2.IBannerCallbacks;
import com.jalnetor.commons.diagnostic.Track;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import app.reflect.ViewBuilder;

public class AdMobBanner implements IBanner {
    private final String ID = "AdMobBanner";
    private AdView adView;

    /**
     * Reads the config on every call, so each request sees the provider's current values instead
     * of values taken at construction.
     */
    private AdsConfig adsConfig() {
        return AdsConfigProvider.adsConfig();
    }

    @NonNull
    private AdListener createAdListener(final IBannerCallbacks callbacks) {
        return new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError error) {
                track("onAdFailedToLoad (%s)", error);
                indent();
                // The try/finally keeps the log indent balanced even if the caller's callback
                // throws.
                try {
                    AdStatistic.failed(ID);
                    callbacks.onAdFailedToLoad();
                } finally {
                    unindent();
                }
            }

            @Override
            public void onAdClosed() {
                track("onAdClosed");
                super.onAdClosed();
            }

            @Override
            public void onAdOpened() {
                track("onAdOpened");
                super.onAdOpened();
            }

            @Override
            public void onAdImpression() {
                track("onAdImpression / adView = %s", adView);
                super.onAdImpression();
                AdStatistic.impression(ID);
            }

            @Override
            public void onAdClicked() {
                track("onAdClicked / adView = %s", adView);
                super.onAdClicked();
                AdStatistic.clicked(ID);
            }

            @Override
            public void onAdLoaded() {
                // Logs the field, which points to the view made by the latest addViewAndLoad call,
                // not necessarily the one this listener was created for.
                track("onAdLoaded / adView = %s / adView.parent = %s", adView, adView.getParent());
                indent();
                try {
                    AdStatistic.fetched(ID);
                    callbacks.onAdLoaded();
                } finally {
                    unindent();
                }
            }
        };
    }

    @Override
    public void addViewAndLoad(Activity activity, ViewGroup view, final IBannerCallbacks callbacks) {
        track("addViewAndLoad(%s)", ID);
        indent();
        try {
            adView = new AdView(activity);
            track("Created adView = %s", adView);
            // Size, ad unit and listener are all set before loadAd, because AdView expects its
            // size and unit id before loading and a listener added later could miss early events.
            adView.setAdSize(AdSize.BANNER);
            // The view is attached before loading, so it sits in the container, centred
            // horizontally, while the request is pending and even if it fails.
            ViewBuilder.addView2(view, adView).wrapContentDefault().setLayoutGravity(Gravity.CENTER_HORIZONTAL);

            String adUnitId = getAdUnitId();
            adView.setAdUnitId(adUnitId);
            track("adUnitId = %s", adUnitId);
            adView.setAdListener(createAdListener(callbacks));
            track("adView.loadAd");
            adView.loadAd(createRequest());
            // Counted after loadAd returns; the load's result arrives later through the listener.
            AdStatistic.request(ID);
        } finally {
            unindent();
        }
    }

    private String getAdUnitId() {
        return adsConfig().bannerAds.adUnitId;
    }

    /**
     * Attaches the Amazon slot id and size from the config as network extras keyed by
     * APSAdMobCustomEvent, so AdMob mediation can pass them to the Amazon adapter. Protected so a
     * subclass can build a different request.
     */
    protected AdRequest createRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        Bundle extras = DTBAdUtil.createAdMobBannerRequestBundle(
                adsConfig().amazon.slotID,
                adsConfig().amazon.width,
                adsConfig().amazon.height);
        builder.addNetworkExtrasBundle(APSAdMobCustomEvent.class, extras);
        return builder.build();
    }

    @Override
    public void destroy() {
        track("destroy / adView = %s", adView);
        indent();
        try {
            // adView is null when addViewAndLoad was never called. Child views are removed before
            // the AdView itself is destroyed, and a NullPointerException from destroy is logged
            // instead of propagating.
            if (adView != null) {
                track("destroy / adView.removeAllViews()");
                adView.removeAllViews();
                try {
                    track("destroy / adView.destroy()");
                    adView.destroy();
                } catch (NullPointerException e) {
                    Track.it(e);
                }
            }
        } finally {
            unindent();
        }
    }

    /**
     * Log helpers prefix each entry with ID; indent and unindent nest the entries made during one
     * call under that call's heading.
     */
    private void track(String template, Object... args) {
        AdWhirlUtils.track(ID, template, args);
    }

    private static void indent() {
        AdWhirlUtils.indent();
    }

    private static void unindent() {
        AdWhirlUtils.unindent();
    }
}
