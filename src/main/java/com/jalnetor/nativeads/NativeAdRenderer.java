/*
 * Builds native ad views for two ad libraries and appends them to a parent group. For the Google
 * Mobile Ads NativeAd, renderAd inflates the admob layout and wraps it in a NativeAdView. It then
 * registers each asset view, styles the headline and body from ListSettings, and fills or hides
 * each optional asset. Finally it binds the ad and adds the view. For the com.millennialmedia
 * NativeAd, render fills title, body and icon into a separate layout and fires the impression once
 * the view is added. describeError formats that library's error status as text.
 */
package com.jalnetor.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import app.widget.settings.ListSettings;

import com.jalnetor.commonads.R;
import com.jalnetor.commons.NativeAdIds;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AppUtils;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.millennialmedia.MMException;

public class NativeAdRenderer {

    /**
     * The return type is inferred from the assignment, so a resource id naming a view of the wrong
     * type fails with ClassCastException at the call site.
     */
    public static <TView extends View> TView findView(View target, int resId) {
        return target.findViewById(resId);
    }

    public static void renderAd(ViewGroup parent, NativeAd nativeAd) {

        // Response details are read only when the Ads track is enabled, so the lookup is skipped
        // otherwise.
        if (Track.isEnabled("Ads")) {
            ResponseInfo res = nativeAd.getResponseInfo();
            Track.me("Ads", "[AdMobUtils][render] %s, %s", res.getResponseId(), res.getMediationAdapterClassName());
        }

        Context c = parent.getContext();

        String heading = nativeAd.getHeadline();
        NativeAd.Image icon = nativeAd.getIcon();
        String description = nativeAd.getBody();
        String callToAction = nativeAd.getCallToAction();

        LayoutInflater inflater = AppUtils.getLayoutInflater(c);
        // Inflated with no parent and then placed inside the NativeAdView, which must contain the
        // registered asset views.
        View adView = inflater.inflate(R.layout.native_ad_view_admob, null);

        NativeAdView view = new NativeAdView(c);
        view.addView(adView);

        ImageView iconView = findView(adView, R.id.icon);
        TextView headlineView = findView(adView, R.id.headline);
        TextView bodyView = findView(adView, R.id.description);
        TextView callToActionView = findView(adView, R.id.call_to_action);
        RatingBar ratingView = findView(adView, R.id.rating_bar);

        // Registering each asset view tells the SDK which view shows which asset, so clicks and
        // tracking map to the right asset.
        view.setIconView(iconView);
        view.setHeadlineView(headlineView);
        view.setBodyView(bodyView);
        view.setCallToActionView(callToActionView);
        view.setStarRatingView(ratingView);

        // Style settings are loaded on each call, so a change in list settings shows on the next
        // ad rendered.
        ListSettings s = AdBanners.getAdStyle(c);
        headlineView.setTextSize(s.titleSize);
        headlineView.setTextColor(s.primaryColor);

        bodyView.setTextSize(s.subtitleSize);
        bodyView.setTextColor(s.textColor);

        headlineView.setText(heading);
        // Each optional asset is filled when present and otherwise passed to AppUtils.setGone; the
        // body and call to action count as absent when AppUtils.isNotEmptyString is false.
        if (AppUtils.isNotEmptyString(description)) {
            AppUtils.showViews(bodyView);
            bodyView.setText(description);
        } else {
            AppUtils.setGone(bodyView);
        }

        // The icon is optional in the ad, so a null icon hides the view instead of showing an
        // empty image.
        if (icon != null) {
            AppUtils.showViews(iconView);
            iconView.setImageDrawable(icon.getDrawable());
        } else {
            AppUtils.setGone(iconView);
        }

        if (AppUtils.isNotEmptyString(callToAction)) {
            AppUtils.showViews(callToActionView);
            callToActionView.setText(callToAction);
        } else {
            AppUtils.setGone(callToActionView);
        }

        // getStarRating returns a Double that may be null; floatValue narrows it for
        // RatingBar.setRating.
        if (nativeAd.getStarRating() != null) {
            AppUtils.showViews(ratingView);
            float rating = nativeAd.getStarRating().floatValue();
            ratingView.setRating(rating);
        } else {
            AppUtils.setGone(ratingView);
        }

        // This method tells the Google Mobile Ads SDK that you have finished
        // populating your
        // native ad view with this native ad.
        view.setNativeAd(nativeAd);

        // Appended after any existing children of parent; the group is not cleared first.
        parent.addView(view);
    }

    /**
     * Copies a loaded Millennial ad's title, body and icon into the native ad layout, appends it to
     * parent and reports the impression.
     */
    public static void render(ViewGroup parent, com.millennialmedia.NativeAd nativeAd) throws MMException {
        View adView = View.inflate(parent.getContext(), NativeAdIds.Layout.NATIVE_AD, null);

        TextView headlineView = findView(adView, NativeAdIds.Views.TITLE);
        TextView bodyView = findView(adView, NativeAdIds.Views.DESCRIPTION);
        ImageView iconView = findView(adView, NativeAdIds.Views.ICON);

        headlineView.setText(nativeAd.getTitle().getText());
        bodyView.setText(nativeAd.getBody().getText());
        iconView.setImageDrawable(nativeAd.getIconImage().getDrawable());

        parent.addView(adView);
        // The impression fires only after the view is in parent; if any getter above throws, no
        // view is added and no impression fires.
        nativeAd.fireImpression();
    }

    public static String describeError(com.millennialmedia.NativeAd.NativeErrorStatus errorStatus) {
        // Joins the error code and description with a slash, for example code 3 and "timeout" give
        // "3 / timeout".
        return String.format("%s / %s", errorStatus.getErrorCode(), errorStatus.getDescription());
    }

}
