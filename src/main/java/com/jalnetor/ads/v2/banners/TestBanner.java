/*
 * Fakes a banner with a TextView whose outcome follows the network status, so the banner flow can
 * run without an ad network.
 */
package com.jalnetor.ads.v2.banners;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adwhirl.util.AdWhirlUtils;
import com.jalnetor.ads.diagnostics.statistics.AdStatistic;
import com.jalnetor.ads.v2.IBanner;
import com.jalnetor.ads.v2.IBannerCallbacks;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.network.NetworkStatus;
import com.jalnetor.commons.utils.DpUtils;

import app.reflect.ViewBuilder;

public class TestBanner implements IBanner {
    /**
     * Static, so the count is shared by all instances and grows on every load, whether it succeeds
     * or not. For example, a first load while online shows "Test Banner # 1", and a following
     * offline load shows "Error # 2".
     */
    private static int id = 1;

    private final String ID = "TestBanner";

    @Override
    public void addViewAndLoad(Activity act, ViewGroup adContainer, IBannerCallbacks callbacks) {
        track("load(%s)", ID);
        indent();
        try {
            ViewBuilder v = ViewBuilder.addView2(
                    adContainer, new TextView(act)
            ).wrapContentDefault().setPadding(DpUtils.dpToPx(16)).setLayoutGravity(Gravity.CENTER_HORIZONTAL);
            AdStatistic.request(ID);
            // Simulates a loaded banner when the network is up, a failed one otherwise
            if (getNetworkStatus().isUp()) {
                v.setTextValue("Test Banner # " + (id++)).setBackgroundColor(0x8090FF77);
                // The callback fires before addViewAndLoad returns, unlike the SDK-backed banners.
                callbacks.onAdLoaded();
            } else {
                v.setTextValue("Error # " + (id++)).setBackgroundColor(0x80FF9077);
                callbacks.onAdFailedToLoad();
            }
        } finally {
            unindent();
        }
    }

    /**
     * Nothing to release; the TextView stays in the container until the caller removes it.
     */
    @Override
    public void destroy() {
    }

    /**
     * Looked up on every load, so each call sees the current status.
     */
    private static NetworkStatus getNetworkStatus() {
        return DependencyLocator.getInstance3(NetworkStatus.class);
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
