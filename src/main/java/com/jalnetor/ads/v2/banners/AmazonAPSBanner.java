/*
 * Shows an Amazon APS banner in two stages: a DTBAdRequest first bids for the configured slot, and
 * only a successful bid creates a DTBAdView that fetches the creative using the bid info. The bid
 * callback and the banner listener can both report failure through IBannerCallbacks, so a load can
 * fail in either stage. Success is reported only after the view has loaded and been added to the
 * parent. The destroyed flag and the adView field are shared by loading, the callbacks and
 * destroy, which lets a late bid be dropped after destroy.
 */
package com.jalnetor.ads.v2.banners;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.adwhirl.util.AdWhirlUtils;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdBannerListener;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.DTBAdView;
import com.amazon.device.ads.SDKUtilities;
import com.jalnetor.ads.AdsConstants;
import com.jalnetor.ads.diagnostics.statistics.AdStatistic;
import com.jalnetor.ads.v2.IBanner;
import com.jalnetor.ads.v2.IBannerCallbacks;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.DpUtils;

import app.reflect.ViewBuilder;

public class AmazonAPSBanner implements IBanner {
    /**
     * Slot size comes from AdsConstants and is used for the bid request; it is also converted from
     * dp to px for the view's final size.
     */
    private static final int SLOT_WIDTH = AdsConstants.amazon.width;
    private static final int SLOT_HEIGHT = AdsConstants.amazon.height;

    private static final String ID = "AmazonAPSBanner";
    private DTBAdView adView;
    /**
     * Set by destroy and reset at the start of each load; checked when a bid succeeds.
     */
    private boolean destroyed;

    @Override
    public void addViewAndLoad(Activity activity, ViewGroup parent, IBannerCallbacks callbacks) {
        track("addViewAndLoad(%s)", ID);
        indent();
        try {
            // Cleared here so a banner that was destroyed can load again.
            destroyed = false;
            Context context = activity;
            // The banner listener is built up front so the bid callback can carry it into
            // loadAdView.
            DTBAdBannerListener bannerAdViewListener = createBannerAdViewListener(parent, callbacks);
            DTBAdRequest loader = new DTBAdRequest();
            loader.setSizes(new DTBAdSize(SLOT_WIDTH, SLOT_HEIGHT, AdsConstants.amazon.slotID));
            // Pauses the loader's auto-refresh, so each addViewAndLoad call bids once.
            loader.pauseAutoRefresh();
            DTBAdCallback callback = createBidLoadingListener(context, callbacks, bannerAdViewListener);
            loader.loadAd(callback);
            AdStatistic.request(ID);
        } finally {
            unindent();
        }
    }

    @NonNull
    private DTBAdBannerListener createBannerAdViewListener(final ViewGroup parent, final IBannerCallbacks callbacks) {
        return new DTBAdBannerListener() {
            @Override
            public void onAdLoaded(View view) {
                track("[DTBAdBannerListener] onAdLoaded");
                indent();
                try {
                    // Adds the adView field, not the listener's view argument, and gives it the
                    // slot size in pixels, centred horizontally. The view joins the parent only
                    // here, after it has loaded.
                    ViewBuilder.addView2(parent, adView)
                            .setLayoutGravity(Gravity.CENTER_HORIZONTAL)
                            .setWidthOnly(DpUtils.dpToPx(SLOT_WIDTH))
                            .setHeight(DpUtils.dpToPx(SLOT_HEIGHT));
                    AdStatistic.fetched(ID);
                    callbacks.onAdLoaded();
                } finally {
                    unindent();
                }
            }

            @Override
            public void onAdFailed(View view) {
                track("[DTBAdBannerListener] onAdFailed");
                indent();
                try {
                    AdStatistic.failed(ID);
                    callbacks.onAdFailedToLoad();
                } finally {
                    unindent();
                }
            }

            @Override
            public void onImpressionFired(View view) {
                track("[DTBAdBannerListener] onImpressionFired");
                AdStatistic.impression(ID);
            }

            @Override
            public void onAdClicked(View view) {
                track("[DTBAdBannerListener] onAdClicked");
                AdStatistic.clicked(ID);
            }

            @Override
            public void onAdOpen(View view) {
                track("[DTBAdBannerListener] onAdOpen");
            }

            @Override
            public void onAdClosed(View view) {
                track("[DTBAdBannerListener] onAdClosed");
            }

            @Override
            public void onAdLeftApplication(View view) {
                track("[DTBAdBannerListener] onAdLeftApplication");
            }
        };
    }

    private DTBAdCallback createBidLoadingListener(final Context context, final IBannerCallbacks callbacks, final DTBAdBannerListener divListener) {
        return new DTBAdCallback() {
            @Override
            public void onFailure(AdError error) {
                // A failed bid never reaches the view stage, so this is the only failure report
                // for that load.
                track("[DTBAdCallback] onFailure (code = %s, message = %s)", error.getCode(), error.getMessage());
                indent();
                try {
                    AdStatistic.failed(ID);
                    callbacks.onAdFailedToLoad();
                } finally {
                    unindent();
                }
            }

            @Override
            public void onSuccess(DTBAdResponse response) {
                track("[DBTAdRequest] onSuccess");
                indent();
                try {
                    loadAdView(response, context, divListener);
                } finally {
                    unindent();
                }
            }
        };
    }

    /**
     * Runs on a successful bid. It reads the bid info from the response and hands it to a new
     * view, which reports through the listener built in addViewAndLoad.
     */
    private void loadAdView(DTBAdResponse response, Context context, DTBAdBannerListener listener) {
        String bidInfo = SDKUtilities.getBidInfo(response);
        track("[DBTAdRequest] onSuccess / bidInfo: %s", bidInfo);

        // adView is assigned only after a bid succeeds. destroy() called before then finds null
        // and does nothing, and a bid arriving after destroy() creates no view.
        if (destroyed) {
            return;
        }
        adView = new DTBAdView(context, listener);
        // Wrap-content params are set while the view fetches, before onAdLoaded passes it to
        // ViewBuilder with the slot size.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        adView.setLayoutParams(layoutParams);
        adView.fetchAd(bidInfo);
    }

    @Override
    public void destroy() {
        track("destroy / adView = %s", adView);
        // Set before the null check, so a bid still pending when destroy runs is ignored by
        // loadAdView.
        destroyed = true;
        indent();
        try {
            // Child views are removed before the DTBAdView is destroyed; a NullPointerException
            // from destroy is logged instead of thrown.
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
